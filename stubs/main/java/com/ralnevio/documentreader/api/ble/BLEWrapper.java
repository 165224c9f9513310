// Stand-in for the document reader SDK's BLEWrapper: the BLE torch or RFID device link; no such device is found here.
package com.ralnevio.documentreader.api.ble;

import com.ralnevio.documentreader.api.ble.callback.BleManagerCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BLEWrapper {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_SEARCHING = 3;

    private final List<BleManagerCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile int connectionState = STATE_DISCONNECTED;

    public void addCallback(BleManagerCallback callback) {
        if (callback != null) callbacks.add(callback);
    }

    public void removeCallback(BleManagerCallback callback) {
        callbacks.remove(callback);
    }

    /** A scan that finds no device: searching starts and stops. */
    void search() {
        connectionState = STATE_SEARCHING;
        for (BleManagerCallback callback : callbacks) callback.onDeviceSearching();
        connectionState = STATE_DISCONNECTED;
        for (BleManagerCallback callback : callbacks) callback.onDeviceStopSearching();
    }

    public boolean isConnected() { return false; }
    public int getConnectionState() { return connectionState; }
    public int getBatteryValue() { return -1; }
    public String getModelNumber() { return null; }
    public String getHardwareRevision() { return null; }
    public String getHardwareId() { return null; }
    public boolean isFlashing() { return false; }
    public boolean isCommandWriting() { return false; }
    public boolean isMtuValueMax() { return false; }

    /** Device commands; with no device connected there is nothing to send them to. */
    public void readLicense() {}
    public void readBatteryLevel() {}
    public void requestMaxMtu() {}
    public void requestFlashing() {}
    public void requestFlashingFullIR() {}
    public void requestFlashingLeftIR() {}
    public void requestFlashingRightIR() {}
    public void requestTurnOffAll() {}
    public void startPolling() {}
    public void stopPolling() {}
    public void powerOn() {}
    public void powerOff() {}
}
