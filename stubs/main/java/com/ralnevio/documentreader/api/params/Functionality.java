// Stand-in for the document reader SDK's Functionality: the capture screen settings, with their defaults.
package com.ralnevio.documentreader.api.params;

import java.util.List;

public class Functionality {
    private boolean showTorchButton = true;
    private boolean showCloseButton = true;
    private boolean showCaptureButton;
    private boolean showChangeFrameButton;
    private boolean showCameraSwitchButton;
    private boolean showSkipNextPageButton = true;
    private boolean useAuthenticator;
    private boolean pictureOnBoundsReady;
    private boolean videoCaptureMotionControl;
    private boolean skipFocusingFrames = true;
    private boolean databaseAutoupdate;
    private boolean btDeviceApiPresent;
    private boolean startDocReaderForResult;
    private boolean displayMetaData;
    private boolean zoomEnabled;
    private boolean cameraTorchCheckDisabled;
    private boolean recordProcessingVideo;
    private boolean manualMultipageMode;
    private int captureMode;
    private int orientation;
    private int cameraMode;
    private int exposure;
    private long showCaptureButtonDelayFromDetect = 5;
    private long showCaptureButtonDelayFromStart = 10;
    private float zoomFactor = 1.0f;
    private String cameraFrame;
    private String btDeviceName;
    private Integer cameraWidth;
    private Integer cameraHeight;
    private Integer forcePagesCount;
    private List<String> excludedCamera2Models;

    public boolean isShowTorchButton() { return showTorchButton; }
    public boolean isShowCloseButton() { return showCloseButton; }
    public boolean isShowCaptureButton() { return showCaptureButton; }
    public boolean isShowChangeFrameButton() { return showChangeFrameButton; }
    public boolean isShowCameraSwitchButton() { return showCameraSwitchButton; }
    public boolean isShowSkipNextPageButton() { return showSkipNextPageButton; }
    public boolean isUseAuthenticator() { return useAuthenticator; }
    public boolean isPictureOnBoundsReady() { return pictureOnBoundsReady; }
    public boolean isVideoCaptureMotionControl() { return videoCaptureMotionControl; }
    public boolean isSkipFocusingFrames() { return skipFocusingFrames; }
    public boolean isDatabaseAutoupdate() { return databaseAutoupdate; }
    public boolean isBTDeviceApiPresent() { return btDeviceApiPresent; }
    public boolean getStartDocReaderForResult() { return startDocReaderForResult; }
    public boolean isDisplayMetaData() { return displayMetaData; }
    public boolean isZoomEnabled() { return zoomEnabled; }
    public boolean isCameraTorchCheckDisabled() { return cameraTorchCheckDisabled; }
    public boolean doRecordProcessingVideo() { return recordProcessingVideo; }
    public boolean isManualMultipageMode() { return manualMultipageMode; }
    public int getCaptureMode() { return captureMode; }
    public int getOrientation() { return orientation; }
    public int getCameraMode() { return cameraMode; }
    public int getExposure() { return exposure; }
    public long getShowCaptureButtonDelayFromDetect() { return showCaptureButtonDelayFromDetect; }
    public long getShowCaptureButtonDelayFromStart() { return showCaptureButtonDelayFromStart; }
    public float getZoomFactor() { return zoomFactor; }
    public String getCameraFrame() { return cameraFrame; }
    public String getBtDeviceName() { return btDeviceName; }
    public Integer getCameraWidth() { return cameraWidth; }
    public Integer getCameraHeight() { return cameraHeight; }
    public Integer getForcePagesCount() { return forcePagesCount; }
    public List<String> getExcludedCamera2Models() { return excludedCamera2Models; }
    public void setUseAuthenticator(boolean useAuthenticator) { this.useAuthenticator = useAuthenticator; }
    public void setBtDeviceApiPresent(boolean btDeviceApiPresent) { this.btDeviceApiPresent = btDeviceApiPresent; }
    public void setDoRecordProcessingVideo(boolean recordProcessingVideo) { this.recordProcessingVideo = recordProcessingVideo; }
}
