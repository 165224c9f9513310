// Stand-in for the document reader SDK's ImageQuality: one image quality check.
package com.ralnevio.documentreader.api.results;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class ImageQuality {
    public int type;
    public int result;
    public int featureType;
    public List<Rect> boundRects = new ArrayList<>();
}
