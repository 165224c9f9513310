// Stand-in for the document reader SDK's common CameraCallbacks: what a camera fragment reports to its screen.
package com.ralnevio.common;

public interface CameraCallbacks {
    void onCameraOpened(boolean isSuccess);

    void onFrame(byte[] frame);
}
