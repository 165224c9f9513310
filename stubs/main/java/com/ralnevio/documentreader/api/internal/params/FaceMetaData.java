// Stand-in for the document reader SDK's FaceMetaData: one face found in a frame.
package com.ralnevio.documentreader.api.internal.params;

import android.graphics.Rect;

public class FaceMetaData {
    public Rect bounds;
    public int rotationAngle;
}
