/*
 * Answers camera and screen questions for the reader by combining settings from
 * DocumentReader.Instance().functionality() and processParams() with device checks from
 * CameraUtil. Settings are read fresh on each call, so results follow whatever is configured at
 * that moment. Most getters clamp or default out-of-range values, and the camera helpers inspect
 * camera types through a RegCameraFragment and a camera count. The only state held here is a
 * static online-processing config. Its setter switches online processing on or off, and it feeds
 * the online mode and the default forced page count.
 */
package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ralnevio.common.RegCameraFragment;
import com.ralnevio.common.enums.RegCameraType;
import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.ble.DeviceConstants;
import com.ralnevio.documentreader.api.internal.ledlights.CITCommonUtils;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

class ProxyFunctionality {

    /**
     * True when the setting enables the authenticator, or whenever isChameleonDevice reports true,
     * whatever the setting says.
     */
    static boolean isUseAuthenticator() {
        return DocumentReader.Instance().functionality().isUseAuthenticator() || CameraUtil.isChameleonDevice();
    }

    /**
     * All three must hold: the setting is on, the current process scenario is not "Capture", and
     * capture mode is not 2.
     */
    static boolean isPictureOnBoundsReady() {
        return DocumentReader.Instance().functionality().isPictureOnBoundsReady()
                && !DocumentReader.Instance().processParams().getScenario().equals("Capture")
                && DocumentReader.Instance().functionality().getCaptureMode() != 2;
    }

    /**
     * Passes an infrared id of -1, so isInfraredCamera matches only when cameraID is also -1.
     */
    static String getCameraFrame(DocumentReaderScenario scenario, boolean forceNone, int cameraID) {
        return ProxyFunctionality.getCameraFrame(scenario, forceNone, cameraID, -1);
    }

    /**
     * Resolves in order: a forced "none", then the configured frame (default "id1"), then a
     * scenario-based replacement of "id1", then a whitelist. Example: scenario "FullAuth" with
     * cameraID 2 equal to infraredId 2 on a device where isWP7Device is true gives "none".
     * forceNone only takes effect when the scenario and its name are non-null.
     */
    static String getCameraFrame(DocumentReaderScenario scenario, boolean forceNone, int cameraID, int infraredId) {
        if (scenario != null && scenario.name != null && (forceNone || (((scenario.name.equals("Capture") || scenario.name.equals("FullAuth")) && isInfraredCamera(cameraID, infraredId)) && (CameraUtil.isWP7Device() || CameraUtil.isChameleonDevice()))))
            return "none";

        String cameraFrame;
        if (DocumentReader.Instance().functionality().getCameraFrame() != null)
            cameraFrame = DocumentReader.Instance().functionality().getCameraFrame();
        else
            cameraFrame = "id1";

        // Only the default "id1" is replaced. A uvTorch scenario with the authenticator setting on
        // becomes "document", and a scenario whose frameKWHLandscape and frameKWHPortrait are both
        // 0 becomes "max".
        if ("id1".equals(cameraFrame) && scenario != null ) {
            if (scenario.uvTorch && DocumentReader.Instance().functionality().isUseAuthenticator())
                cameraFrame = "document";
            else if (scenario.frameKWHLandscape == 0 && scenario.frameKWHPortrait == 0)
                cameraFrame = "max";
        }

        // The four listed values pass through unchanged, and any other configured value, e.g.
        // "abc", falls back to "id1".
        switch (cameraFrame) {
            case "id1":
            case "max":
            case "none":
            case "document":
                return cameraFrame;
            default:
                return "id1";
        }
    }

    /**
     * Camera id -1 equals the default infrared id -1, so the infrared test matches here. A
     * "Capture" or "FullAuth" scenario on an isWP7Device or isChameleonDevice device therefore
     * yields "none". Mapping "max" to "id1" limits the result to "id1", "none" or "document".
     */
    static String getDefaultCameraFrame(DocumentReaderScenario scenario, boolean forceNone) {
        String cameraFrame = getCameraFrame(scenario, forceNone, -1);
        if ("max".equals(cameraFrame))
            cameraFrame = "id1";
        return cameraFrame;
    }

    /**
     * Values outside 0..4, e.g. -1 or 5, become 0.
     */
    static int getOrientation() {
        int orientation = DocumentReader.Instance().functionality().getOrientation();
        if (orientation < 0 || orientation > 4)
            orientation = 0;
        return orientation;
    }

    static boolean isShowTorchButton() {
        return DocumentReader.Instance().functionality().isShowTorchButton();
    }

