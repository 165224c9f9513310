// Stand-in for the document reader SDK's HologramRectView: outlines the areas the liveness check found.
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevio.documentreader.api.results.DocLivenessRect;

import java.util.ArrayList;
import java.util.List;

public class HologramRectView extends View {
    private final Paint paint = new Paint();
    private List<DocLivenessRect> rects = new ArrayList<>();

    public HologramRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.YELLOW);
    }

    public void setDocLivenessRects(List<DocLivenessRect> rects) {
        this.rects = rects != null ? rects : new ArrayList<>();
        invalidate();
    }

    public void stop() {
        rects = new ArrayList<>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (DocLivenessRect rect : rects) {
            if (rect.rect != null) canvas.drawRect(rect.rect, paint);
        }
    }
}
