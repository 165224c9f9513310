// Stand-in for the document reader SDK's CustomizationImage: the RFID screen images that can be customized.
package com.ralnevio.documentreader.api.enums;

public enum CustomizationImage {
    RFID_PROCESSING_SCREEN_FAILURE_IMAGE
}