    static boolean isShowCloseButton() {
        return DocumentReader.Instance().functionality().isShowCloseButton();
    }

    static boolean isVideoCaptureMotionControl() {
        return DocumentReader.Instance().functionality().isVideoCaptureMotionControl();
    }

    /**
     * With internet the button always shows. Offline, the setting is used only in capture mode 0,
     * and every other mode shows the button.
     */
    static boolean isShowCaptureButton(boolean noInternet) {
        if (!noInternet)
            return true;
        if (DocumentReader.Instance().functionality().getCaptureMode() == 0)
            return DocumentReader.Instance().functionality().isShowCaptureButton();
        return true;
    }

    static boolean isShowChangeFrameButton() {
        return DocumentReader.Instance().functionality().isShowChangeFrameButton();
    }

    /**
     * Capture modes 1 and 2, and any online call, get no delay. Offline, a configured delay of
     * 0..29 is kept, and anything else, e.g. 45 or -1, becomes 5.
     */
    static long getShowCaptureButtonDelayFromDetect(boolean noInternet) {
        if (DocumentReader.Instance().functionality().getCaptureMode() == 2
                || DocumentReader.Instance().functionality().getCaptureMode() == 1)
            return 0;
        if (noInternet) {
            long delay = DocumentReader.Instance().functionality().getShowCaptureButtonDelayFromDetect();
            if (delay >= 0 && delay < 30)
                return delay;
            return 5;
        }
        return 0;
    }

    /**
     * Same rules as the delay from detection, but the kept range is 0..59 and the fallback is 10.
     */
    static long getShowCaptureButtonDelayFromStart(boolean noInternet) {
        if (DocumentReader.Instance().functionality().getCaptureMode() == 2
                || DocumentReader.Instance().functionality().getCaptureMode() == 1)
            return 0;
        if (noInternet) {
            long delay = DocumentReader.Instance().functionality().getShowCaptureButtonDelayFromStart();
            if (delay >= 0 && delay < 60)
                return delay;
            return 10;
        }
        return 0;
    }

    static boolean isDatabaseAutoupdate() {
        return DocumentReader.Instance().functionality().isDatabaseAutoupdate();
    }

    static boolean isShowSkipNextPageButton() {
        return DocumentReader.Instance().functionality().isShowSkipNextPageButton();
    }

    static boolean isSkipFocusingFrames() {
        return DocumentReader.Instance().functionality().isSkipFocusingFrames();
    }

    static boolean isBTDeviceApiPresent() {
        return DocumentReader.Instance().functionality().isBTDeviceApiPresent();
    }

    /**
     * A null or empty configured name falls back to a fixed default name.
     */
    static String getBtDeviceName() {
        String deviceName = DocumentReader.Instance().functionality().getBtDeviceName();
        if (deviceName == null || deviceName.isEmpty())
            deviceName = "Regula 0000";
        return deviceName;
    }

    /**
     * For "FullAuth", non-front cameras are counted, and exactly one of them hides the button,
     * because getNextCameraId skips front cameras in that scenario. Example: 3 cameras with 2
     * front leaves 1 back, giving false. Otherwise fewer than two cameras hides it, and the
     * setting decides the rest. scenario.name must be non-null.
     */
    static boolean isShowCameraSwitchButton(Context context, DocumentReaderScenario scenario, int camerascount, RegCameraFragment camera) {
        if (scenario.name.equals("FullAuth")) {
            int frontCameraCount = 0;

            for (int intCamId = 0; intCamId < camerascount; intCamId++) {
                RegCameraType type = camera.getCameraType(context, intCamId);
                if (type == RegCameraType.FRONT) {
                    frontCameraCount++;
                }
            }

            int backCameraCount = camerascount - frontCameraCount;

            if (backCameraCount == 1) {
                return false;
            }
        }

        if (camerascount <= 1) {
            return false;
        }

        return DocumentReader.Instance().functionality().isShowCameraSwitchButton();
    }

    static boolean getStartDocReaderForResult() {
        return DocumentReader.Instance().functionality().getStartDocReaderForResult();
    }

    static boolean isDisplayMetaData() {
        return DocumentReader.Instance().functionality().isDisplayMetaData();
    }

    /**
     * A configured camera width overrides scenario.width, and a null setting keeps the scenario
     * value.
     */
    static int getPreviewWidth(DocumentReaderScenario scenario) {
        int previewWidth = scenario.width;
        Integer width = DocumentReader.Instance().functionality().getCameraWidth();
        if (width != null)
            previewWidth = width;
        return previewWidth;
    }

