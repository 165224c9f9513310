// Stand-in for the document reader SDK's eRFID_ErrorCodes: names a RFID error code; with no name table here, by its number.
package com.ralnevio.documentreader.api.enums;

import android.content.Context;

public class eRFID_ErrorCodes {
    public static String getTranslation(Context context, int code) {
        return String.format("0x%08X", code);
    }
}
