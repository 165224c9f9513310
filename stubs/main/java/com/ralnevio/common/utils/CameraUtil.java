// Stand-in for the document reader SDK's common CameraUtil: device checks and frame, bitmap and exposure helpers.
package com.ralnevio.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;

import java.io.ByteArrayOutputStream;

/**
 * Stateless helpers for raw frames, encoded pictures and exposure readings. The frame functions
 * expect the Y plane first, as NV21 and YV12 buffers store it. The bitmap decode reads the bounds
 * first, so its halving loop can pick a power-of-two inSampleSize before the real decode.
 */
public class CameraUtil {
    public static boolean isChameleonDevice() {
        return Build.MODEL != null && Build.MODEL.contains("Chameleon");
    }

    public static boolean isWP7Device() {
        return Build.MODEL != null && Build.MODEL.contains("WP7");
    }

    public static boolean isDeviceSupportCamera2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static byte[] convertFromCamera2(Camera2Image image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] plane : image.planes) out.write(plane, 0, plane.length);
        return out.toByteArray();
    }

    /** Decodes an encoded picture, halving its size until it fits the requested one. */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** Scene brightness as an exposure value: log2(N^2 / t) - log2(ISO / 100). */
    public static Float getBrightnessValue(Float exposureTime, Integer iso, Float aperture) {
        if (exposureTime == null || iso == null || aperture == null || exposureTime <= 0 || iso <= 0) return null;
        double ev = Math.log(aperture * aperture / exposureTime) / Math.log(2) - Math.log(iso / 100.0) / Math.log(2);
        return (float) ev;
    }

    public static String getExposureTimeString(long exposureTimeNanos) {
        if (exposureTimeNanos <= 0) return "0 s";
        if (exposureTimeNanos >= 1_000_000_000L) return exposureTimeNanos / 1e9 + " s";
        return "1/" + Math.round(1e9 / exposureTimeNanos) + " s";
    }

    /** Turns a point on the shown preview into the camera's own orientation. */
    public static Point getFocusPointOnPreview(Point point, int cameraOrientation, int previewWidth, int previewHeight) {
        switch (cameraOrientation) {
            case 90:
                return new Point(point.y, previewHeight - point.x);
            case 180:
                return new Point(previewWidth - point.x, previewHeight - point.y);
            case 270:
                return new Point(previewWidth - point.y, point.x);
            default:
                return new Point(point);
        }
    }

    /** Rotates an NV21/YUV420 frame by 180 degrees: the luma plane and the chroma pairs are reversed. */
    public static byte[] rotateYUV420Degree180(byte[] data, int width, int height) {
        byte[] out = new byte[data.length];
        int lumaSize = width * height;
        for (int i = 0; i < lumaSize; i++) out[i] = data[lumaSize - 1 - i];
        int chromaEnd = data.length;
        for (int i = lumaSize; i + 1 < chromaEnd; i += 2) {
            out[i] = data[chromaEnd - (i - lumaSize) - 2];
            out[i + 1] = data[chromaEnd - (i - lumaSize) - 1];
        }
        return out;
    }
}
