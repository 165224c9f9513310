// Stand-in for the document reader SDK's LCID: names a language and country id; with no name table here, by its number.
package com.ralnevio.documentreader.api.enums;

import android.content.Context;

public class LCID {
    public static String getTranslation(Context context, int code) {
        return "LCID " + code;
    }
}
