// Stand-in for the document reader SDK's BleWrapperCallback: BleManagerCallback with empty defaults, plus the licence answer.
package com.ralnevio.documentreader.api.ble;

import android.bluetooth.BluetoothDevice;

import com.ralnevio.documentreader.api.ble.callback.BleManagerCallback;

public abstract class BleWrapperCallback implements BleManagerCallback {
    public void onGotLicense(boolean result, String message, byte[] license) {}
    @Override public void onDeviceSearching() {}
    @Override public void onDeviceStopSearching() {}
    @Override public void onDeviceConnecting(BluetoothDevice device) {}
    @Override public void onDeviceConnected(BluetoothDevice device) {}
    @Override public void onDeviceReady() {}
    @Override public void onDeviceDisconnected(BluetoothDevice device) {}
    @Override public void onLinkLossOccurred(BluetoothDevice device) {}
    @Override public void onError(BluetoothDevice device, String message, int errorCode) {}
    @Override public void onBatteryValueReceived(int value) {}
    @Override public void onStartFlashing() {}
    @Override public void onStartFlashingWithDelay() {}
    @Override public void onStopBeforeFinishFlashing() {}
    @Override public void onStopFlashing() {}
    @Override public void onStopFlashingWithDelay() {}
    @Override public void onCardStatusChanged(byte[] response, boolean cardPresent) {}
    @Override public void onMtuChanged(int mtu) {}
    @Override public void onReceivedATRResponse(byte[] response) {}
    @Override public void onParametersResponse(byte[] response) {}
}
