// Stand-in for the document reader SDK's ImageInputParamHelper: frame parameters from the camera, and the document frame in frame pixels.
package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Rect;

import com.ralnevio.common.RegCameraFragment;
import com.ralnevio.common.enums.LayoutOrientation;
import com.ralnevio.documentreader.api.internal.params.ImageInputParam;

public class ImageInputParamHelper {
    public static ImageInputParam getParams(RegCameraFragment camera, int width, int height, int format, int orientation, int lightType) {
        ImageInputParam params = new ImageInputParam(width, height, format);
        params.lightType = lightType;
        params.rotation = camera.getCameraOrientation() - LayoutOrientation.getDegreeValue(orientation);
        Integer iso = camera.getSensorSensitivity();
        Float exposure = camera.getSensorExposureTime();
        if (iso != null) params.sensorSensitivity = iso;
        if (exposure != null) params.exposureTime = exposure;
        return params;
    }

    /** Scales a rect on the camera view into the frame's pixels. */
    public static void setFrameSizeBaseOnCameraRect(ImageInputParam params, Rect rect, int frameWidth, int frameHeight, int viewWidth, int viewHeight) {
        if (viewWidth == 0 || viewHeight == 0) return;
        float scaleX = (float) frameWidth / viewWidth;
        float scaleY = (float) frameHeight / viewHeight;
        params.frameRect = new Rect(Math.round(rect.left * scaleX), Math.round(rect.top * scaleY),
                Math.round(rect.right * scaleX), Math.round(rect.bottom * scaleY));
    }
}
