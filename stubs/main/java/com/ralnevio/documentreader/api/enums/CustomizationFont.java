// Stand-in for the document reader SDK's CustomizationFont: the RFID screen labels whose font can be customized.
package com.ralnevio.documentreader.api.enums;

public enum CustomizationFont {
    RFID_PROCESSING_SCREEN_HINT_LABEL,
    RFID_PROCESSING_SCREEN_PROGRESS_LABEL,
    RFID_PROCESSING_SCREEN_RESULT_LABEL
}
