// Stand-in for the document reader SDK's DeviceConstants: the model names of the BLE devices.
package com.ralnevio.documentreader.api.ble;

public class DeviceConstants {
    public static final String DEVICE_1110 = "1110";
    public static final String DEVICE_1120 = "1120";
}
