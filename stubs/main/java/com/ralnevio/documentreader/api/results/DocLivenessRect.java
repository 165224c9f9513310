// Stand-in for the document reader SDK's DocLivenessRect: one rectangle the liveness check reports.
package com.ralnevio.documentreader.api.results;

import android.graphics.Rect;

public class DocLivenessRect {
    public Rect rect;
}
