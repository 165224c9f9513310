// Stand-in for the document reader SDK's BulletSpanWithRadius: a bullet span with a given dot radius.
package com.ralnevio.documentreader.api;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

class BulletSpanWithRadius implements LeadingMarginSpan {
    private final int radius;
    private final int gapWidth;
    private final int color;

    BulletSpanWithRadius(int radius, int gapWidth, int color) {
        this.radius = radius;
        this.gapWidth = gapWidth;
        this.color = color;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 2 * radius + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        if (!first) return;
        int oldColor = paint.getColor();
        paint.setColor(color);
        canvas.drawCircle(x + dir * radius, (top + bottom) / 2.0f, radius, paint);
        paint.setColor(oldColor);
    }
}
