// Stand-in for the document reader SDK's DrawRectangleView: draws the tap-to-focus square, which fades after a delay.
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DrawRectangleView extends View {
    private final Paint paint = new Paint();
    private final Rect rect = new Rect();
    private int fadeAfter;

    public DrawRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setDrawingColor(int color) { paint.setColor(color); }
    public void setStrokeWidth(int width) { paint.setStrokeWidth(width); }
    public void setFadeAfter(int millis) { fadeAfter = millis; }

    /** Centres the square on the point; the inner flag draws it half size. */
    public void drawRect(int x, int y, int width, int height, boolean inner) {
        int halfWidth = inner ? width / 4 : width / 2;
        int halfHeight = inner ? height / 4 : height / 2;
        rect.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        invalidate();
        if (fadeAfter > 0) postDelayed(() -> { rect.setEmpty(); invalidate(); }, fadeAfter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!rect.isEmpty()) canvas.drawRect(rect, paint);
    }
}
