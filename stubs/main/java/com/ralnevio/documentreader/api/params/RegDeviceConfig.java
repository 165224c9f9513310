// Stand-in for the document reader SDK's RegDeviceConfig: the device configuration chosen.
package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.enums.RegDeviceConfigType;

public class RegDeviceConfig {
    public final RegDeviceConfigType type;

    public RegDeviceConfig(RegDeviceConfigType type) {
        this.type = type;
    }
}
