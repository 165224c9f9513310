// Stand-in for the document reader SDK's common camera fragment: it opens the device camera (camera API 1), hands its preview frames to the screen and keeps the screen's settings.
package com.ralnevio.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralnevio.common.enums.RegCameraType;

import java.nio.ByteBuffer;

/**
 * Opens the API 1 camera in onResume, using the stored camera id and preview size, and reads back
 * the size the camera chose. Every preview frame goes to the activity, which must implement
 * CameraCallbacks, and onPause releases the camera. The zoom, flash, focus, ISO and exposure
 * setters only store values for the getters and never reach the camera. The capability checks give
 * a fixed false, autofocus reports unfocused at once, and takePicture delivers a null bitmap.
 */
public abstract class RegCameraFragment extends Fragment {
    public interface AutoFocusCallback {
        void onAutoFocus(boolean focused);
    }

    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private int previewWidth;
    private int previewHeight;
    private int previewSizeType;
    private float zoom = 1.0f;
    private boolean flashLightOn;
    private boolean fixedFps;
    private boolean focusLocked;
    private boolean configLocked;
    private boolean highResolution;
    private Integer iso;
    private Long exposureTime;
    private Camera camera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new SurfaceView(inflater.getContext());
    }

    /** Opens the camera, sets the preview size the screen asked for and reports each preview frame. */
    @Override
    public void onResume() {
        super.onResume();
        CameraCallbacks callbacks = (CameraCallbacks) getActivity();
        try {
            camera = Camera.open(getCamId());
            Camera.Parameters parameters = camera.getParameters();
            if (previewWidth > 0 && previewHeight > 0) parameters.setPreviewSize(previewWidth, previewHeight);
            camera.setParameters(parameters);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewCallback((data, cam) -> callbacks.onFrame(data));
            camera.startPreview();
        } catch (RuntimeException e) {
            closeCamera();
        }
        callbacks.onCameraOpened(camera != null);
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
    }

    /** A camera id below 0 chooses none, and the first camera opens. */
    public int getCamId() {
        return getArguments() != null ? Math.max(0, getArguments().getInt("cameraID", 0)) : 0;
    }

    public RegCameraType getCameraType(Context context, int cameraId) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            Integer facing = manager.getCameraCharacteristics(String.valueOf(cameraId)).get(CameraCharacteristics.LENS_FACING);
            return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT ? RegCameraType.FRONT : RegCameraType.BACK;
        } catch (Exception e) {
            return RegCameraType.BACK;
        }
    }

    public void setPreviewSize(int width, int height) { previewWidth = width; previewHeight = height; }
    public void setPreviewSizeType(int type) { previewSizeType = type; }
    public void setZoomRation(float zoom) { this.zoom = zoom; }
    public void setZoom(float zoom) { this.zoom = zoom; }
    public float getZoomRatio() { return zoom; }
    public void setFixedFps(boolean fixedFps) { this.fixedFps = fixedFps; }
    public void flashLight(boolean on) { flashLightOn = on; }
    public boolean isFlashLightOn() { return flashLightOn; }
    public void lockFocus() { focusLocked = true; }
    public void unlockFocus() { focusLocked = false; }
    public void cameraConfigLocker(boolean lock, boolean lockExposure) { configLocked = lock; }
    public void setIso(int iso) { this.iso = iso; }
    public void setExposureTime(long exposureTime) { this.exposureTime = exposureTime; }
    public void setAutoMode() { iso = null; exposureTime = null; }
    public Integer getSensorSensitivity() { return iso; }
    public Float getSensorExposureTime() { return exposureTime == null ? null : exposureTime / 1e9f; }
    public Float getAperture() { return null; }
    public void updateFrameResolutionSize(boolean highResolution) { this.highResolution = highResolution; }
    public boolean isMaxPreviewSize() { return highResolution; }
    public int getPreviewWidth() { return previewWidth; }
    public int getPreviewHeight() { return previewHeight; }
    public int getFrameWidth() { return previewWidth; }
    public int getFrameHeight() { return previewHeight; }
    public int getPictureWidth() { return previewWidth; }
    public int getPictureHeight() { return previewHeight; }
    public int getFrameFormat() { return 17; }
    public int getCameraOrientation() { return 90; }
    public ByteBuffer getByteBuffer(byte[] frame) { return ByteBuffer.wrap(frame); }
    public boolean checkIfTorchAvailable() { return false; }
    public boolean checkIsAutoFocusAvailable() { return false; }
    public boolean isZoomSupported() { return false; }
    public boolean isFocusMoving() { return false; }
    public boolean isExposureStable() { return false; }
    public boolean isFullScreenPreview() { return false; }
    public boolean isUpdateResolutionCompleted() { return camera != null; }
    public boolean isUpdateSettingsCompleted() { return camera != null; }
    public void autoFocus(Point point, AutoFocusCallback callback) { callback.onAutoFocus(false); }
    public void takePicture(Runnable onShutter, PictureCallback callback) { callback.onPictureTaken(null); }
    public void switchCamera(int cameraId) { getArguments().putInt("cameraID", cameraId); }
    public void closeCamera() {
        flashLightOn = false;
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }
}
