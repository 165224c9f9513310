// Stand-in for the document reader SDK's DocumentReaderGraphicField: one image field, kept as Base64.
package com.ralnevio.documentreader.api.results;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class DocumentReaderGraphicField {
    public int fieldType;
    public int sourceType;
    public int pageIndex;
    public int light;
    public String value;

    public Bitmap getBitmap() {
        if (value == null) return null;
        byte[] bytes = Base64.decode(value, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
