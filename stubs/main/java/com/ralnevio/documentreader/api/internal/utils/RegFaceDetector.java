// Stand-in for the document reader SDK's RegFaceDetector: finds faces in an NV21 frame with Android's FaceDetector.
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.FaceDetector;

import com.ralnevio.documentreader.api.internal.params.FaceMetaData;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class RegFaceDetector {
    private static final int MAX_FACES = 4;

    public RegFaceDetector(Context context) {
    }

    /** Faces in the frame turned upright by rotation quarter turns; null when the frame is not NV21. */
    public FaceMetaData[] getFaceMetadata(ByteBuffer frame, int width, int height, int format, int rotation, int offset) {
        if (format != ImageFormat.NV21) return null;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(frame.array(), format, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 80, jpeg);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size(), options);
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation * 90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (bitmap.getWidth() % 2 != 0) bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight());
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        int count = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES).findFaces(bitmap, faces);
        FaceMetaData[] result = new FaceMetaData[count];
        for (int i = 0; i < count; i++) {
            PointF middle = new PointF();
            faces[i].getMidPoint(middle);
            int half = (int) faces[i].eyesDistance();
            result[i] = new FaceMetaData();
            result[i].bounds = new Rect((int) middle.x - half, (int) middle.y - half, (int) middle.x + half, (int) middle.y + 2 * half);
            result[i].rotationAngle = rotation * 90;
        }
        return result;
    }

    public void release() {
    }

    public void onDestroy() {
    }
}
