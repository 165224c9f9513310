// Stand-in for the document reader SDK's RegDeviceConfigType: the device configurations the reader knows.
package com.ralnevio.documentreader.api.enums;

public enum RegDeviceConfigType {
    DEVICE_7310
}
