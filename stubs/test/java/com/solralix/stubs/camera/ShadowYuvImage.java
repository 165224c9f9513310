// Stand-in for the device's YUV-to-JPEG encoder behind android.graphics.YuvImage, a native part
// Robolectric lacks: converts the NV21 data to colours and hands them to Bitmap.compress.
package com.solralix.stubs.camera;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(YuvImage.class)
public class ShadowYuvImage {

    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        byte[] data = image.getYuvData();
        int width = image.getWidth();
        int height = image.getHeight();
        // Unlike Android's YuvImage, which throws IllegalArgumentException for a rectangle outside
        // the image and also encodes YUY2, this stub returns false in both cases.
        if (image.getYuvFormat() != ImageFormat.NV21 || data.length < width * height * 3 / 2
                || rectangle.left < 0 || rectangle.top < 0 || rectangle.right > width || rectangle.bottom > height
                || rectangle.isEmpty()) {
            return false;
        }
        int[] colors = new int[rectangle.width() * rectangle.height()];
        int i = 0;
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int uv = width * height + (y / 2) * width + (x & ~1);
                float c = 1.164f * ((data[y * width + x] & 0xff) - 16);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                colors[i++] = 0xff000000 | clamp(c + 1.596f * v) << 16
                        | clamp(c - 0.813f * v - 0.391f * u) << 8 | clamp(c + 2.018f * u);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888);
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
