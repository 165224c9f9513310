// Stand-in for the document reader SDK's eVisualFieldType: names a text field type; with no name table here, by its number.
package com.ralnevio.documentreader.api.enums;

import android.content.Context;

public class eVisualFieldType {
    public static String getTranslation(Context context, int code) {
        return "Field " + code;
    }
}
