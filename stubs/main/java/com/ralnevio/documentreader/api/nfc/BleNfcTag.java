// Stand-in for the document reader SDK's BleNfcTag: a chip reached through the BLE reader device.
package com.ralnevio.documentreader.api.nfc;

import com.ralnevio.documentreader.api.ble.BLEWrapper;

public class BleNfcTag implements IUniversalNfcTag {
    private final BLEWrapper bleWrapper;
    private int timeout;
    private boolean cardPresent = true;

    public BleNfcTag(BLEWrapper bleWrapper) {
        this.bleWrapper = bleWrapper;
    }

    public void cardAbsent() {
        cardPresent = false;
    }

    @Override
    public void connect() {
        if (cardPresent) bleWrapper.powerOn();
    }

    @Override
    public int getTransceiveTimeout() {
        return timeout;
    }

    @Override
    public void setTransceiveTimeout(int timeout) {
        this.timeout = timeout;
    }
}
