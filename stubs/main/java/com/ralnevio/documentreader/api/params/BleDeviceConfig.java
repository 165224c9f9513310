// Stand-in for the document reader SDK's BleDeviceConfig: an initialization config whose licence comes from a BLE device.
package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.ble.BLEWrapper;

public class BleDeviceConfig extends BaseDocReaderConfig {
    private final BLEWrapper bleWrapper;

    public BleDeviceConfig(BLEWrapper bleWrapper) {
        this.bleWrapper = bleWrapper;
    }

    public BLEWrapper getBleWrapper() {
        return bleWrapper;
    }
}
