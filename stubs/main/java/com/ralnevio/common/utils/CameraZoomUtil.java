// Stand-in for the document reader SDK's common CameraZoomUtil: the zoom a pinch gesture asks for.
package com.ralnevio.common.utils;

import com.ralnevio.common.RegCameraFragment;

public class CameraZoomUtil {
    public static float getZoomLevelByScaleFactor(RegCameraFragment camera, float scaleFactor) {
        return Math.max(1.0f, camera.getZoomRatio() * scaleFactor);
    }
}
