// Stand-in for the document reader SDK's BleManagerCallback: events from the BLE torch or RFID device.
package com.ralnevio.documentreader.api.ble.callback;

import android.bluetooth.BluetoothDevice;

public interface BleManagerCallback {
    void onDeviceSearching();
    void onDeviceStopSearching();
    void onDeviceConnecting(BluetoothDevice device);
    void onDeviceConnected(BluetoothDevice device);
    void onDeviceReady();
    void onDeviceDisconnected(BluetoothDevice device);
    void onLinkLossOccurred(BluetoothDevice device);
    void onError(BluetoothDevice device, String message, int errorCode);
    void onBatteryValueReceived(int value);
    void onStartFlashing();
    void onStartFlashingWithDelay();
    void onStopBeforeFinishFlashing();
    void onStopFlashing();
    void onStopFlashingWithDelay();
    void onCardStatusChanged(byte[] response, boolean cardPresent);
    void onMtuChanged(int mtu);
    void onReceivedATRResponse(byte[] response);
    void onParametersResponse(byte[] response);
}
