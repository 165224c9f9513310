// Stand-in for the document reader SDK's PreviewMaskView: darkens the preview outside the document frame.
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PreviewMaskView extends View {
    private final Paint paint = new Paint();
    private Rect rect;
    private float[] radius = new float[8];
    private int color = Color.BLACK;
    private int alpha = 128;

    public PreviewMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRect(Rect rect) { this.rect = rect; }
    public void setRadius(float[] radius) { this.radius = radius; }
    public void setBackgroundMaskColor(int color) { this.color = color; invalidate(); }
    public void setBackgroundMaskAlpha(int alpha) { this.alpha = alpha; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (rect != null) mask.addRoundRect(new RectF(rect), radius, Path.Direction.CW);
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawPath(mask, paint);
    }
}