    /**
     * Same override rule as getPreviewWidth, applied to height.
     */
    static int getPreviewHeight(DocumentReaderScenario scenario) {
        int previewHeight = scenario.height;
        Integer height = DocumentReader.Instance().functionality().getCameraHeight();
        if (height != null)
            previewHeight = height;
        return previewHeight;
    }

    static boolean isZoomEnabled(boolean cameraSupportZoom) {
        return cameraSupportZoom && DocumentReader.Instance().functionality().isZoomEnabled();
    }

    /**
     * On isChameleonDevice with process scenario "FullAuth", camera 0 gets a fixed 1.3 zoom, and
     * every other case uses the configured factor.
     */
    static float getZoomFactor(int cameraID) {
        if (CameraUtil.isChameleonDevice() && (DocumentReader.Instance().processParams().getScenario().equals("FullAuth"))) {
            if (cameraID == 0)
                return 1.3f;
        }
        return getZoomFactor();
    }

    static float getZoomFactor() {
        return DocumentReader.Instance().functionality().getZoomFactor();
    }

    /**
     * Returns only 1 or 2, checked in order. A resolution above 2560 wide or 1920 high forces 2
     * (e.g. 3264x2448 gives 2). Next, "FullAuth", or "Capture" with the authenticator, picks 2
     * only when isWP7Device is true. Next, configured mode 0 or 2 gives 2 when isSupportCamera2
     * passes. Everything else gives 1.
     */
    static int getCameraMode(int cameraWidth, int cameraHeight) {
        if (cameraWidth > 2560 || cameraHeight > 1920)
            return 2;
        if (DocumentReader.Instance().processParams().getScenario().equals("FullAuth")
                || (DocumentReader.Instance().processParams().getScenario().equals("Capture") && isUseAuthenticator())
        )
            return CameraUtil.isWP7Device() ? 2 : 1;
        if (DocumentReader.Instance().functionality().getCameraMode() == 0 || DocumentReader.Instance().functionality().getCameraMode() == 2)
            return isSupportCamera2() ? 2 : 1;
        return 1;
    }

    static boolean isCameraTorchCheckDisabled() {
        return DocumentReader.Instance().functionality().isCameraTorchCheckDisabled();
    }

    /**
     * A device whose Build.MODEL is in the excluded list gets no Camera2 even if CameraUtil
     * reports support, and a null list excludes nothing.
     */
    private static boolean isSupportCamera2() {
        boolean isDisabledForDevice = false;
        if (DocumentReader.Instance().functionality().getExcludedCamera2Models() != null)
            isDisabledForDevice =
                    DocumentReader.Instance().functionality().getExcludedCamera2Models().contains(Build.MODEL);
        if (isDisabledForDevice)
            return false;
        return CameraUtil.isDeviceSupportCamera2();
    }

    /**
     * The configured exposure is divided by brightness in float and truncated toward zero, e.g.
     * 100 / 3 gives 33. A brightness of 0 yields Infinity, which the int cast turns into
     * Integer.MAX_VALUE.
     */
    static int getExposure(float brightness) {
        return (int) (DocumentReader.Instance().functionality().getExposure() / brightness);
    }

    /**
     * isChameleonDevice is excluded explicitly, since isUseAuthenticator is always true on such
     * devices.
     */
    static boolean isUseAuthenticatorForReadRfid() {
        return isBTDeviceApiPresent() && isUseAuthenticator() && !CameraUtil.isChameleonDevice();
    }

    /**
     * A null or disconnected wrapper gives false. Models not containing DEVICE_1110 count as
     * RFID-capable. For DEVICE_1110, the hardware revision must parse to 10 or more: "9" gives
     * false and "12" gives true. An unparsable revision is logged and leaves the result true.
     */
    static boolean isBleDeviceWithRfid(BLEWrapper bleWrapper) {
        if (bleWrapper == null || !bleWrapper.isConnected())
            return false;

        String modelNumber = bleWrapper.getModelNumber();
        boolean rfidDevice = true;

        if (modelNumber != null && modelNumber.contains(DeviceConstants.DEVICE_1110)) {
            try {
                rfidDevice = Integer.parseInt(bleWrapper.getHardwareRevision()) >= 10;

            } catch (NumberFormatException e) {
                DocumentReader.Instance().LOG.e("Cannot parse hardware revision: " + e.getMessage());
            }
        }

        return rfidDevice;
    }

    /**
     * True only for a connected device whose model number contains DEVICE_1120.
     */
    static boolean isBleDeviceWithBattery(BLEWrapper bleWrapper) {
        if (bleWrapper == null || !bleWrapper.isConnected()) return false;

        String modelNumber = bleWrapper.getModelNumber();

        return modelNumber != null && (modelNumber.contains(DeviceConstants.DEVICE_1120));
    }

