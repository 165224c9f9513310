// Stand-in for the document reader SDK's internal CameraUtil: how many cameras the chosen camera API sees.
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;

public class CameraUtil {
    /** Camera mode 2 counts camera2 devices; any other mode counts camera API 1 devices. */
    public static int getNumberOfCameras(Context context, int cameraMode) {
        if (cameraMode != 2) return Camera.getNumberOfCameras();
        try {
            return ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).getCameraIdList().length;
        } catch (Exception e) {
            return 0;
        }
    }
}
