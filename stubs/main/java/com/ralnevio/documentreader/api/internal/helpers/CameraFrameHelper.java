// Stand-in for the document reader SDK's CameraFrameHelper: the document frame's size and its drawn border.
package com.ralnevio.documentreader.api.internal.helpers;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

public class CameraFrameHelper {
    public static class FrameSize {
        private final int width;
        private final int height;

        FrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }

    /**
     * The largest frame of the aspect ratio (width / height) that fits the container less the
     * spacing and offset; a ratio of 0 fills the container.
     */
    public static FrameSize getFrameSize(String frame, int orientation, int containerWidth, int containerHeight,
                                         int frameWidth, int frameHeight, double portraitRatio, double landscapeRatio,
                                         float spacing, int offsetWidth) {
        int width = Math.max(0, containerWidth - Math.round(2 * spacing) - 2 * offsetWidth);
        int height = Math.max(0, containerHeight - Math.round(2 * spacing));
        double ratio = orientation == 0 ? portraitRatio : landscapeRatio;
        if ("max".equals(frame) || ratio <= 0) return new FrameSize(width, height);
        int fittedHeight = (int) Math.round(width / ratio);
        if (fittedHeight <= height) return new FrameSize(width, fittedHeight);
        return new FrameSize((int) Math.round(height * ratio), height);
    }

    /** Shape type 1 has rounded corners; any other type is a plain rectangle. */
    public static Shape getCameraFrameShape(int type, float radius, int lineLength, int width, int height) {
        if (type != 1) return new RectShape();
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        return new RoundRectShape(radii, null, null);
    }

    public static Drawable getLayerDrawable(Shape shape, Paint.Cap cap, int borderWidth, int color) {
        ShapeDrawable drawable = new ShapeDrawable(shape);
        Paint paint = drawable.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(cap);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(color);
        return drawable;
    }
}