    /**
     * Returns 0 without an activity or scenario. Scenario "FullAuth", or process scenario
     * "Capture" with the authenticator on an isWP7Device device, pins camera 0. Otherwise the
     * "cameraID" intent extra is used, or -1 when it is absent.
     */
    static int getDefaultCamId(Activity activity, DocumentReaderScenario scenario) {
        int continueCameraID  = 0;
        if (activity != null && scenario != null) {
            if (!scenario.name.equals("FullAuth")
                    && !(DocumentReader.Instance().processParams().getScenario().equals("Capture")
                    && isUseAuthenticator()
                        && CameraUtil.isWP7Device()
            ))
                continueCameraID = activity.getIntent().getIntExtra("cameraID", -1);
            else continueCameraID = 0;
        }
        return continueCameraID;
    }

    /**
     * -1 means no infrared camera. isChameleonDevice looks the id up through CITCommonUtils, and
     * isWP7Device uses the fixed id 2.
     */
    static int getInfraredCameraId() {
        if (CameraUtil.isChameleonDevice())
            return CITCommonUtils.getCameraId("infrared");
        else if (CameraUtil.isWP7Device())
            return 2;
        else return -1;
    }

    /**
     * Non-series scenarios always use capture mode 2, and series scenarios take the configured
     * mode.
     */
    static int getCaptureMode(DocumentReaderScenario scenario) {
        int captureMode;
        if (scenario.seriesProcessMode) {
            captureMode = DocumentReader.Instance().functionality().getCaptureMode();
        } else {
            captureMode = 2;
        }
        return captureMode;
    }

    static boolean doRecordProcessingVideo() {
        return DocumentReader.Instance().functionality().doRecordProcessingVideo();
    }

    /**
     * Online processing is on exactly when a config has been set, and passing null to the setter
     * turns it off.
     */
    static boolean isOnlineProcessing() {
        return onlineProcessingConfig != null;
    }

    /**
     * Static, so it is shared by every caller for the life of the class rather than kept per
     * DocumentReader instance.
     */
    private static OnlineProcessingConfig onlineProcessingConfig;

    static OnlineProcessingConfig getOnlineProcessingConfiguration() {
        if (onlineProcessingConfig == null) {
            return null;
        } else {
            return onlineProcessingConfig;
        }
    }

    static void setOnlineProcessingConfiguration(OnlineProcessingConfig onlineProcessingConfig) {
        ProxyFunctionality.onlineProcessingConfig = onlineProcessingConfig;
    }

    /**
     * -1 when no online config is set.
     */
    static int getOnlineProcessingMode() {
        return getOnlineProcessingConfiguration() != null ? getOnlineProcessingConfiguration().getMode() : -1;
    }
    /**
     * An explicit count wins. Otherwise the result is 1 when the online mode is 0, and 0 in every
     * other case, including when there is no online config.
     */
    static int getForcePagesCount() {
        Integer forcePagesCount = DocumentReader.Instance().functionality().getForcePagesCount();
        if (forcePagesCount == null) {
            return (getOnlineProcessingMode() == 0 ? 1 : 0);
        } else {
            return forcePagesCount;
        }
    }

    /**
     * Modes 1 and 2 fit the document into the frame, and any other mode, e.g. 0, does not.
     */
    static boolean isFitDocumentIntoFrame(int mode) {
        return mode == 1 || mode == 2;
    }

    /**
     * Advances from the current id with wraparound, e.g. id 2 of 3 cameras goes to 0. In
     * "FullAuth" the search continues past front cameras.
     */
    static int getNextCameraId(Context context, DocumentReaderScenario scenario, int camerascount, RegCameraFragment camera) {
        int intCamId = camera.getCamId();
        intCamId++;
        if (intCamId >= camerascount) {
            intCamId = 0;
        }

        if (scenario.name.equals("FullAuth")) {
            // With front cameras only, the search ends where it began, on the next camera.
            int firstCamId = intCamId;
            while (camera.getCameraType(context, intCamId) == RegCameraType.FRONT) {
                intCamId++;
                if (intCamId >= camerascount) {
                    intCamId = 0;
                }
                if (intCamId == firstCamId) {
                    break;
                }
            }
        }

        return intCamId;
    }

    /**
     * Plain equality, so two -1 ids count as infrared.
     */
    static boolean isInfraredCamera(int cameraId, int infraredId) {
        return cameraId == infraredId;
    }

}
