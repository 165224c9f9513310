/*
 * Runs a camera capture screen that turns preview frames and photos into DocumentReader
 * recognition calls and shows the outcome of each call on screen. onCreate prepares the camera
 * fragment, sensors and video settings. The camera fragment then reports through onCameraOpened
 * and onFrame, the overlay fragment through onUiReady and onButtonClicked, and recognition answers
 * through onCompleted. onFrame filters frames with isSkipCurrentFrame and wraps them with
 * generateImageData. It then either starts one recognition at a time through
 * recognizeImageProcessing or, when a UV torch is in use, collects white, UV and IR frames for
 * recognizeSerialImages. The frameProcessor flags, above all recognitionTaskFinishedWithoutFrame
 * and currentProcessingStatus, are the state shared by camera callbacks, HANDLER tasks and
 * executor threads, and handleCompletion ends each pass by moving to the next page, sending images
 * online, waiting for the video upload, starting manual crop or finishing.
 */
package com.ralnevio.documentreader.api;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.ralnevio.common.Camera2Fragment;
import com.ralnevio.common.CameraCallbacks;
import com.ralnevio.common.CameraFragment;
import com.ralnevio.common.RegCameraFragment;
import com.ralnevio.common.enums.LayoutOrientation;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.CameraZoomUtil;
import com.ralnevio.common.utils.DeviceMetadataUtil;
import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.common.video.VideoEncoder;
import com.ralnevio.documentreader.api.ble.BleWrapperCallback;
import com.ralnevio.documentreader.api.ble.callback.BleManagerCallback;
import com.ralnevio.documentreader.api.completions.IDocumentReaderBackendProcessing;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IVideoEncoderCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.core.CoreScenarioUtil;
import com.ralnevio.documentreader.api.internal.helpers.DocumentReaderHelper;
import com.ralnevio.documentreader.api.internal.helpers.DocumentReaderValidator;
import com.ralnevio.documentreader.api.internal.ledlights.LedUtil;
import com.ralnevio.documentreader.api.internal.params.CoreProcessParamsUtil;
import com.ralnevio.documentreader.api.internal.params.FaceMetaData;
import com.ralnevio.documentreader.api.internal.params.ImageInputParam;
import com.ralnevio.documentreader.api.internal.params.RecognizeParams;
import com.ralnevio.documentreader.api.internal.service.NetworkService;
import com.ralnevio.documentreader.api.internal.utils.Common;
import com.ralnevio.documentreader.api.internal.utils.ImageInputParamHelper;
import com.ralnevio.documentreader.api.internal.utils.RegFaceDetector;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;
import com.ralnevio.documentreader.api.results.DocumentReaderTextField;
import com.ralnevio.documentreader.api.results.DocumentReaderTextResult;
import com.ralnevio.documentreader.api.results.DocumentReaderValue;
import com.ralnevio.documentreader.api.results.ElementPosition;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The activity is itself the camera, overlay, sensor and recognition-completion listener, so the
 * same instance is registered with SensorManager and passed as the completion to every
 * DocumentReader recognize call made here.
 */
public class CaptureActivity3 extends BTDeviceActivity implements CameraCallbacks, RglFragmentUi.UICallbacks, SensorEventListener, IDocumentReaderCompletion {
    /**
     * onCreate looks the camera fragment up by this tag so a recreated activity reuses the
     * existing fragment instead of adding a second one; switchToIrCamera replaces the fragment
     * under the same tag.
     */
    private static final String FRAGMENT_TAG = "cameraFragmentTag";
    private static final String UI_FRAGMENT_TAG = "uiFragmentTag";
    /**
     * isSkipCurrentFrame drops this many frames after every onCameraOpened, which resets the
     * counter to 0: counts 0, 1 and 2 are skipped, and the fourth frame goes on to the remaining
     * checks.
     */
    private static final int SKIP_FRAMES_THRESHOLD = 3;
    /**
     * Compared with the speed from onSensorChanged: a change of 0.7 in the summed axes over 40 ms
     * gives 0.7 / 40 * 10000 = 175, which marks the device as moving, while 0.5 gives 125, which
     * does not.
     */
    private static final int SHAKE_THRESHOLD = 150;
    /**
     * Delay in milliseconds before the metadata text is hidden and before clearFrameColor first
     * checks whether the frame colour can go back to the default.
     */
    private static final int SCREEN_CLEAR_DELAY = 1000;
    /**
     * onCompleted checks the area first: an objArea below 50 shows the too-small hint (or the tilt
     * hint during liveness), and only otherwise can an objIntAngleDev above 5 show the
     * hold-straight hint.
     */
    private static final int OBJ_AREA_MIN = 50;
    private static final int OBJ_ANGLE_MAX = 5;

    /**
     * Static, so it is shared by every instance of this activity; it guards the moving flag, the
     * skipped-frame counter, creation of the UI fragment, the animation flag and resets of the
     * recognition task state.
     */
    private static final Object mutex = new Object();

    private int camCount;
    /**
     * Layout orientation 0, 1 or 2 passed to the UI fragment, ImageInputParamHelper and the video
     * start orientation; -1 until isTrackRotation or orientationChanged assigns it.
     */
    private int mCurrentOrientation = -1;
    /**
     * Angle of the last rotation that was applied; -1 marks the first call to orientationChanged,
     * which applies that angle at once, and later changes apply only when the angle differs from
     * this one by more than 15 degrees.
     */
    private int mPrevRotationAngle = -1;
    /**
     * Page index into results.documentPosition and getQualityResult; showNextPageAnimation
     * increments it once for each page that starts.
     */
    private int mCurrentDocPageIdx = 0;

    /**
     * Values saved by saveCameraState before the liveness white light and written back by
     * applyCameraState; null when the camera fragment reported none, in which case nothing is
     * restored.
     */
    private Float currentExposureTime;
    private Integer currentIso;
    /**
     * Base64 pictures gathered for online recognition by processPictureTakenOnlineMode; they are
     * sent once their count reaches getForcePagesCount or when the skip button is pressed.
     */
    protected ArrayList<String> onlineProcessingImages;

    /**
     * Created for each captured picture in captureBtnClick; its task polls every 100 ms until the
     * frame recognition is idle, and onDestroy shuts down the one still held here.
     */
    private ScheduledExecutorService takePictureExecutorService;

    /**
     * Starts at ProxyFunctionality.getCaptureMode; captureBtnClick moves 1 and 2 to 0. Any mode
     * other than 0 blocks video encoder setup and the session restart on rotation, and mode 2
     * changes the choice in isBackendProcessing and recognizeSerialImages.
     */
    private int captureMode;
    private int infraredCameraId = -1;
    /**
     * Visibilities chosen in performCustomization; setMessageText applies them again each time it
     * writes the result or the main status text.
     */
    private int mMessageTextStatusVisibility;
    private int mMainTextStatusVisibility;

    private Sensor mLightSensor;
    /**
     * Set in onDestroy so that recognition results arriving afterwards from worker threads are
     * ignored by onCompleted.
     */
    private boolean isActivityDestroyed = false;
    /**
     * Set by the close button and by back press; from then on onCompleted ignores results and
     * isSkipCurrentFrame drops every frame.
     */
    private boolean isCancelProcessing = false;
    /**
     * True while cameraConfigLocker has locked the settings for flashing, so a BLE disconnect
     * knows it has to unlock them.
     */
    private boolean isCameraSettingsLocked = false;
    /**
     * While true, setMessageText ignores writes to that text view so the customised status stays
     * on screen; performCustomization clears the flag only long enough to write its own text.
     */
    private boolean isCustomStatus;
    private boolean isCustomResultStatus;
    /**
     * Set by isTrackRotation for docReader orientation 2 so the next orientationChanged call goes
     * on even when the computed orientation equals the current one.
     */
    private boolean mForceUpdateWhenLandscape;
    /**
     * True once a request has been handed to networkService; it blocks further sends from the skip
     * and picture paths, and the close button clears it so the network answer is dropped.
     */
    private boolean isRequestInProcess;
    /**
     * Remembers that the skip-page button was shown, so onUiReady shows it again in the fragment
     * created after a rotation.
     */
    private boolean showSkipBtn;
    /**
     * Once the delayed capture button has been shown, setUpHandlerForShowCaptureButton posts no
     * more tasks and onUiReady restores the visible state on new fragments.
     */
    private boolean mIsCaptureBtnVisible;

    /**
     * Time of the last linear-acceleration sample that was used; samples less than 31 ms after it
     * are not compared.
     */
    private long lastUpdate = 0;
    /**
     * Set when startUVWhiteImageProcess starts flashing; the difference to the completion time
     * becomes the "Time: ... ms" text and irElapsedTime.
     */
    private long startFullAuthTime;
    /**
     * Milliseconds from the start of flashing to the second IR frame; onCompleted copies it into
     * results.irElapsedTime for status 103.
     */
    private long irElapsedTime = 0;
    // last values received from the linear accelerometer
    private float last_x;
    private float last_y;
    private float last_z;

    /**
     * Built in onCreate only when online processing is enabled; sendRecognizeRequestToService
     * posts the request through it.
     */
    private NetworkService networkService;
    /**
     * Reset by switchToCamera and logged in onCameraOpened and at the first IR frame to report how
     * long a camera switch took.
     */
    private long startCameraSwitchTime = System.currentTimeMillis();

    /**
     * True only from onUiReady until replaceUiFragment or onDestroy; while false,
     * generateImageData, setMessageText and processPictureTaken return early and
     * isSkipCurrentFrame drops every frame.
     */
    private boolean isUiReady;

    // flag to avoid positions dispatching while device is moving
    private boolean mIsDeviceMoving;

    /**
     * Holds the recognition state shared by the camera callbacks, HANDLER tasks and executor
     * threads: the skip and validation flags, processing status, the last and in-process frames,
     * and the captured white, UV and IR frames.
     */
    private final FrameProcessor frameProcessor = new FrameProcessor();

    /**
     * Replaced by replaceUiFragment on each orientation change; many methods below dereference it
     * and rely on onUiReady having run first.
     */
    private RglFragmentUi uiFragment;

    /**
     * Created lazily by getFaceMetadata, and only for scenarios with faceExt; released in onPause
     * and destroyed in onDestroy.
     */
    private RegFaceDetector faceDetector;
    /**
     * Scenario set aside in onCreate when the "Locate" pass runs first; restored in onCompleted
     * and again whenever notifyClientAndFinishActivity runs.
     */
    private String savedScenario;
    /**
     * Serialises adding and sending online images between the worker started by
     * processPictureTakenOnlineMode and the one started by skipPageBtnClick.
     */
    private final Object lockSkip = new Object();

    /**
     * Frame name handed to the UI fragment; "max" and "none" are compared directly, "none" hides
     * the change-frame button and makes updateImageInputParamsWithFramePosition skip the frame
     * position.
     */
    private String mCropFrame;
    /**
     * Default scenario from the online processing configuration; many methods read it without a
     * null check, while onUiReady returns early when it is null.
     */
    private DocumentReaderScenario selectedScenario;

    private ScaleGestureDetector scaleGestureDetector;
    // gesture detector to get gestures callbacks from camera preview frame
    private GestureDetector gestureDetector;

    // orientation listener to register/unregister on activity lifecycle callbacks
    private OrientationEventListener orientationEventListener;

    // raw accelerometer for the initial orientation, linear accelerometer for motion control
    private Sensor mRawAccelerometer;
    /**
     * Linear accelerometer, obtained only when motion control is enabled for video capture; it is
     * registered in onCameraOpened and drives mIsDeviceMoving.
     */
    private Sensor mSensorAccelerometer;

    // sensor manager to track sensor events
    private SensorManager mSensorManager;

    // results of the last processed page in multipage processing
    private DocumentReaderResults lastPageResults;

    // true while a UI animation is shown, frames are skipped meanwhile
    private boolean animationShowing;

    /**
     * Its measured size and edges go into the UI fragment arguments, and together with mCameraUi
     * it is used by Common.convertRect to map the frame rectangle into camera view coordinates.
     */
    private RelativeLayout mOverlayUIRoot;
    private RelativeLayout mCameraUi;
    /**
     * The help animation is shown once per activity instance even though onUiReady runs again
     * after each rotation or camera switch.
     */
    private boolean mIsHelpAnimationShowed;
    /**
     * Set on the first successful camera open; until then onUiReady skips preview size and frame
     * drawing, and orientationChanged starts no recording.
     */
    private boolean mIsCameraOpened;
    /**
     * Pending next-page flag, set by handleCompletion and the online picture flow;
     * showNextPageAnimation consumes it, either directly or when onUiReady runs for a new
     * fragment.
     */
    private boolean mIsShowNextPageAnimation;
    /**
     * Set by switchToIrCamera so the next onCameraOpened keeps the current video encoder instead
     * of resetting it.
     */
    private boolean isContinueToRecordVideo;
    private View cameraPreviewHolder;
    /**
     * Set when startUVWhiteImageProcess requests BLE flashing and cleared by
     * onStopFlashingWithDelay; while set, no second flashing request is sent.
     */
    private boolean isRequestBleFlashing;

    /**
     * Passed to startBackendSession by startNewSession. An error stops video encoding and finishes
     * with action 4; success hides the loading indicator and clears isSkipFrames so frames reach
     * recognition.
     */
    IDocumentReaderBackendProcessing callback = new IDocumentReaderBackendProcessing() {
        @Override
        public void onStartProcessing(DocumentReaderException e) {
            if (e != null) {
                if (videoEncoder != null) {
                    videoEncoder.interruptEncode();
                }
                notifyClientAndFinishActivity(4, e);
            } else {
                if (uiFragment != null) {
                    uiFragment.toggleLoadingInd(false);
                }

                frameProcessor.isSkipFrames = false;
            }
        }
    };

    /**
     * A confirmed single tap on the preview becomes a tap-to-focus request; double taps get only
     * the default handling.
     */
    private final GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onTapToFocus(e.getX(), e.getY());
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }
    };

    /**
     * Receives events only when onFragmentTouchEvent finds zoom enabled; CameraZoomUtil turns the
     * gesture's scale factor into a zoom level, and the resulting ratio is shown as metadata text.
     */
    private final ScaleGestureDetector.SimpleOnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            cameraFragment.setZoom(CameraZoomUtil.getZoomLevelByScaleFactor(cameraFragment, detector.getScaleFactor()));
            updateMetadataTextView("Zoom: " + cameraFragment.getZoomRatio() + "x");
            return true;
        }
    };

    /**
     * Hides the result status text; setMessageText posts it when a delay is given, as with the
     * 1000 ms keep-still hint.
     */
    private final Runnable clearCurrentTextRunnable = new Runnable() {
        @Override
        public void run() {
            uiFragment.setMessageVisibility(false, View.INVISIBLE);
        }
    };

    /**
     * Puts the main status back to the looking-for-document text instead of hiding it; because it
     * goes through setMessageText, it does nothing while the UI is not ready or a custom status is
     * locked.
     */
    private final Runnable clearMainTextRunnable = () -> setMessageText(true, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strLookingDocument));

    // restores the default frame color once recognition is idle
    private final Runnable clearFrameColor = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every SCREEN_CLEAR_DELAY while a recognition task is still running,
            // so the active colour stays until the task is idle.
            if (frameProcessor.recognitionTaskFinishedWithoutFrame) {
                uiFragment.drawFrame(mCropFrame, ProxyParamsCustomization.getCameraFrameDefaultColor());
            } else {
                HANDLER.postDelayed(clearFrameColor, SCREEN_CLEAR_DELAY);
            }
        }
    };

    // clear metadata text runnable task
    private final Runnable clearMetaDataTextRunnable = new Runnable() {
        @Override
        public void run() {
            uiFragment.setMetaDataVisibility(false);
        }
    };

    /**
     * Every UI change made from these callbacks is posted through HANDLER and checks isUiReady,
     * since the overlay fragment may have been replaced. The flashing callbacks each set one
     * readiness flag on frameProcessor, which processFindingCoupleImages reads through
     * isDetectUvL1Frame, isDetectUvL2Frame and isDetectWhiteL2Frame.
     */
    private final BleManagerCallback bleManagerCallbacks = new BleWrapperCallback() {
        @Override
        public void onDeviceSearching() {
            DocumentReader.Instance().LOG.d("onDeviceSearching");
            setMessageTextOnUIThread("Searching a torch...");
        }

        @Override
        public void onDeviceStopSearching() {
            DocumentReader.Instance().LOG.d("onDeviceStopSearching");

            // The help dialog appears only when the search ended without a connection; after a
            // successful connection the status simply returns to the looking text.
            if (!bleManager.isConnected()) {
                setMessageTextOnUIThread(DocumentReader.Instance().getRegString(CaptureActivity3.this, localizationCallback, R.string.strLookingDocument));
                showBTDeviceHelpDialog();
            }
        }

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            DocumentReader.Instance().LOG.d("onDeviceConnecting");
            setMessageTextOnUIThread("Connecting to torch...");
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            DocumentReader.Instance().LOG.d("BLE has connected");

            setMessageTextOnUIThread(DocumentReader.Instance().getRegString(CaptureActivity3.this, localizationCallback, R.string.strLookingDocument));

            HANDLER.post(() -> {
                if (btDeviceHelpFragment != null && btDeviceHelpFragment.isVisible()) {
                    btDeviceHelpFragment.dismiss();
                }

                if (isUiReady) {
                    uiFragment.setBleUiConnected(true);
                }

                // Battery reading is skipped on isWP7Device; otherwise the value is routed through
                // onBatteryValueReceived so the same -1 filter and isUiReady check apply.
                if (bleManager != null && !CameraUtil.isWP7Device()) {
                    bleManagerCallbacks.onBatteryValueReceived(bleManager.getBatteryValue());
                }
            });

            setMessageTextOnUIThread(DocumentReader.Instance().getRegString(CaptureActivity3.this, localizationCallback, R.string.strLookingDocument));
        }

        @Override
        public void onDeviceReady() {
            DocumentReader.Instance().LOG.d("BLE is ready");
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            DocumentReader.Instance().LOG.d("BLE has disconnected");
            showBTDeviceHelpDialog();

            // A disconnect discards any partly collected authenticity frames and unlocks camera
            // settings if flashing had locked them, so a later capture starts from a clean state.
            frameProcessor.resetDetectAuthFrames();

            if (isCameraSettingsLocked) {
                cameraFragment.cameraConfigLocker(false, false);
            }
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (isUiReady) {
                        uiFragment.setBleUiConnected(false);
                    }
                }
            });
        }

        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            DocumentReader.Instance().LOG.d("Connection loss");
            // A link loss is handled exactly like a disconnect.
            onDeviceDisconnected(device);
        }

        @Override
        public void onError(BluetoothDevice device, String message, int errorCode) {
            showBTDeviceHelpDialog();
            DocumentReader.Instance().LOG.d("onError: " + message);
        }

        @Override
        public void onBatteryValueReceived(int value) {
            DocumentReader.Instance().LOG.d("onCharacteristicNotified battery level: " + value);

            // A value of -1 is ignored; other values are drawn on the BLE device image once the UI
            // is ready.
            if (value != -1) {
                HANDLER.post(() -> {
                    if (isUiReady) {
                        updateBatteryLevel(value, uiFragment.getBleDeviceImageView());
                    }
                });
            }
        }

        @Override
        public void onStartFlashing() {
            frameProcessor.resetDetectAuthFrames();
        }

        @Override
        public void onStartFlashingWithDelay() {
            frameProcessor.isReadyDetectUvL1Image = true;
        }

        @Override
        public void onStopBeforeFinishFlashing() {
            // Locks the camera configuration and records the lock so a disconnect or
            // processFindingCoupleImages can undo it, then marks the second UV frame as ready to
            // be taken.
            cameraFragment.cameraConfigLocker(true, false);
            isCameraSettingsLocked = true;
            frameProcessor.isReadyDetectUvL2Image = true;
        }

        @Override
        public void onStopFlashingWithDelay() {
            DocumentReader.Instance().LOG.d("Device has stopped flashing");
            frameProcessor.isReadyDetectWhiteL2Image = true;
            // Clearing the request flag allows startUVWhiteImageProcess to request flashing again.
            isRequestBleFlashing = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base class sets this flag when it has already decided to finish during creation, so
        // nothing else is prepared.
        if (isFinishCreationActivity) {
            return;
        }

        // When picture-on-bounds is enabled, the configured scenario is kept aside and "Locate"
        // runs first; on the first completion with action 0 or 6, onCompleted restores it and
        // takes a full picture.
        if (ProxyFunctionality.isPictureOnBoundsReady()) {
            savedScenario = DocumentReader.Instance().processParams().getScenario();
            DocumentReader.Instance().processParams().setScenario("Locate");
        }

        long onCreateStartMillis = System.currentTimeMillis();

        // The scenario drives the camera id, frame, capture mode and preview size chosen below, so
        // it must be set before any of them.
        selectedScenario = CoreScenarioUtil.getDefaultScenario(ProxyFunctionality.getOnlineProcessingConfiguration());

        if (ProxyFunctionality.isOnlineProcessing()) {
            networkService = new NetworkService.Builder(ProxyFunctionality.getOnlineProcessingConfiguration()).build();
        }

        setContentView(R.layout.reg_activity_capture_new);
        mOverlayUIRoot = findViewById(R.id.overlayUi);
        mCameraUi = findViewById(R.id.cameraUi);
        cameraPreviewHolder = findViewById(R.id.cameraPreviewHolder);

        // Only a change of the overlay's bottom edge triggers a redraw of the frame in the default
        // colour; other layout changes are ignored.
        mOverlayUIRoot.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (uiFragment != null) {
                if (bottom != oldBottom) {
                    uiFragment.drawFrame(mCropFrame, ProxyParamsCustomization.getCameraFrameDefaultColor());
                }
            }
        });

        int defaultCamId = ProxyFunctionality.getDefaultCamId(this, selectedScenario);
        infraredCameraId = ProxyFunctionality.getInfraredCameraId();

        // The frame is first chosen for the default camera and chosen again in onCameraOpened for
        // the camera that actually opened.
        mCropFrame = ProxyFunctionality.getCameraFrame(selectedScenario, DocumentReader.Instance().processParams().isManualCropAvailable(), defaultCamId, infraredCameraId);

        captureMode = ProxyFunctionality.getCaptureMode(selectedScenario);

        mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

        if (mSensorManager != null) {
            mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            mRawAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (ProxyFunctionality.isVideoCaptureMotionControl()) {
                mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            }
        }

        // Created here but enabled only by isTrackRotation or startOrientationEventListener; every
        // angle it reports goes to orientationChanged.
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(final int orientation) {
                orientationChanged(orientation);
            }
        };

        FragmentManager fragmentManager = getSupportFragmentManager();

        // After recreation the fragment manager still holds the camera fragment, so only a newly
        // created fragment receives the camera id argument and the parameters from
        // setCameraFragmentParameters.
        cameraFragment = (RegCameraFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);

        if (cameraFragment == null) {
            cameraFragment = getNewCameraFragment();

            Bundle args = new Bundle();
            args.putInt("cameraID", defaultCamId);
            cameraFragment.setArguments(args);

            DeviceMetadataUtil.CURRENT_CAMERA = String.valueOf(defaultCamId);
            fragmentManager.beginTransaction()
                    .add(R.id.cameraUi, cameraFragment, FRAGMENT_TAG).commit();

            setCameraFragmentParameters();
        }

        // Camera count from the internal CameraUtil for the camera mode matching the preview size;
        // it decides the swap button and the next camera id.
        camCount = com.ralnevio.documentreader.api.internal.utils.CameraUtil.getNumberOfCameras(this, ProxyFunctionality.getCameraMode(ProxyFunctionality.getPreviewWidth(selectedScenario), ProxyFunctionality.getPreviewHeight(selectedScenario)));

        cameraFragment.setPreviewSize(ProxyFunctionality.getPreviewWidth(selectedScenario), ProxyFunctionality.getPreviewHeight(selectedScenario));
        cameraFragment.setZoomRation(ProxyFunctionality.getZoomFactor(defaultCamId));
        // The preview size type depends only on the Android version, O and above versus older.
        cameraFragment.setPreviewSizeType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 3 : 4);

        // initialize gesture detector for taps handling
        gestureDetector = new GestureDetector(this, onGestureListener);
        scaleGestureDetector = new ScaleGestureDetector(this, onScaleGestureListener);

        // The logged duration stops at this timestamp, so metadata collection and the backend
        // session start are not counted in it.
        long collectMetadataTime = System.currentTimeMillis();
        DeviceMetadataUtil.getMetadataInfo(getApplicationContext());

        // Starts a backend session only when isBackendProcessing holds; the result arrives in
        // callback, which finally lets frames through.
        startNewSession(callback);

        DocumentReader.Instance().LOG.d("API version: 7.5.10412");
        DocumentReader.Instance().LOG.d("OnCreate finished, ms: " + (collectMetadataTime - onCreateStartMillis));
    }

    private void startNewSession(IDocumentReaderBackendProcessing callback) {
        if (isBackendProcessing()) {
            DocumentReader.Instance().startBackendSession(callback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied on every resume so customisation changes made while paused take effect.
        cameraPreviewHolder.setBackgroundColor(ProxyParamsCustomization.getCameraPreviewBackgroundColor());

        // When rotation is tracked, the raw accelerometer's first event may set the initial
        // orientation, and the orientation listener later calls orientationChanged, which builds
        // the UI fragment; with a fixed orientation the fragment is replaced right away.
        if (isTrackRotation()) {
            mSensorManager.registerListener(this, mRawAccelerometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            replaceUiFragment();
        }
        // Recognition is reopened only when the BT help dialog is not on screen; otherwise the
        // task stays marked busy and onFrame starts no recognition.
        if (btDeviceHelpFragment == null || !btDeviceHelpFragment.isVisible()) {
            recognitionTaskFrame(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Orientation and sensor listeners stop and recognition is marked busy, so frames arriving
        // while paused start no recognition.
        unregisterAllListeners();
        recognitionTaskFrame(false);

        if (uiFragment != null) {
            uiFragment.toggleLoadingInd(false);
        }

        if (cameraFragment != null) {
            cameraFragment.flashLight(false);
        }

        if (faceDetector != null) {
            faceDetector.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The UI fragment's onDestroy is called directly, and only when it was ready.
        if (isUiReady && uiFragment != null) {
            uiFragment.onDestroy();
        }

        isUiReady = false;
        isActivityDestroyed = true;

        // BLE and LED flashing are turned off before the base class releases the device.
        completeUsingBleDevice();

        if (faceDetector != null) {
            faceDetector.onDestroy();
            faceDetector = null;
        }

        // clear resources
        HANDLER.removeCallbacksAndMessages(null);

        gestureDetector = null;
        scaleGestureDetector = null;
        orientationEventListener = null;

        // Stops the polling task of a picture that is still waiting for recognition to go idle.
        if (takePictureExecutorService != null) {
            takePictureExecutorService.shutdown();
            takePictureExecutorService = null;
        }
    }

    @Override
    protected void completeUsingBleDevice() {
        // Turns every BLE light off first; on isChameleonDevice the IR and UV LEDs are stopped as
        // well.
        if (bleManager != null) {
            bleManager.requestTurnOffAll();
        }
        if (CameraUtil.isChameleonDevice()) {
            LedUtil.stopIrFlashing();
            LedUtil.stopUvFlashing();
        }

        super.completeUsingBleDevice();
    }

    /**
     * Applies the UI customization to the overlay fragment
     */
    @Override
    public void performCustomization() {
        if (uiFragment == null) {
            return;
        }

        //change text styles and sizes etc.
        String statusText = ProxyParamsCustomization.getStatus();
        // The flag is cleared only while setMessageText writes the custom text and is set again
        // after it. A pending clearMainTextRunnable is cancelled only when no custom status was
        // active before, so it cannot overwrite the new text.
        if (statusText != null) {
            if (!isCustomStatus) {
                HANDLER.removeCallbacks(clearMainTextRunnable);
            }
            isCustomStatus = false;
            setMessageText(true, statusText);
            isCustomStatus = true;
        } else {
            isCustomStatus = false;
        }

        String resultStatusText = ProxyParamsCustomization.getResultStatus();
        if (resultStatusText != null) {
            if (!isCustomResultStatus) {
                HANDLER.removeCallbacks(clearCurrentTextRunnable);
            }
            isCustomResultStatus = false;
            setMessageText(false, resultStatusText);
            isCustomResultStatus = true;
        } else {
            isCustomResultStatus = false;
        }

        // Main status visibility comes from customisation and is applied at once; setMessageText
        // reuses it for each later text.
        if (ProxyParamsCustomization.isShowStatusMessages()) {
            mMainTextStatusVisibility = View.VISIBLE;
        } else {
            mMainTextStatusVisibility = View.INVISIBLE;
        }

        uiFragment.setMessageVisibility(true, mMainTextStatusVisibility);

        if (ProxyParamsCustomization.isShowResultStatusMessages()) {
            mMessageTextStatusVisibility = View.VISIBLE;
        } else {
            // With result messages hidden, a pending clear is cancelled because there is nothing
            // to clear.
            HANDLER.removeCallbacks(clearCurrentTextRunnable);
            mMessageTextStatusVisibility = View.INVISIBLE;
        }

        uiFragment.setUiCustomizationLayer(ProxyParamsCustomization.getUiCustomizationLayer());
        uiFragment.setMessageVisibility(false, mMessageTextStatusVisibility);

        uiFragment.setMessageColor(true, ProxyParamsCustomization.getStatusTextColor());
        uiFragment.setMessageTypeface(true, ProxyParamsCustomization.getStatusTextFont());
        uiFragment.setMessageSize(true, ProxyParamsCustomization.getStatusTextSize());
        uiFragment.setMessageBackColor(true, ProxyParamsCustomization.getStatusBackgroundColor(this));

        uiFragment.setMessageColor(false, ProxyParamsCustomization.getResultStatusTextColor());
        uiFragment.setMessageTypeface(false, ProxyParamsCustomization.getResultStatusTextFont());
        uiFragment.setMessageSize(false, ProxyParamsCustomization.getResultStatusTextSize());
        uiFragment.setMessageBackColor(false, ProxyParamsCustomization.getResultStatusBackgroundColor(this));

        uiFragment.setMultipageButtonBackgroundColor(ProxyParamsCustomization.getMultipageButtonBackgroundColor(this));
        uiFragment.setProgressBarColor(ProxyParamsCustomization.getActivityIndicatorColor(this));
        uiFragment.setProgressBarSize(ProxyParamsCustomization.getActivityIndicatorSize(this));
        uiFragment.setStatusPositionMultiplier(ProxyParamsCustomization.getStatusPositionMultiplier());
        uiFragment.setResultStatusPositionMultiplier(ProxyParamsCustomization.getResultStatusPositionMultiplier());
        uiFragment.setBorderBackgroundImage(ProxyParamsCustomization.getBorderBackgroundImage(this),
                ProxyParamsCustomization.getBorderBackgroundImageScaleType(),
                ProxyParamsCustomization.getBorderBackgroundImageMatrix());

        uiFragment.setCustomStatusText(ProxyParamsCustomization.getCustomLabelStatus());
        uiFragment.setCustomStatusPositionMultiplier(ProxyParamsCustomization.getCustomStatusPositionMultiplier());

        // The mask alpha is forced to 0 when the mask should not show for this scenario and
        // camera.
        boolean isShowBackgroundMask = ProxyParamsCustomization.isShowBackgroundMask(selectedScenario, cameraFragment.getCamId(), infraredCameraId);
        uiFragment.setBackgroundMaskAlpha(isShowBackgroundMask ? ProxyParamsCustomization.getBackgroundMaskAlpha() : 0.0F);
        uiFragment.setBackgroundMaskColor(ProxyParamsCustomization.getBackgroundMaskColor(isShowBackgroundMask));

        uiFragment.setCameraFrameCornerRadius(ProxyParamsCustomization.getCameraFrameCornerRadius());
        uiFragment.setCameraFrameLineCap(ProxyParamsCustomization.getCameraFrameLineCap());
        uiFragment.setCameraFrameOffsetWidth(ProxyParamsCustomization.getCameraFrameOffsetWidth());
        uiFragment.setCameraFrameVerticalPositionMultiplier(ProxyParamsCustomization.getCameraFrameVerticalPositionMultiplier());
        uiFragment.setCameraFrameBorderWidth(ProxyParamsCustomization.getCameraFrameBorderWidth(this));
        uiFragment.setCameraFrameShapeType(ProxyParamsCustomization.getCameraFrameShapeType());
        uiFragment.setCameraFrameLineLength(ProxyParamsCustomization.getCameraFrameLineLength(this));

        uiFragment.setCloseBtnImageDrawable(ProxyParamsCustomization.getCloseButtonDrawable(this));
        uiFragment.setCameraSwapBtnImageDrawable(ProxyParamsCustomization.getCameraSwitchButtonDrawable(this));

        // The torch icon is chosen from the camera fragment's actual flash state, not from an
        // earlier button press.
        if (cameraFragment.isFlashLightOn()) {
            uiFragment.setLightBtnImageDrawable(ProxyParamsCustomization.getTorchImageOnDrawable(this));
        } else {
            uiFragment.setLightBtnImageDrawable(ProxyParamsCustomization.getTorchImageOffDrawable(this));
        }

        uiFragment.setChangeFrameBtnImageDrawable(getFrameButtonImageResource(mCropFrame));
        uiFragment.setCaptureBtnImageDrawable(ProxyParamsCustomization.getCaptureButtonDrawable(this));

        uiFragment.setToolbarHeight((int) ProxyParamsCustomization.getToolbarSize(this));
    }

    @Override
    public void onCameraOpened(boolean isSuccess) {
        DocumentReader.Instance().LOG.d("switch camera, ms: " + (System.currentTimeMillis() - startCameraSwitchTime));

        // Resetting the counter makes isSkipCurrentFrame drop the first three frames of the newly
        // opened camera. isSkipFrames is kept only under backend processing, where callback still
        // has to clear it, and is cleared in every other case.
        frameProcessor.mSkippedFrames = 0;
        frameProcessor.isSkipFrames = isBackendProcessing() && frameProcessor.isSkipFrames;

        // A failed open releases the face detector and ends the activity with error code 30.
        if (!isSuccess) {

            if (faceDetector != null) {
                faceDetector.release();
            }

            notifyClientAndFinishActivity(4, new DocumentReaderException(30,
                    DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strCameraUnavailable)));
        } else {
            int cameraId = cameraFragment.getCamId();

            mCropFrame = ProxyFunctionality.getCameraFrame(selectedScenario, DocumentReader.Instance().processParams().isManualCropAvailable(), cameraId, infraredCameraId);

            // Opening the IR camera on isChameleonDevice starts IR flashing and drops frames for
            // 300 ms while the LEDs come on.
            if (CameraUtil.isChameleonDevice() && cameraId == infraredCameraId) {
                LedUtil.startIrFlashing();

                frameProcessor.isSkipFrames = true;
                HANDLER.postDelayed(() -> frameProcessor.isSkipFrames = false, 300);
            }

            mIsCameraOpened = true;
            // Motion and light sensors are registered only once a camera is open;
            // unregisterAllListeners removes them again.
            if (mSensorAccelerometer != null && mSensorManager != null) {
                mSensorManager.registerListener(this, mSensorAccelerometer, SensorManager.SENSOR_DELAY_UI);
            }

            if (mLightSensor != null && mSensorManager != null) {
                mSensorManager.registerListener(this, mLightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            // A known start orientation triggers a fresh recording on each open, except right
            // after switchToIrCamera, where the flag keeps the running encoder; the flag is
            // cleared after every open.
            if (startVideoOrientation != -1 && !isContinueToRecordVideo) {
                resetEncoder();
                isStartRecording = ProxyFunctionality.doRecordProcessingVideo();
            }
            isContinueToRecordVideo = false;

            // If the overlay was ready before the camera, onUiReady is called again here so it can
            // use the camera's preview size; otherwise the overlay fragment triggers it later.
            if (isUiReady) {
                onUiReady();
            }
        }
    }

    /**
     * Runs both when the overlay fragment is ready and after the camera opens, in either order, so
     * each step repeats safely and steps that need the camera check mIsCameraOpened.
     */
    @Override
    public void onUiReady() {
        if (selectedScenario == null) {
            return;
        }

        if (uiFragment == null) {
            return;
        }

        setupVideoEncoderSettings();

        // Kept in a local variable so the steps below keep using the same fragment instance while
        // this method runs.
        RglFragmentUi initializedFragment = uiFragment;
        this.isUiReady = true;
        animationShowing = false;

        performCustomization();

        // During backend processing the loading indicator stays on while isSkipFrames still waits
        // for the session callback.
        if (isBackendProcessing()) {
            if (frameProcessor.isSkipFrames) {
                uiFragment.toggleLoadingInd(true);
            }
        }

        // No status text is set for the IR camera. Fit-into-frame mode asks to place the document;
        // otherwise the looking text appears only when no torch is needed or it is connected, and
        // the BLE callbacks write the text while connecting.
        if (!ProxyFunctionality.isInfraredCamera(cameraFragment.getCamId(), infraredCameraId)) {
            if (ProxyFunctionality.isFitDocumentIntoFrame(captureMode)) {
                setMessageText(true, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strPlaceDocumentInFrame));
            } else if (!shouldUseBleDevice() || (bleManager != null && bleManager.isConnected())) {
                setMessageText(true, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strLookingDocument));
            }
        }

        initializedFragment.setSelectedScenario(selectedScenario);
        initializedFragment.setDoublePageSpread(DocumentReader.Instance().processParams().doublePageSpread);

        if (mIsCameraOpened) {
            // The preview size is passed as height and then width, together with the camera
            // orientation; this happens only after a camera is open.
            initializedFragment.setCameraPreviewSize(cameraFragment.getCameraOrientation(), cameraFragment.getPreviewHeight(), cameraFragment.getPreviewWidth());
            initializedFragment.setIsFullScreenPreview(cameraFragment.isFullScreenPreview());
            initializedFragment.drawFrame(mCropFrame, ProxyParamsCustomization.getCameraFrameDefaultColor());

            if (ProxyParamsCustomization.isShowHelpAnimation() && !mIsHelpAnimationShowed) {
                mIsHelpAnimationShowed = initializedFragment.showAssistAnimation(ProxyParamsCustomization.getHelpAnimationImage(this, selectedScenario),
                        ProxyParamsCustomization.getHelpAnimationImageScaleType(),
                        ProxyParamsCustomization.getHelpAnimationImageMatrix()
                );
            }
        }

        if (showSkipBtn) {
            initializedFragment.showSkipPageBtn();
        }

        // Starts the timer that reveals the capture button after the scenario's delay from the
        // start.
        setUpHandlerForShowCaptureButton(ProxyFunctionality.getShowCaptureButtonDelayFromStart(selectedScenario.seriesProcessMode));

        initializedFragment.setCameraSwapBtnVisible(ProxyFunctionality.isShowCameraSwitchButton(this, selectedScenario, camCount, cameraFragment));
        initializedFragment.setLightBtnVisible(cameraFragment.checkIfTorchAvailable() && ProxyFunctionality.isShowTorchButton());
        initializedFragment.setCloseBtnVisible(ProxyFunctionality.isShowCloseButton());
        // The change-frame button is hidden when the frame is "none", since there is no frame to
        // switch.
        initializedFragment.setChangeFrameBtnVisible(ProxyFunctionality.isShowChangeFrameButton() && !mCropFrame.equals("none"));
        initializedFragment.setCaptureBtnVisible(mIsCaptureBtnVisible);

        // Torch controls are shown only for non-Chameleon devices; the battery level is drawn when
        // a connected, non-WP7 device reports having a battery.
        if (shouldUseBleDevice()) {
            if (!CameraUtil.isChameleonDevice()) {
                initializedFragment.setBleUiVisible(true);
            }

            if (bleManager != null && bleManager.isConnected()) {
                initializedFragment.setBleUiConnected(true);

                if (!CameraUtil.isWP7Device() && ProxyFunctionality.isBleDeviceWithBattery(bleManager)) {
                    updateBatteryLevel(bleManager.getBatteryValue(), initializedFragment.getBleDeviceImageView());
                }
            } else {
                initializedFragment.setBleUiConnected(false);
            }
        } else {
            initializedFragment.setBleUiVisible(false);
        }

        // Shows the pending next-page animation that handleCompletion may have deferred until a
        // fresh UI or camera was ready.
        showNextPageAnimation();
    }

    @Override
    protected BleManagerCallback getBleManagerCallbacks() {
        return bleManagerCallbacks;
    }

    @Override
    protected boolean shouldUseBleDevice() {
        // Both authenticator use and the scenario's uvTorch must hold; onFrame, isUVTorchReady and
        // the BLE UI all depend on this answer.
        return ProxyFunctionality.isUseAuthenticator() && selectedScenario.uvTorch;
    }

    /**
     * Click button callback
     *
     * @param viewId id of click view
     **/
    @Override
    public void onButtonClicked(int viewId) {

        if (viewId == R.id.skipPageBtn) {
            skipPageBtnClick();

        } else if (viewId == R.id.swapCameraBtn) {
            cameraSwapBtnClick();

        } else if (viewId == R.id.captureBtn) {
            captureBtnClick();

        } else if (viewId == R.id.exitBtn) {
            // The close button stops any pending online answer, ends the video, exposes the last
            // finished page's results, blocks further frames and results, and finishes with action
            // 3.
            DocumentReader.Instance().LOG.d("Click on close button");
            isRequestInProcess = false;
            videoStatus = 1;
            completeVideoEncoder();
            DocumentReader.Instance().documentReaderResults = lastPageResults;
            isCancelProcessing = true;
            notifyClientAndFinishActivity(3, null);

        } else if (viewId == R.id.lightBtn) {
            lightBtnClick();

        } else if (viewId == R.id.changeFrameBtn) {
            changeFrameBtnClick();
        }
    }

    private void skipPageBtnClick() {
        uiFragment.setFlipAnimationVisible(false);
        uiFragment.setSkipPageVisible(false);
        uiFragment.toggleLoadingInd(true);
        completeVideoEncoder();
        // Skipping returns the results of the last completed page as the final results.
        DocumentReader.Instance().documentReaderResults = lastPageResults;

        // Online modes other than 1 send the gathered pictures from a worker under lockSkip, and
        // only when none are already in flight. Mode 1 sends images from the current results, and
        // if there are none it falls through to finishing with action 0, as offline processing
        // always does.
        if (ProxyFunctionality.isOnlineProcessing()) {
            if (ProxyFunctionality.getOnlineProcessingMode() != 1) {
                ExecutorService skipExecutor = Executors.newSingleThreadExecutor();
                skipExecutor.execute(() -> {
                    synchronized (lockSkip) {
                        if (!isRequestInProcess && onlineProcessingImages != null && onlineProcessingImages.size() > 0) {
                            sendRecognizeRequestToService(onlineProcessingImages);
                        }
                    }
                });
                skipExecutor.shutdown();
                return;
            } else if (performAutoOnlineProcessing()) {
                return;
            }
        }

        notifyClientAndFinishActivity(0, null);
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored while the serial authenticity images are being recognized.
        if (frameProcessor.isProcessingSerialImages) {
            return;
        }

        isCancelProcessing = true;
        super.onBackPressed();
    }

    private void changeFrameBtnClick() {
        // Toggles between "max" and the scenario's default frame: "max" becomes the default frame,
        // and any other frame becomes "max".
        String frame = mCropFrame.equals("max") ? ProxyFunctionality.getDefaultCameraFrame(selectedScenario, DocumentReader.Instance().processParams().isManualCropAvailable()) : "max";
        mCropFrame = frame;

        uiFragment.setChangeFrameBtnImageDrawable(getFrameButtonImageResource(frame));
        uiFragment.drawFrame(mCropFrame, -1);
    }

    private void lightBtnClick() {
        // The new state is the inverse of the camera's actual flash state, and the icon follows
        // it.
        boolean newState = !cameraFragment.isFlashLightOn();
        cameraFragment.flashLight(newState);

        if (newState) {
            uiFragment.setLightBtnImageDrawable(ProxyParamsCustomization.getTorchImageOnDrawable(this));
        } else {
            uiFragment.setLightBtnImageDrawable(ProxyParamsCustomization.getTorchImageOffDrawable(this));
        }
    }

    private void cameraSwapBtnClick() {
        // The next camera id is computed from the default scenario; the torch icon is reset to
        // off, a new recognition session starts and the video restarts.
        switchToCamera(ProxyFunctionality.getNextCameraId(this, CoreScenarioUtil.getDefaultScenario(ProxyFunctionality.getOnlineProcessingConfiguration()), camCount, cameraFragment));
        uiFragment.setLightBtnImageDrawable(ProxyParamsCustomization.getTorchImageOffDrawable(this));
        DocumentReader.Instance().startNewSessionInternal();
        interruptAndRestartVideo();
    }

    private void interruptAndRestartVideo() {
        if (videoEncoder == null) {
            return;
        }
        // The running encoding is dropped, and recording restarts with the current orientation as
        // its start orientation.
        videoEncoder.interruptEncode();
        startVideoOrientation = mCurrentOrientation;
        resetEncoder();
    }

    private void captureBtnClick() {
        // In capture mode 1 the first press only switches to mode 0, starts the video encoder and
        // shows the looking text; no picture is taken.
        if (captureMode == 1) {
            captureMode = 0;
            setupVideoEncoderSettings();
            setMessageText(true, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strLookingDocument));
            return;
        }

        if (!ProxyFunctionality.isOnlineProcessing()) {
            disableUI();
        }

        frameProcessor.isImgCapture = true;
        uiFragment.setCaptureBtnEnable(false);

        // With a ready UV torch, the press only marks a full-authenticity capture and clears old
        // authenticity frames, and onFrame then runs the white and UV sequence. Otherwise a still
        // picture is taken.
        if (isManualWhiteUvProcess()) {
            DocumentReader.Instance().LOG.d("captureBtnClick - isManualWhiteUvProcess");

            frameProcessor.isCapturingInFullAuth = true;
            frameProcessor.clearAuthFrames();

            if (captureMode == 2) {
                DocumentReader.Instance().startNewSessionInternal();
            }
            captureMode = 0;
            setMessageText(true, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strProcessingDocument));
        } else {
            // blinkOnShutter runs as the shutter callback. A null bitmap re-enables the button,
            // and isSendFramesToCore acts as a one-shot guard: the first delivered picture clears
            // it, so duplicates return early and recognizeImageProcessing stops sending preview
            // frames.
            cameraFragment.takePicture(this::blinkOnShutter, bitmap -> {
                DocumentReader.Instance().LOG.d("Picture has taken");
                if (bitmap == null) {
                    uiFragment.setCaptureBtnEnable(true);
                    return;
                }

                if (!frameProcessor.isSendFramesToCore) {
                    DocumentReader.Instance().LOG.d("Skip duplicated take picture");
                    return;
                }
                frameProcessor.isSendFramesToCore = false;

                takePictureExecutorService = Executors.newScheduledThreadPool(1);
                // Polls every 100 ms and waits for the running frame recognition to end, so the
                // picture is not processed alongside it; captureButtonScenario, when set, replaces
                // the scenario for this picture only.
                takePictureExecutorService.scheduleAtFixedRate(() -> {
                    if (!frameProcessor.recognitionTaskFinishedWithoutFrame) {
                        DocumentReader.Instance().LOG.d("Wait until recognition frame will finish");
                        return;
                    }

                    DocumentReader.Instance().LOG.d("Started recognition bitmap from picture");

                    String scenario = DocumentReader.Instance().processParams().getScenario();
                    DocumentReader.Instance().LOG.d("Picture taken, scenario: " + scenario);
                    if (DocumentReader.Instance().processParams().captureButtonScenario != null) {
                        scenario = DocumentReader.Instance().processParams().captureButtonScenario;

                        DocumentReader.Instance().LOG.d("Updated capture scenario to:" + scenario);
                    }

                    processPictureTaken(bitmap, scenario);

                    takePictureExecutorService.shutdown();
                }, 0L, 100L, TimeUnit.MILLISECONDS);
            });
        }
    }

    @Override
    public void onFragmentTouchEvent(MotionEvent event) {
        // forwards preview touches to the zoom and tap gesture detectors
        if (ProxyFunctionality.isZoomEnabled(cameraFragment.isZoomSupported())) {
            if (scaleGestureDetector != null) {
                scaleGestureDetector.onTouchEvent(event);
            }
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
    }

    // callback if animation showing
    @Override
    public void onAnimationShowing(boolean isAnimationShowing) {
        // When an animation ends, the current orientation's degree value is passed back through
        // orientationChanged.
        animationShowing = isAnimationShowing;

        if (!isAnimationShowing) {
            orientationChanged(LayoutOrientation.getDegreeValue(mCurrentOrientation));
        }
    }

    @Override
    public void onFrame(byte[] bytes) {
        // While a start orientation is known, every frame goes to the video encoder before any
        // skipping, so the recording has no gaps.
        if (startVideoOrientation != -1) {
            addFrameToEncoder(bytes);
        }

        if (isSkipCurrentFrame()) {
            DocumentReader.Instance().LOG.d("Skip frame");
            return;
        }

        if (cameraFragment.isExposureStable()) {
            DocumentReader.Instance().LOG.d("exposure stable");
        }

        // The newest frame is buffered; it is null when generateImageData finds the UI not ready.
        // onCompleted recognises this buffered frame after the current task.
        frameProcessor.mLastReceivedFrame = generateImageData(bytes, 0, 0, 0);

        DocumentReader.Instance().LOG.d("onFrame: last frame saved to memory");

        // The white/UV path is active when a full-authenticity capture waits on an idle
        // recognition task, or when the last status was 102.
        boolean isManualWhiteUvProcess = ((frameProcessor.isCapturingInFullAuth && frameProcessor.recognitionTaskFinishedWithoutFrame)
                || frameProcessor.currentProcessingStatus == 102);

        if (shouldUseBleDevice()) {
            boolean isNeedPerformFullAuth;

            if (CameraUtil.isChameleonDevice()) {
                isNeedPerformFullAuth = isManualWhiteUvProcess;
            } else {
                if (bleManager == null) {
                    return;
                }
                // While the BLE device is being searched for or is in connection state 0 or 1,
                // frames are dropped; full authenticity proceeds only in state 2.
                if (isSearchBTDevice()) {
                    DocumentReader.Instance().LOG.d("Searching BLE device, pausing");
                    return;
                } else if (bleManager.getConnectionState() == 1 || bleManager.getConnectionState() == 0) {
                    DocumentReader.Instance().LOG.d("BLE device is connecting, pausing");
                    return;
                }

                isNeedPerformFullAuth = (isManualWhiteUvProcess && bleManager.getConnectionState() == 2);
            }

            // If a UV frame is still missing, flashing is started; when it starts, this frame is
            // not used further, and when flashing already runs the frame goes on to be collected.
            if (isNeedPerformFullAuth) {
                // we don't accept processing frame if Full Authenticity processing started but new frames hasn't retrieved
                if ((frameProcessor.mUvL1Image == null || frameProcessor.mUvL2Image == null)) {
                    if (startUVWhiteImageProcess()) {
                        return;
                    }
                }
            }
        }

        // Frames are ignored until the camera fragment has finished applying its resolution and
        // settings changes.
        if (!(cameraFragment.isUpdateResolutionCompleted() && cameraFragment.isUpdateSettingsCompleted())) {
            return;
        }

        if (isManualWhiteUvProcess) {

            if (!frameProcessor.recognitionTaskFinishedWithoutFrame) {
                return;
            }

            // Only proceeds once processFindingCoupleImages reports all authenticity frames ready.
            if (!processFindingCoupleImages(bytes)) {
                return;
            }

            // The frame captured when flashing began becomes the first white image.
            frameProcessor.mWhiteL1Image = frameProcessor.mInProcessFrame;

            // WP7 and Chameleon devices continue with IR capture: status 103 is set, the "Test3"
            // scenario takes the latest frame as the white image and requests full IR, the others
            // request left IR, and the IR camera is opened. Other devices recognise the four white
            // and UV frames at once.
            if (CameraUtil.isWP7Device() || CameraUtil.isChameleonDevice()) {
                frameProcessor.currentProcessingStatus = 103;

                if (DocumentReader.Instance().processParams().scenario.equals("Test3")) {
                    frameProcessor.mWhiteL1Image = frameProcessor.mLastReceivedFrame;

                    if (!CameraUtil.isChameleonDevice()) {
                        bleManager.requestFlashingFullIR();
                    }
                } else if (!CameraUtil.isChameleonDevice()) {
                    bleManager.requestFlashingLeftIR();
                }

                frameProcessor.isCapturingInFullAuth = false;
                frameProcessor.isImgCapture = false;

                switchToIrCamera();
            } else {
                uiFragment.toggleLoadingInd(true);
                recognizeSerialImages(frameProcessor.mInProcessFrame, frameProcessor.mUvL1Image, frameProcessor.mUvL2Image, frameProcessor.mWhiteL2Image);
            }

            // Frame validation is switched back on after flashing had turned it off.
            frameProcessor.isFramesValidation = true;
        } else if (frameProcessor.currentProcessingStatus == 1) {

            // On the IR camera with scenario "Test" or "Test2", the run ends at once with only a
            // timing text field; for example a start at 1000 ms and an end at 1850 ms gives "Time:
            // 850 ms".
            if (ProxyFunctionality.isInfraredCamera(cameraFragment.getCamId(), infraredCameraId) &&
                    (DocumentReader.Instance().processParams().scenario.equals("Test") || DocumentReader.Instance().processParams().scenario.equals("Test2"))) {
                frameProcessor.currentProcessingStatus = 0;

                if (DocumentReader.Instance().documentReaderResults == null) {
                    DocumentReader.Instance().documentReaderResults = new DocumentReaderResults();
                }

                long fullAuthCompletedTime = System.currentTimeMillis();
                // Any earlier textResult is replaced, so the timing field is the only text field
                // in the results.
                DocumentReader.Instance().documentReaderResults.textResult = new DocumentReaderTextResult();
                DocumentReaderTextField textField = new DocumentReaderTextField();
                textField.fieldType = 25;
                DocumentReaderValue timeValue = new DocumentReaderValue();
                timeValue.sourceType = 3;
                timeValue.value = "Time: " + (fullAuthCompletedTime - startFullAuthTime) + " ms";
                textField.values.add(timeValue);

                if (DocumentReader.Instance().documentReaderResults.textResult == null) {
                    DocumentReader.Instance().documentReaderResults.textResult = new DocumentReaderTextResult();
                }

                DocumentReader.Instance().documentReaderResults.textResult.fields.add(textField);

                notifyClientAndFinishActivity(0, null);
            } else {
                // A new recognition starts only when none is running; otherwise the buffered frame
                // waits for onCompleted.
                if (frameProcessor.recognitionTaskFinishedWithoutFrame) {
                    DocumentReader.Instance().LOG.d("onFrame: starting frame processing from camera");
                    recognizeImageProcessing(frameProcessor.mLastReceivedFrame);
                }
            }
        } else if (ProxyFunctionality.isInfraredCamera(cameraFragment.getCamId(), infraredCameraId) && frameProcessor.currentProcessingStatus == 103) {
            // In "Test3" only the timing field is reported; lights are turned off and the camera
            // is closed before finishing.
            if (DocumentReader.Instance().processParams().scenario.equals("Test3")) {
                frameProcessor.currentProcessingStatus = 0;

                long fullAuthCompletedTime = System.currentTimeMillis();
                DocumentReader.Instance().documentReaderResults.textResult = new DocumentReaderTextResult();
                DocumentReaderTextField textField = new DocumentReaderTextField();
                textField.fieldType = 25;
                DocumentReaderValue timeValue = new DocumentReaderValue();
                timeValue.sourceType = 3;
                timeValue.value = "Time: " + (fullAuthCompletedTime - startFullAuthTime) + " ms";

                textField.values.add(timeValue);
                DocumentReader.Instance().documentReaderResults.textResult.fields.add(textField);
                bleManager.requestTurnOffAll();

                cameraFragment.closeCamera();

                notifyClientAndFinishActivity(0, null);
            } else {
                // The first IR frame is stored with light type 8 and the second with 16. Between
                // them the settings are locked, right IR is requested, and frames are dropped for
                // 100 ms so the next frame is taken under the new light.
                if (frameProcessor.mIrLImage == null) {
                    long currentTime = System.currentTimeMillis();
                    DocumentReader.Instance().LOG.d("first IR frame, ms: " + (currentTime - startCameraSwitchTime));

                    cameraFragment.cameraConfigLocker(false, true);
                    frameProcessor.mIrLImage = frameProcessor.mLastReceivedFrame;
                    frameProcessor.mIrLImage.getImageParams().lightType = 8;

                    if (!CameraUtil.isChameleonDevice()) {
                        bleManager.requestFlashingRightIR();
                    }

                    frameProcessor.isSkipFrames = true;
                    HANDLER.postDelayed(() -> frameProcessor.isSkipFrames = false, 100);
                } else if (frameProcessor.mIrRImage == null) {
                    // The second IR frame records the total time and blocks further frames; lights
                    // are turned off and the camera is closed before the six frames are sent for
                    // recognition.
                    irElapsedTime = System.currentTimeMillis() - startFullAuthTime;
                    String elapsedTimeString = "Time: " + irElapsedTime + " ms";
                    DocumentReader.Instance().LOG.d("FullAuth time: " + elapsedTimeString);
                    frameProcessor.mIrRImage = frameProcessor.mLastReceivedFrame;
                    frameProcessor.mIrRImage.getImageParams().lightType = 16;
                    frameProcessor.isSkipFrames = true;
                    uiFragment.toggleLoadingInd(true);

                    if (cameraFragment != null) {
                        cameraFragment.cameraConfigLocker(false, false);
                        isCameraSettingsLocked = false;
                        if (CameraUtil.isChameleonDevice()) {
                            LedUtil.stopIrFlashing();
                        } else {
                            bleManager.requestTurnOffAll();
                        }
                        cameraFragment.closeCamera();
                    }


                    completeVideoEncoder();

                    recognizeSerialImages(frameProcessor.mWhiteL1Image, frameProcessor.mUvL1Image, frameProcessor.mUvL2Image, frameProcessor.mWhiteL2Image, frameProcessor.mIrLImage, frameProcessor.mIrRImage);
                }
            }
        }
    }

    @Override
    public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error) {
        DocumentReader.Instance().LOG.d("onFrameProcessingCompleted: action, " + action + ", error: " + error + ", isActivityDestroyed: " + isActivityDestroyed);

        // Results that arrive after destroy or cancel are ignored.
        if (isActivityDestroyed || isCancelProcessing) {
            return;
        }

        frameProcessor.currentProcessingStatus = action;

        // End of serial recognition restores the close button that recognizeSerialImages hid.
        if (frameProcessor.isProcessingSerialImages) {
            frameProcessor.isProcessingSerialImages = false;
            setCloseBtnVisible(ProxyFunctionality.isShowCloseButton());
        }

        setIsoAndExposureTime();
        boolean setFlag = false;

        // With video recording on, the results carry the video session id so they can be matched
        // to the recording.
        if (results != null && ProxyFunctionality.doRecordProcessingVideo() && DocumentReader.Instance().videoCaptureSessionGuid != null) {
            results.videoCaptureSessionId = DocumentReader.Instance().videoCaptureSessionGuid.toString();
        }

        switch (frameProcessor.currentProcessingStatus) {
            // With picture-on-bounds, the first completion restores the saved scenario, switches
            // to status 1 and takes a full picture processed with that scenario; otherwise the
            // results finish the run. Both branches return before any hint handling.
            case 0:
            case 6:
                HANDLER.removeCallbacks(clearFrameColor);

                if (ProxyFunctionality.isPictureOnBoundsReady()) {
                    if (ProxyFunctionality.isPictureOnBoundsReady() && savedScenario != null && !savedScenario.isEmpty()) {
                        DocumentReader.Instance().processParams().scenario = savedScenario;
                        frameProcessor.currentProcessingStatus = 1;
                    }

                    disableUI();
                    frameProcessor.isImgCapture = true;

                    cameraFragment.takePicture(this::blinkOnShutter, bitmap -> {
                        String scenario = DocumentReader.Instance().processParams().scenario;
                        processPictureTaken(bitmap, scenario);
                    });

                } else {
                    handleCompletion(results, frameProcessor.currentProcessingStatus);
                }
                return;
            // Action 4 ends the video and passes the error to the client.
            case 4:
                completeVideoEncoder();
                notifyClientAndFinishActivity(4, error);
                return;
            case 1:
            case 5:
            case 102:
                // While a picture is being captured, frame results are ignored and recognition is
                // reset to idle with status 1.
                if (frameProcessor.isImgCapture) {
                    DocumentReader.Instance().LOG.d("Skip analyzing core results");

                    resetRecognitionFrameToProcess();
                    return;
                }
                if (results != null && cameraFragment != null) {
                    cameraFragment.updateFrameResolutionSize(results.highResolution);
                }

                // Status 102 disables the capture and light buttons, clears old authenticity
                // frames and starts UV/white flashing.
                if (action == 102) {
                    uiFragment.setCaptureBtnEnable(false);
                    uiFragment.setLightButtonEnable(false);

                    frameProcessor.clearAuthFrames();
                    frameProcessor.isSkipFocusingFrames = ProxyFunctionality.isSkipFocusingFrames();

                    startUVWhiteImageProcess();
                } else if (cameraFragment != null && cameraFragment.checkIfTorchAvailable()) {
                    switch (frameProcessor.currentProcessingStatus) {
                        case 1:
                            // A status 1 result while liveness runs with the flash on ends the
                            // liveness check.
                            if (frameProcessor.isCheckingLiveness && cameraFragment.isFlashLightOn()) {
                                stopCheckingLivenessProcess();
                                return;
                            }
                            break;
                        // Status 5 starts liveness once: focus is locked, ISO and exposure are
                        // saved, the white light is turned on, the hologram tilt animation is
                        // shown and the user is asked to tilt. If liveness is already running with
                        // the flash on, status returns to 1 and the liveness rectangles are shown.
                        case 5:
                            stopOrientationEventListener();
                            uiFragment.setCaptureBtnEnable(false);
                            uiFragment.setLightButtonEnable(false);

                            DocumentReader.Instance().notifyClient(action, error);

                            uiFragment.setSwapButtonEnable(false);
                            frameProcessor.isFramesValidation = false;
                            frameProcessor.isSkipFocusingFrames = true;

                            if (!frameProcessor.isCheckingLiveness || !cameraFragment.isFlashLightOn()) {

                                frameProcessor.isCheckingLiveness = true;
                                cameraFragment.lockFocus();
                                saveCameraState();
                                controlWhiteLight(true);

                                if (results != null) {
                                    int hologramAction = results.hologramTiltType;
                                    int animImage = results.animationImage;

                                    uiFragment.showHologramAnimation(hologramAction,
                                            ProxyParamsCustomization.getLivenessAnimationImage(this, animImage),
                                            ProxyParamsCustomization.getLivenessAnimationPositionMultiplier(),
                                            ProxyParamsCustomization.getLivenessAnimationImageScaleType(),
                                            ProxyParamsCustomization.getLivenessAnimationImageMatrix()
                                    );
                                }

                                setMessageText(false, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strTiltDocument));
                                return;
                            }

                            frameProcessor.currentProcessingStatus = 1;
                            if (results != null) {
                                uiFragment.showHologramRect(results.docLivenessRects);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // Without a torch, liveness is not possible, so processing simply continues
                    // with status 1.
                    frameProcessor.isSkipFocusingFrames = ProxyFunctionality.isSkipFocusingFrames();
                    frameProcessor.currentProcessingStatus = 1;
                }
                break;
            case 103:
                if (results != null) {
                    results.irElapsedTime = (int) irElapsedTime;
                }
                break;
            default:
                break;
        }

        if (results != null) {
            boolean hasWarning = false;

            // Hints use the position of the current page only; with fewer positions than the page
            // index, no hint or metadata is shown and the frame keeps its colour.
            if (results.documentPosition.size() > mCurrentDocPageIdx) {
                ElementPosition currentPagePosition = results.documentPosition.get(mCurrentDocPageIdx);
                setMessageText(true, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strProcessingDocument));

                StringBuilder messageToDisplay = new StringBuilder();
                messageToDisplay.append(DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strPerspectiveAngle)).append(": ");
                messageToDisplay.append(currentPagePosition.objIntAngleDev);

                if (frameProcessor.mInProcessFrame.getImageParams().brightnessValue != null && DocumentReader.Instance().processParams().imageQA.brightnessThreshold != null) {
                    messageToDisplay.append("\n").append(DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strIqBrightness)).append(": ").append(frameProcessor.mInProcessFrame.getImageParams().brightnessValue);
                }

                updateMetadataTextView(messageToDisplay.toString());

                DocumentReader.Instance().LOG.d("Document tilt angle:" + currentPagePosition.objIntAngleDev);
                DocumentReader.Instance().LOG.d("Document occupied area:" + currentPagePosition.objArea);
                DocumentReader.Instance().LOG.d("Brightness:" + frameProcessor.mInProcessFrame.getImageParams().brightnessValue);

                setFlag = true;

                // For example objArea 40 shows the too-small hint; objArea 70 with an angle of 8
                // and the flash off shows the hold-straight hint; with neither warning, a quality
                // result of 0 for the page shows the glare hint, except during liveness.
                if (currentPagePosition.objArea < OBJ_AREA_MIN) {
                    setMessageText(false, DocumentReader.Instance().getRegString(this, localizationCallback, frameProcessor.isCheckingLiveness ? R.string.strTiltDocument : R.string.strDocumentTooSmall));
                    hasWarning = true;

                } else if (currentPagePosition.objIntAngleDev > OBJ_ANGLE_MAX && !cameraFragment.isFlashLightOn()) {
                    setMessageText(false, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strHoldDocumentStraight));
                    hasWarning = true;
                }
            }

            if (!hasWarning && !frameProcessor.isCheckingLiveness && results.getQualityResult(0, -1, mCurrentDocPageIdx) == 0) {
                setMessageText(false, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strGlaresOnDocument));
            }
        }

        // A detected document turns the frame to the active colour; clearFrameColor restores it
        // once recognition is idle, and the capture button timer restarts with the detection
        // delay.
        if (setFlag) {
            uiFragment.drawFrame(mCropFrame, ProxyParamsCustomization.getCameraFrameActiveColor());
            HANDLER.removeCallbacks(clearFrameColor);
            HANDLER.postDelayed(clearFrameColor, SCREEN_CLEAR_DELAY);
            setUpHandlerForShowCaptureButton(ProxyFunctionality.getShowCaptureButtonDelayFromDetect(selectedScenario.seriesProcessMode));

        }

        DocumentReader.Instance().LOG.d("onCompleted: finished with status " + action);

        if (action == 1) {
            // A pending full-authenticity capture switches to status 5, marks the task idle and
            // drops buffered frames, so the next onFrame takes the white/UV path instead of
            // regular recognition.
            if (frameProcessor.isCapturingInFullAuth) {

                DocumentReader.Instance().LOG.d("onCompleted: changed processing status to PROCESS_WHITE_FLASHLIGHT");

                frameProcessor.currentProcessingStatus = 5;
                frameProcessor.recognitionTaskFinishedWithoutFrame = true;
                frameProcessor.mLastReceivedFrame = null;
                frameProcessor.mInProcessFrame = null;

                return;
            }

            if (results != null) {
                DocumentReader.Instance().notifyClient(action, error);
            }

            // The frame buffered while the previous task ran is recognised next; a null buffer
            // just marks the task idle inside recognizeImageProcessing.
            ImageData lastReceivedFrame = frameProcessor.mLastReceivedFrame;
            DocumentReader.Instance().LOG.d("onCompleted: starting to process frame from memory");
            recognizeImageProcessing(lastReceivedFrame);
            frameProcessor.mLastReceivedFrame = null;

        } else {
            // Every other action is reported to the client except 5, and the task is marked idle
            // so onFrame can start the next recognition.
            if (action != 5) {
                DocumentReader.Instance().notifyClient(action, error);
            }

            DocumentReader.Instance().LOG.d("onCompleted: finished with status " + action);
            frameProcessor.recognitionTaskFinishedWithoutFrame = true;
        }
    }

    private void saveCameraState() {
        currentIso = cameraFragment.getSensorSensitivity();
        currentExposureTime = cameraFragment.getSensorExposureTime();
        DocumentReader.Instance().LOG.d("saveCameraState iso = " + currentIso + " exposureTime = " + currentExposureTime);
    }

    private void applyCameraState() {
        DocumentReader.Instance().LOG.d("applyCameraState iso = " + currentIso + " exposureTime = " + currentExposureTime);
        // Each saved value is restored only if one was captured; the exposure is scaled by 1e9 to
        // a long, so 0.01 becomes 10,000,000.
        if (CaptureActivity3.this.currentIso != null) {
            cameraFragment.setIso(CaptureActivity3.this.currentIso);
        }
        if (CaptureActivity3.this.currentExposureTime != null) {
            long expTime = (long) (CaptureActivity3.this.currentExposureTime * 1000000000f);
            cameraFragment.setExposureTime(expTime);
        }
        // switch back to auto mode after the saved values have been applied
        HANDLER.postDelayed(() -> cameraFragment.setAutoMode(), 1200);
    }

    /**
     * Builds the metadata line from the sensor values; the exposure is scaled by 1e9 before
     * formatting, and brightness is added only when both a value and a threshold exist.
     */
    private void setIsoAndExposureTime() {
        Integer iso = cameraFragment.getSensorSensitivity();
        Float exposure = cameraFragment.getSensorExposureTime();

        StringBuilder messageToDisplay = new StringBuilder();
        if (iso != null) {
            messageToDisplay.append("iso: ").append(iso);
        }

        if (exposure != null) {
            messageToDisplay.append(" exp time: ").append(CameraUtil.getExposureTimeString((long) (exposure * 1000000000f)));
        }

        if (frameProcessor.mInProcessFrame != null && frameProcessor.mInProcessFrame.getImageParams() != null) {
            if (frameProcessor.mInProcessFrame.getImageParams().brightnessValue != null && DocumentReader.Instance().processParams().imageQA.brightnessThreshold != null) {
                messageToDisplay.append("\n").append(DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strIqBrightness)).append(": ").append(frameProcessor.mInProcessFrame.getImageParams().brightnessValue);
            }
        }

        updateMetadataTextView(messageToDisplay.toString());
    }

    @Override
    public void performRequestFromCore(RequestResponseData responseData, boolean isSync, String hash) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();

        switch (type) {
            case Sensor.TYPE_ACCELEROMETER:
                int orientation = 0;

                float x = event.values[0];
                float y = event.values[1];

                // An x reading below -5 or above 5 with y between -5 and 5 gives 90 or -90; only a
                // result of 0 is passed on, and the listener is unregistered after this first
                // event, for example x = -8, y = 1 gives 90 and nothing is forwarded.
                if (x < -5 && y < 5 && y > -5) {
                    orientation = 90;
                } else if (x > 5 && y < 5 && y > -5) {
                    orientation = -90;
                }

                if (orientation == 0) {
                    orientationChanged(orientation);
                }

                mSensorManager.unregisterListener(this, mRawAccelerometer);
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                float curX = event.values[0];
                float curY = event.values[1];
                float curZ = event.values[2];

                long curTime = System.currentTimeMillis();
                long delta = curTime - lastUpdate;
                // 30 - is changeable.
                if (delta > 30) {
                    lastUpdate = curTime;

                    // Speed is the change of the summed axes per millisecond scaled by 10000: a
                    // change from 0.2 to 0.9 over 40 ms gives 175, above the threshold, which sets
                    // the moving flag and shows the keep-still hint for 1000 ms.
                    float speed = Math.abs(curX + curY + curZ - last_x - last_y - last_z) / delta * 10000;

                    if (speed > SHAKE_THRESHOLD) {
                        synchronized (mutex) {
                            mIsDeviceMoving = true;
                        }
                        setMessageText(false, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strKeepDeviceStill), 1000);
                    } else {
                        synchronized (mutex) {
                            mIsDeviceMoving = false;
                        }
                    }

                    last_x = curX;
                    last_y = curY;
                    last_z = curZ;
                } else {
                    synchronized (mutex) {
                        mIsDeviceMoving = false;
                    }
                }
                break;
        }
    }

    private void handleCompletion(DocumentReaderResults results, int action) {
        // Any running liveness check is stopped first so the torch, camera state and animation are
        // reset before finishing or moving on.
        if (frameProcessor.isCheckingLiveness) {
            stopCheckingLivenessProcess();
        }
        if (results != null) {
            Boolean isMultipageProcessing = DocumentReader.Instance().processParams().multipageProcessing;
            // Reaching the forced page count switches multipage off: with a forced count of 2 and
            // 2 pages read, the run finishes even if more pages are available.
            if (ProxyFunctionality.getForcePagesCount() > 0 && results.status.getDetailsOptical().getPagesCount() >= ProxyFunctionality.getForcePagesCount()) {
                isMultipageProcessing = false;
            }

            // Another page is requested only when the scenario allows multipage, no picture
            // capture is running, multipage is on and morePagesAvailable is nonzero. The page
            // results are kept for skip and close, the client is notified with 2, and the
            // orientation listener is turned off for the next page.
            if (!(selectedScenario.multiPageOff || frameProcessor.isImgCapture) && isMultipageProcessing != null && isMultipageProcessing && results.morePagesAvailable != 0) {
                DocumentReader.Instance().LOG.d("Visual Processing finished: More pages available for document");

                lastPageResults = results;
                DocumentReader.Instance().notifyClient(2, null);
                DocumentReader.Instance().startNewPage();

                uiFragment.toggleLoadingInd(false);

                if (orientationEventListener != null) {
                    if (orientationEventListener.canDetectOrientation()) {
                        orientationEventListener.disable();
                    }
                }

                uiFragment.setCaptureBtnEnable(true);
                uiFragment.setLightButtonEnable(true);
                uiFragment.setSwapButtonEnable(false);
                mIsShowNextPageAnimation = true;

                frameProcessor.isSkipFrames = false;

                // On WP7 with the IR camera in "FullAuth", the default camera is opened again; the
                // pending next-page flag is then shown through onUiReady rather than here.
                if (CameraUtil.isWP7Device() && ProxyFunctionality.isInfraredCamera(cameraFragment.getCamId(), infraredCameraId)) {
                    if (selectedScenario.name.equals("FullAuth")) {
                        int defaultCameraId = ProxyFunctionality.getDefaultCamId(this, selectedScenario);
                        switchToCamera(defaultCameraId);
                        return;
                    }
                }

                showNextPageAnimation();
                return;
            }
        }

        completeVideoEncoder();

        // In online mode 1, images from the offline results are sent online, and that answer
        // finishes the activity.
        if (ProxyFunctionality.getOnlineProcessingMode() == 1) {
            if (performAutoOnlineProcessing()) {
                return;
            }
        }

        IDocumentReaderCompletion documentReaderCompletion = DocumentReader.Instance().documentReaderCompletion;

        DocumentReader.Instance().LOG.d("Processing finished: closing CaptureActivity");

        frameProcessor.finishProcessingStatus = action;
        // When the video still has to be uploaded, finishing is left to the encoder callback,
        // which reads finishProcessingStatus.
        boolean shouldFinishActivity = completeVideoProcessing();
        startManualCropFeature(shouldFinishActivity, results, documentReaderCompletion);
    }

    private boolean performAutoOnlineProcessing() {
        // Returns true only when results with graphic data yield at least one Base64 image and a
        // send has been started; otherwise the caller finishes on its own.
        if (DocumentReader.Instance().documentReaderResults != null && DocumentReader.Instance().documentReaderResults.graphicResult != null) {
            List<String> images = DocumentReaderHelper.getDocumentImagesBase64(DocumentReader.Instance()
                    .documentReaderResults);

            if (images.size() > 0) {
                ExecutorService onlineExecutor = Executors.newSingleThreadExecutor();
                onlineExecutor.execute(() -> {
                    sendRecognizeRequestToService(images);
                });
                onlineExecutor.shutdown();
                return true;
            }
        }
        return false;
    }

    /**
     * Manual orientation changing processing point
     *
     * @param angle current angle of the screen orientation, increased in CW direction
     **/
    private void orientationChanged(int angle) {
        // -1 carries no angle, so nothing changes.
        if (angle == -1) {
            return;
        }

        boolean isFirstRotating = false;

        if (mPrevRotationAngle == -1) {
            mPrevRotationAngle = angle;
            isFirstRotating = true;
        }

        // map the angle to a layout orientation, angles in between keep the current one
        int newOrientation = mCurrentOrientation;

        // Angles map to layout orientations: 10 or 180 give 0, 100 gives 1, 250 gives 2, while 40
        // or 310 fall between the ranges and keep the current orientation.
        if (angle > 335 || (angle > -25 && angle <= 25) || (angle > 155 && angle <= 205)) {
            newOrientation = 0;
        } else if (angle > 65 && angle <= 155) {
            newOrientation = 1;
        } else if ((angle > 205 && angle <= 295) || (angle < -115 && angle > -205)) {
            newOrientation = 2;
        }

        // When landscape is required by the global orientation or the scenario frame, portrait is
        // never applied.
        if ((ProxyFunctionality.getOrientation() == 2 || selectedScenario.frameOrientation == 2) &&
                newOrientation == 0) {
            newOrientation = mCurrentOrientation;
        }

        if (mCurrentOrientation == newOrientation && !mForceUpdateWhenLandscape) {
            return;
        }

        mForceUpdateWhenLandscape = false;

        // A change is applied only on the first call or when the angle differs by more than 15
        // degrees from the last applied one, which damps jitter around the range edges.
        if (Math.abs(mPrevRotationAngle - angle) > 15 || isFirstRotating) {
            mCurrentOrientation = newOrientation;

            if (startVideoOrientation == -1) {
                startVideoOrientation = mCurrentOrientation;
            }

            // Recording starts on the first applied orientation once the camera is open, using it
            // as the start orientation.
            if (!isStartRecording && mIsCameraOpened) {
                resetEncoder();
                isStartRecording = ProxyFunctionality.doRecordProcessingVideo();
            }

            HANDLER.post(this::replaceUiFragment);

            mPrevRotationAngle = angle;
            // The buffered frame is dropped because it was taken in the old orientation.
            frameProcessor.mLastReceivedFrame = null;

            interruptAndRestartVideo();

            // Later rotations restart the recognition session on a worker thread, except in manual
            // multipage mode or when the capture mode is not 0.
            if (!isFirstRotating && !DocumentReader.Instance().functionality().isManualMultipageMode()) {
                if (captureMode != 0) {
                    return;
                }
                ExecutorService sessionExecutor = Executors.newSingleThreadExecutor();
                sessionExecutor.execute(() -> DocumentReader.Instance().startNewSessionInternal());
                sessionExecutor.shutdown();
            }
        }
    }

    /**
     * Creates a new overlay UI fragment for the current orientation and overlay bounds
     */
    private void replaceUiFragment() {
        // isUiReady drops to false at once, so frames and messages pause until the new fragment
        // calls onUiReady.
        isUiReady = false;

        // Posted to the overlay view so its measured size and edges are available for the fragment
        // arguments; commitAllowingStateLoss lets this run even after state has been saved.
        mOverlayUIRoot.post(() -> {
            synchronized (mutex) {
                uiFragment = new RglFragmentUi();
            }

            Bundle bundle = new Bundle();
            bundle.putInt("Orientation", mCurrentOrientation);
            bundle.putInt("Width", mOverlayUIRoot.getMeasuredWidth());
            bundle.putInt("Height", mOverlayUIRoot.getMeasuredHeight());
            bundle.putInt("Top", mOverlayUIRoot.getTop());
            bundle.putInt("Bottom", mOverlayUIRoot.getBottom());
            bundle.putInt("Left", mOverlayUIRoot.getLeft());
            bundle.putInt("Right", mOverlayUIRoot.getRight());

            uiFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.overlayUi, uiFragment)
                    .commitAllowingStateLoss();

        });
    }

    /**
     * Disables every button and stops the orientation and sensor listeners, so orientation cannot
     * change while a capture is being processed.
     */
    private void disableUI() {
        uiFragment.setCaptureBtnEnable(false);
        uiFragment.setLightButtonEnable(false);
        uiFragment.setCloseButtonEnable(false);
        uiFragment.setSwapButtonEnable(false);
        unregisterAllListeners();
    }

    /**
     * The raw accelerometer is not included here because it unregisters itself after its first
     * event.
     */
    private void unregisterAllListeners() {
        // disable orientation listener
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        if (mSensorAccelerometer != null) {
            mSensorManager.unregisterListener(this, mSensorAccelerometer);
        }
        if (mLightSensor != null) {
            mSensorManager.unregisterListener(this, mLightSensor);
        }
    }

    private RegCameraFragment getNewCameraFragment() {
        // Camera mode 2 for the scenario's preview size selects Camera2Fragment; any other mode
        // uses CameraFragment.
        return ProxyFunctionality.getCameraMode(ProxyFunctionality.getPreviewWidth(selectedScenario), ProxyFunctionality.getPreviewHeight(selectedScenario)) == 2 ? new Camera2Fragment() : new CameraFragment();
    }

    private void updateMetadataTextView(final String message) {
        // Metadata text appears only when enabled; each update cancels the pending hide and
        // schedules a new one, so the text disappears 1000 ms after the latest update.
        if (!ProxyFunctionality.isDisplayMetaData()) {
            return;
        }

        uiFragment.setMetaDataText(message);

        HANDLER.removeCallbacks(clearMetaDataTextRunnable);
        HANDLER.postDelayed(clearMetaDataTextRunnable, SCREEN_CLEAR_DELAY);
    }

    private void onTapToFocus(final float x, final float y) {
        if (!cameraFragment.checkIsAutoFocusAvailable()) {
            return;
        }

        Rect documentRect = uiFragment.getClippedFrameRect();
        if (documentRect == null) {
            return;
        }

        // The tap is moved into the clipped frame's coordinates. For orientation 1 it is measured
        // back from the frame's right and bottom edges: with right 900 and bottom 1200, a tap at
        // (30, 40) gives (870, 1160); otherwise a frame at left 100 and top 200 gives (130, 240).
        int translatedX;
        int translatedY;

        if (mCurrentOrientation == 1) {
            translatedX = documentRect.right - (int) x;
            translatedY = documentRect.bottom - (int) y;
        } else {
            translatedX = documentRect.left + (int) x;
            translatedY = documentRect.top + (int) y;
        }

        // calculate focus point according to orientation
        Point focusPoint = new Point((int) x, (int) y);
        // Orientations 1 and 2 use the translated point directly, 0 maps it onto the preview
        // through the camera orientation, and any other value keeps the raw touch point.
        switch (mCurrentOrientation) {
            case 1:
            case 2:
                focusPoint = new Point(translatedX, translatedY);
                break;
            case 0:
                focusPoint = CameraUtil.getFocusPointOnPreview(new Point(translatedX, translatedY), cameraFragment.getCameraOrientation(), cameraFragment.getPreviewWidth(), cameraFragment.getPreviewHeight());
                break;
            default:
                // do nothing
        }

        // A yellow square appears while focusing and is redrawn green or red when the camera
        // reports success or failure.
        uiFragment.drawAutoFocusRect(Color.YELLOW, (int) getResources().getDimension(com.ralnevio.common.R.dimen.reg_auto_focus_square_size), false);

        cameraFragment.autoFocus(focusPoint, focused -> {
            if (focused) {
                uiFragment.drawAutoFocusRect(getResources().getColor(com.ralnevio.common.R.color.reg_green_ok), (int) getResources().getDimension(com.ralnevio.common.R.dimen.reg_auto_focus_square_size), true);
            } else {
                uiFragment.drawAutoFocusRect(getResources().getColor(com.ralnevio.common.R.color.reg_red_fail), (int) getResources().getDimension(com.ralnevio.common.R.dimen.reg_auto_focus_square_size), true);
            }
        });

    }

    private void controlWhiteLight(boolean isEnable) {
        DocumentReader.Instance().LOG.d("controlWhiteLight: " + isEnable);

        // Recognition is paused while the torch changes, then reset to idle with status 1 after
        // 700 ms when turning on or 300 ms when turning off.
        recognitionTaskFrame(false);
        int frameResetDelayMillis = 300;

        if (isEnable) {
            frameResetDelayMillis = 700;
        }

        // The torch is toggled through the UI button so its icon stays in step; no click happens
        // when the torch is already in the requested state.
        if (isEnable && !cameraFragment.isFlashLightOn()) {
            uiFragment.lightButtonCallOnClick();
        } else if (!isEnable && cameraFragment.isFlashLightOn()) {
            uiFragment.lightButtonCallOnClick();
        }

        HANDLER.postDelayed(this::resetRecognitionFrameToProcess, frameResetDelayMillis);
    }

    private void setUpHandlerForShowCaptureButton(long delayInSec) {
        // Posts the reveal only while the button is hidden and the scenario's series mode allows
        // it; the delay is in seconds, so 5 becomes 5000 ms.
        if (!mIsCaptureBtnVisible && ProxyFunctionality.isShowCaptureButton(selectedScenario.seriesProcessMode)) {
            HANDLER.postDelayed(() -> {
                if (uiFragment == null) {
                    return;
                }

                uiFragment.setCaptureBtnVisible(true);
                mIsCaptureBtnVisible = true;
            }, delayInSec * 1000);
        }
    }

    /**
     * Posts the write to HANDLER so BLE callbacks can change the main text.
     */
    private void setMessageTextOnUIThread(final String message) {
        HANDLER.post(() -> setMessageText(true, message));
    }

    private void setMessageText(boolean isMainTextView, String message) {
        setMessageText(isMainTextView, message, 0);
    }

    private void setMessageText(boolean isMainTextView, String message, int delay) {
        if (!isUiReady) {
            return;
        }

        // Writes are ignored before the UI is ready and on a text view locked by customisation;
        // otherwise the text is shown with its configured visibility and, when a delay is given, a
        // clear is scheduled that replaces any earlier one.
        if ((isCustomStatus && isMainTextView) || (isCustomResultStatus && !isMainTextView)) {
            return;
        }

        if (isMainTextView) {
            uiFragment.setStatusText(message);
        } else {
            uiFragment.setResultStatusText(message);
        }

        int visibility = isMainTextView ? mMainTextStatusVisibility : mMessageTextStatusVisibility;
        uiFragment.setMessageVisibility(isMainTextView, visibility);

        if (delay > 0) {
            if (isMainTextView) {
                HANDLER.removeCallbacks(clearMainTextRunnable);
                HANDLER.postDelayed(clearMainTextRunnable, delay);
            } else {
                HANDLER.removeCallbacks(clearCurrentTextRunnable);
                HANDLER.postDelayed(clearCurrentTextRunnable, delay);
            }
        }
    }

    /**
     * Runs only when a page is pending. Focus is locked, the next-page hint is shown for three
     * half flip times (for example 3 × 500 = 1500 ms), and frames are paused by animationShowing.
     */
    private void showNextPageAnimation() {
        if (!mIsShowNextPageAnimation) {
            return;
        }
        cameraFragment.lockFocus();
        mIsShowNextPageAnimation = false;

        synchronized (mutex) {
            setMessageText(false, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strPresentNextPage), getResources().getInteger(R.integer.reg_card_flip_time_half) * 3);
            animationShowing = true;
        }

        Runnable unlockAnimationRunnable;

        // With the flip animation, focus is unlocked after the delay; without it, the delay clears
        // animationShowing so frames flow again.
        if (ProxyParamsCustomization.isShowNextPageAnimation()) {
            int[] multiPageImages = DocumentReader.Instance().documentReaderResults != null
                    ? DocumentReader.Instance().documentReaderResults.multipageAnimationImage
                    : null;

            uiFragment.showFlipAnimation(ProxyParamsCustomization.getMultipageAnimationFrontImage(this, multiPageImages),
                    ProxyParamsCustomization.getMultipageAnimationFrontImageScaleType(),
                    ProxyParamsCustomization.getMultipageAnimationFrontImageMatrix(),
                    ProxyParamsCustomization.getMultipageAnimationBackImage(this, multiPageImages),
                    ProxyParamsCustomization.getMultipageAnimationBackImageScaleType(),
                    ProxyParamsCustomization.getMultipageAnimationBackImageMatrix(),
                    multiPageImages);
            unlockAnimationRunnable = () -> {
                if (cameraFragment != null) {
                    cameraFragment.unlockFocus();
                }
            };
        } else {
            unlockAnimationRunnable = () -> {
                synchronized (mutex) {
                    animationShowing = false;
                }
            };
        }

        HANDLER.postDelayed(unlockAnimationRunnable, (getResources().getInteger(R.integer.reg_card_flip_time_half) * 3L));

        if (ProxyFunctionality.isShowSkipNextPageButton()) {
            showSkipBtn = true;
            uiFragment.showSkipPageBtn();
        }

        // The new page starts with status 1, the next position index and an idle task, with the
        // frame drawn in the default colour.
        synchronized (mutex) {
            frameProcessor.currentProcessingStatus = 1;
            mCurrentDocPageIdx++;
        }

        // redraw frame to default color
        uiFragment.drawFrame(mCropFrame, ProxyParamsCustomization.getCameraFrameDefaultColor());
        frameProcessor.recognitionTaskFinishedWithoutFrame = true;
    }

    private void blinkOnShutter() {
        setMessageText(true, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strPhotoProcessing));
        uiFragment.toggleLoadingInd(true);
        uiFragment.showBlinkAnimation();
    }

    /**
     * Starts UV/white flashing of the torch for full authenticity capture
     */
    private boolean startUVWhiteImageProcess() {
        // Returns false when the LEDs or the BLE device are already flashing or busy writing, or
        // when no frame exists to serve as the first white image; returns true once flashing has
        // been requested.
        if (CameraUtil.isChameleonDevice()) {
            if (LedUtil.isRequestFlashing || LedUtil.isUvFlashing) {
                DocumentReader.Instance().LOG.d("Already flashing chameleon");
                return false;
            }
        } else {
            if (bleManager == null || isRequestBleFlashing || bleManager.isFlashing() || bleManager.isCommandWriting()) {
                DocumentReader.Instance().LOG.d("Already flashing using 1120 or 1110");
                return false;
            }
        }

        DocumentReader.Instance().LOG.d("Start request flashing");

        // Old authenticity frames are cleared, the in-process frame (or else the last received
        // one) becomes the base white frame, the start time is recorded and the camera settings
        // are locked.
        frameProcessor.clearAuthFrames();
        isRequestBleFlashing = true;

        if (frameProcessor.mInProcessFrame == null) {
            frameProcessor.mInProcessFrame = frameProcessor.mLastReceivedFrame;
        }

        if (frameProcessor.mInProcessFrame == null) {
            return false;
        }

        startFullAuthTime = System.currentTimeMillis();

        if (cameraFragment != null) {
            cameraFragment.cameraConfigLocker(true, true);
            isCameraSettingsLocked = true;
        }

        // Validation is turned off so focus and motion checks do not drop frames during flashing.
        frameProcessor.isFramesValidation = false;

        if (CameraUtil.isChameleonDevice()) {
            LedUtil.startFlashing(bleManagerCallbacks);
        } else {
            bleManager.requestFlashing();
        }

        return true;
    }

    private void processPictureTakenOnlineMode(Bitmap bitmap) {
        if (onlineProcessingImages == null) {
            onlineProcessingImages = new ArrayList<>();
        }

        // A next page is asked for while more pictures are needed: with a forced count of 2, the
        // first picture gives 2 > 1, so the next page is shown; after the second, 2 > 2 is false
        // and the UI is disabled.
        if (ProxyFunctionality.getForcePagesCount() > onlineProcessingImages.size() + 1) {
            mIsShowNextPageAnimation = true;
            HANDLER.post(() -> {
                uiFragment.setCaptureBtnEnable(true);
                setMessageText(true, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strPlaceDocumentInFrame));
            });
        }

        // Added, counted and sent under lockSkip on a background thread; skipPageBtnClick reads
        // and sends the list under the same lock, and a request already made is not made again.
        ExecutorService pictureExecutor = Executors.newSingleThreadExecutor();
        pictureExecutor.execute(() -> {
            synchronized (lockSkip) {
                onlineProcessingImages.add(Common.toBase64(bitmap, ProxyFunctionality.getOnlineProcessingConfiguration()));
                if (!isRequestInProcess && ProxyFunctionality.getForcePagesCount() <= onlineProcessingImages.size()) {
                    sendRecognizeRequestToService(onlineProcessingImages);
                }
            }
        });
        pictureExecutor.shutdown();

        HANDLER.post(() -> {

            if (mIsShowNextPageAnimation) {
                uiFragment.toggleLoadingInd(false);
                showNextPageAnimation();
            } else {
                disableUI();
            }
        });
    }

    private void sendRecognizeRequestToService(List<String> images) {
        // The UI switches to loading with only the close button usable, and the client is notified
        // with 7 before the request is built.
        HANDLER.post(() -> {
            disableUI();
            uiFragment.setSkipPageVisible(false);
            uiFragment.toggleLoadingInd(true);
            uiFragment.setCloseButtonEnable(true);
            DocumentReader.Instance().notifyClient(7, null);
        });
        // Set on the calling worker thread, so any other send path checking this flag under
        // lockSkip sees a request in flight.
        isRequestInProcess = true;

        String jsonParams = CoreProcessParamsUtil.getCoreProcessParams(
                new RecognizeParams(null,
                        ProxyFunctionality.getOnlineProcessingConfiguration().getProcessParam()
                ),
                DocumentReader.Instance().functionality(),
                ProxyFunctionality.getOnlineProcessingConfiguration(),
                images.toArray(new String[0])
        );

        // An answer that arrives after the close button cleared the flag is dropped; otherwise its
        // results become the reader's results and the activity finishes on HANDLER with the
        // returned action.
        networkService.performRequest(jsonParams, (action, results, error) -> {
            if (!isRequestInProcess) return;
            DocumentReader.Instance().documentReaderResults = results;
            HANDLER.post(() -> {
                DocumentReader.Instance().LOG.d("Notify document reader completion with action: " + action);
                notifyClientAndFinishActivity(action, error);
            });
        });
    }

    private void processPictureTaken(Bitmap bitmap, String scenario) {
        // Pictures taken while the UI is being replaced are ignored.
        if (!isUiReady) {
            return;
        }

        // Online mode 0 lets frames reach recognition again and hands the picture to the online
        // flow instead of local recognition.
        if (ProxyFunctionality.getOnlineProcessingMode() == 0) {
            frameProcessor.isSendFramesToCore = true;
            processPictureTakenOnlineMode(bitmap);
            return;
        }

        if (bitmap == null) {
            notifyClientAndFinishActivity(4, new DocumentReaderException(500, "Bitmap taken by the camera is null"));
            return;
        }

        // The picture is described with format 254 and the current frame position; the scenario is
        // swapped for this call, and it is restored afterwards only when captureButtonScenario is
        // set.
        ImageInputParam imageInputParams = getImageInputParams(bitmap.getWidth(), bitmap.getHeight(), 254);
        updateImageInputParamsWithFramePosition(imageInputParams);

        String backupScenario = DocumentReader.Instance().processParams().getScenario();
        DocumentReader.Instance().processParams().setScenario(scenario);

        DocumentReader.Instance().LOG.d("Recognize bitmap");

        DocumentReader.Instance().recognizeScannerImage(
                bitmap,
                new RecognizeParams(
                        imageInputParams,
                        DocumentReader.Instance().processParams()
                ), (action, results, error) -> {
                    DocumentReader.Instance().LOG.d("Recognize bitmap result: action=" + action + " error=" + error);

                    if (DocumentReader.Instance().processParams().captureButtonScenario != null) {
                        DocumentReader.Instance().processParams().setScenario(backupScenario);
                    }

                    // Every picture result is handled as action 0, so handleCompletion decides
                    // between the next page and finishing.
                    handleCompletion(results, 0);

                });
    }

    private boolean processFindingCoupleImages(byte[] bytes) {
        // Because && binds tighter than ||, the UV branch runs when a Chameleon device is UV
        // flashing or when the BLE manager reports flashing.
        if (CameraUtil.isChameleonDevice() && LedUtil.isUvFlashing || bleManager.isFlashing()) {
            // The first UV frame is stored with light type 128 and exposure 0, and the camera
            // settings are unlocked. The second UV frame uses exposure 1 and clears any stored
            // white frame; the white frame itself uses light type 6 and exposure 1, all with page
            // index 0.
            if (frameProcessor.isDetectUvL1Frame()) {
                DocumentReader.Instance().LOG.d("processFindingCoupleImages: Stored UV Image with pageIndex: 0");

                frameProcessor.mUvL1Image = generateImageData(bytes, 128, 0, 0);

                DocumentReader.Instance().LOG.d("Unlock camera settings");
                cameraFragment.cameraConfigLocker(false, false);
                isCameraSettingsLocked = false;
            } else if (frameProcessor.isDetectUvL2Frame()) {
                DocumentReader.Instance().LOG.d("processFindingCoupleImages: Stored UV Image with pageIndex: 1");

                frameProcessor.mUvL2Image = generateImageData(bytes, 128, 0, 1);
                // clear captured full light images;
                frameProcessor.mWhiteL2Image = null;
            }
        } else {
            if (frameProcessor.isDetectWhiteL2Frame()) {
                DocumentReader.Instance().LOG.d("processFindingCoupleImages: Stored White with pageIndex: 1");

                frameProcessor.mWhiteL2Image = generateImageData(bytes, 6, 0, 1);
            }
        }

        // Returns whether frameProcessor now holds every frame needed for authenticity.
        return frameProcessor.isAuthFramesReady();
    }

    private FaceMetaData[] getFaceMetadata(ByteBuffer frame, int width, int height, int format, int faceRotation) {
        // Returns null unless the scenario requests face extraction; the detector is created on
        // first use.
        if (!selectedScenario.faceExt) return null;

        if (faceDetector == null) {
            faceDetector = new RegFaceDetector(getApplicationContext());
        }

        return faceDetector.getFaceMetadata(frame, width, height, format, faceRotation, 0);
    }

    private void recognizeSerialImages(ImageData... images) {

        DocumentReader.Instance().LOG.d("recognizeSerialImages: starting recognizing serial images");

        // Sends nothing while picture capture has turned frames off, and does nothing while
        // another recognition is running.
        if (!frameProcessor.isSendFramesToCore) {
            DocumentReader.Instance().LOG.d("Do not send frames to core");
            frameProcessor.recognitionTaskFinishedWithoutFrame = true;
            return;
        }

        if (!frameProcessor.recognitionTaskFinishedWithoutFrame) {
            DocumentReader.Instance().LOG.d("Skip recognize image frames");
            return;
        }

        // Marks serial processing and a busy task, and hides the close button until onCompleted
        // restores it.
        frameProcessor.isProcessingSerialImages = true;
        frameProcessor.recognitionTaskFinishedWithoutFrame = false;

        setCloseBtnVisible(false);

        ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
        serialExecutor.execute(() -> {

            CoreImageData[] coreImages = new CoreImageData[images.length];

            // Null images leave null slots in the array; on Chameleon devices the IR frames (light
            // types 8 and 16) are rotated by 180 degrees before sending.
            for (int i = 0; i < images.length; i++) {
                if (images[i] == null) {
                    continue;
                }

                ImageData image = images[i];

                int width = image.getImageParams().width;
                int height = image.getImageParams().height;

                CoreImageData coreImage = new CoreImageData();
                byte[] imageData = image.getFrame().array();
                if (CameraUtil.isChameleonDevice() && (image.getImageParams().lightType == 8 || image.getImageParams().lightType == 16)) {
                    // rotate yuv image to 180 degrees
                    imageData = CameraUtil.rotateYUV420Degree180(imageData, width, height);
                }
                coreImage.imgBytes = imageData;
                coreImage.height = height;
                coreImage.width = width;
                coreImage.pageIndex = image.getPageIndex();
                coreImage.light = image.getImageParams().lightType;
                coreImage.exposure = image.getExposure();
                coreImage.type = image.getImageParams().type;
                coreImage.iso = image.getImageParams().sensorSensitivity;
                coreImage.exposureTime = image.getImageParams().exposureTime;

                coreImages[i] = coreImage;

                ImageInputParam imageInputParam = image.getImageParams();
                // faceMetaData is overwritten for each image, so the value from the last non-null
                // image is the one kept.
                DocumentReader.Instance().processParams().faceMetaData = getFaceMetadata(cameraFragment.getByteBuffer(imageData), width, height, imageInputParam.format, image.getFaceRotation());
            }

            // Input parameters come from the first image, or from the last received frame when the
            // first is null, and carry ppmIn from earlier results when those exist.
            ImageInputParam imageInputParam = images[0] == null ? frameProcessor.mLastReceivedFrame.getImageParams()
                    : images[0].getImageParams();

            if (DocumentReader.Instance().documentReaderResults != null)
                imageInputParam.ppmIn = DocumentReader.Instance().documentReaderResults.ppmIn;

            imageInputParam.uvTorchEnabled = isUVTorchReady();

            // Chameleon devices get a fixed rotation of -90, IR frame shifting turned off and no
            // Y-axis flip.
            if (CameraUtil.isChameleonDevice()) {
                // fixed rotation and IR frame settings for Chameleon devices
                imageInputParam.rotation = -90;
                imageInputParam.disableFrameShiftIR = CameraUtil.isChameleonDevice();
                imageInputParam.doFlipYAxis = !CameraUtil.isChameleonDevice();
            }

            // With a ready torch and capture mode 2 or the "Capture" scenario the images go
            // through recognizeImageFrame, otherwise through recognizeVideoFrame; either way the
            // answer arrives in onCompleted.
            if (isManualWhiteUvProcess() &&
                    (captureMode == 2 || selectedScenario.name.equals("Capture"))) {
                DocumentReader.Instance().recognizeImageFrame(
                        coreImages,
                        imageInputParam,
                        this
                );
            } else {
                DocumentReader.Instance().recognizeVideoFrame(
                        coreImages,
                        imageInputParam,
                        this
                );
            }
        });
        serialExecutor.shutdown();
    }

    private void setCloseBtnVisible(boolean isVisible) {
        if (uiFragment == null) {
            return;
        }

        uiFragment.setCloseBtnVisible(isVisible);
    }

    private void recognitionTaskFrame(boolean isFinished) {
        DocumentReader.Instance().LOG.d("Recognition task frame finished without frame: " + isFinished);

        // Under mutex, drops the buffered frame and sets the task state: true lets onFrame start
        // recognition, false blocks it.
        synchronized (mutex) {
            frameProcessor.mLastReceivedFrame = null;
            frameProcessor.recognitionTaskFinishedWithoutFrame = isFinished;
        }
    }

    private void recognizeImageProcessing(ImageData image) {
        DocumentReader.Instance().LOG.d("recognizeImageProcessing");

        // Null or empty frames and blocked sending mark the task idle without recognising
        // anything.
        if (!frameProcessor.isSendFramesToCore) {
            frameProcessor.recognitionTaskFinishedWithoutFrame = true;
            DocumentReader.Instance().LOG.d("Do not send frame to core");
            return;
        }

        if (image == null || image.getFrame() == null || image.getImageParams().width == 0 || image.getImageParams().height == 0) {
            DocumentReader.Instance().LOG.d("Empty data to recognition frame");
            frameProcessor.recognitionTaskFinishedWithoutFrame = true;
            return;
        }

        DocumentReader.Instance().LOG.d("Recognition process has started");

        // Marks the task busy before the worker starts, so onFrame only buffers newer frames until
        // onCompleted runs.
        frameProcessor.recognitionTaskFinishedWithoutFrame = false;
        frameProcessor.mInProcessFrame = image;

        ExecutorService frameExecutor = Executors.newSingleThreadExecutor();
        frameExecutor.execute(() -> {
            ImageInputParam imageInputParams = frameProcessor.mInProcessFrame.getImageParams();
            imageInputParams.uvTorchEnabled = isUVTorchReady();

            DocumentReader.Instance().processParams().faceMetaData = getFaceMetadata(frameProcessor.mInProcessFrame.getFrame(), imageInputParams.width, imageInputParams.height, imageInputParams.format, frameProcessor.mInProcessFrame.getFaceRotation());

            // Max-resolution frames are decoded to a bitmap and recognised as an image; if that
            // succeeds while status is 1, the camera drops back from max resolution. Other frames
            // go to recognizeVideoFrame as raw bytes.
            if (imageInputParams.resolutionType == 1) {
                Bitmap bitmap = CameraUtil.decodeSampledBitmapFromByteArray(frameProcessor.mInProcessFrame.getFrame().array(), cameraFragment.getPictureWidth(), cameraFragment.getPictureHeight());
                if (bitmap == null) {
                    return;
                }

                if (DocumentReader.Instance().recognizeImageFrame(bitmap, imageInputParams, CaptureActivity3.this) && frameProcessor.currentProcessingStatus == 1) {
                    cameraFragment.updateFrameResolutionSize(false);
                }
            } else {
                DocumentReader.Instance().recognizeVideoFrame(frameProcessor.mInProcessFrame.getFrame().array(), imageInputParams, CaptureActivity3.this);
            }

        });
        frameExecutor.shutdown();
    }

    private ImageData generateImageData(byte[] imageData, int lightType, int pageIndex, int exposure) {
        // Returns null until the UI, both fragments and the camera view exist.
        if (!isUiReady) {
            return null;
        }

        if (cameraFragment == null || uiFragment == null) {
            return null;
        }

        View fragmentView = cameraFragment.getView();

        if (fragmentView == null) {
            return null;
        }

        ImageInputParam imageInputParams;

        // Max preview frames take their size from the decoded bitmap with format 254; others take
        // the frame size and format. The format is then set to the frame format in both cases.
        if (cameraFragment.isMaxPreviewSize()) {
            Bitmap bitmap = CameraUtil.decodeSampledBitmapFromByteArray(imageData, cameraFragment.getPictureWidth(), cameraFragment.getPictureHeight());

            if (bitmap == null) return null;

            imageInputParams = getImageInputParams(bitmap.getWidth(), bitmap.getHeight(), 254);
        } else {
            imageInputParams = getImageInputParams(cameraFragment.getFrameWidth(), cameraFragment.getFrameHeight(), cameraFragment.getFrameFormat());
        }

        // A light type of 0 keeps the one chosen by getImageInputParams.
        if (lightType != 0) {
            imageInputParams.lightType = lightType;
        }
        imageInputParams.resolutionType = cameraFragment.isMaxPreviewSize() ? 1 : 0;
        imageInputParams.uvTorchEnabled = isUVTorchReady();
        imageInputParams.format = cameraFragment.getFrameFormat();

        updateImageInputParamsWithFramePosition(imageInputParams);

        // Face rotation is the absolute quarter-turn count between the layout and the camera:
        // layout 0 with camera 90 gives -1, so 1; camera 270 gives 3; a result of 4 wraps to 0.
        int rotationRaw = LayoutOrientation.getDegreeValue(mCurrentOrientation) - cameraFragment.getCameraOrientation();
        int faceRotation = rotationRaw / 90;

        if (faceRotation < 0) faceRotation *= -1;

        if (faceRotation == 4) {
            faceRotation = 0;
        }

        ImageData data = new ImageData();
        // The bytes are copied with Arrays.copyOf, so the stored frame does not share the array
        // passed in.
        data.setFrame(cameraFragment.getByteBuffer(Arrays.copyOf(imageData, imageData.length)));
        data.setImageParams(imageInputParams);
        data.setPageIndex(pageIndex);
        data.setExposure(exposure);
        data.setFaceRotation(faceRotation);

        return data;
    }

    private ImageInputParam getImageInputParams(int width, int height, int format) {
        // The IR camera with a torch available gets light type 24; with the flash on during
        // liveness the type is 67108870; otherwise it is 6.
        boolean isBleConnected = CameraUtil.isChameleonDevice() || (bleManager != null && bleManager.isConnected());
        int lightType = ProxyFunctionality.isInfraredCamera(cameraFragment.getCamId(), infraredCameraId) && isBleConnected
                ? 24 : (cameraFragment.isFlashLightOn() && frameProcessor.isCheckingLiveness) ? 67108870 : 6;

        return ImageInputParamHelper.getParams(cameraFragment, width, height, format, mCurrentOrientation, lightType);
    }

    private void updateImageInputParamsWithFramePosition(ImageInputParam inputParams) {
        RegCameraFragment currentFragment = cameraFragment;
        View view = currentFragment.getView();
        RglFragmentUi currentUiFragment = uiFragment;

        // Nothing is set when the frame is "none" or either view is missing.
        if (mCropFrame.equals("none") || view == null || currentUiFragment == null) {
            return;
        }

        Rect frameRect = null;
        // Portrait uses the clipped frame as is; other orientations swap x and y, so (10, 20, 110,
        // 220) becomes (20, 10, 220, 110).
        if (mCurrentOrientation == 0) {
            frameRect = new Rect(currentUiFragment.getClippedFrameRect());
        } else {
            Rect rect = currentUiFragment.getClippedFrameRect();
            if (rect != null) {
                frameRect = new Rect(rect.top, rect.left, rect.bottom, rect.right);
            }
        }

        if (frameRect == null) {
            return;
        }

        // A camera orientation of 270 asks convertRect to swap, and the result is scaled from view
        // size to camera frame size.
        int cameraOrientation = currentFragment.getCameraOrientation();
        boolean isToSwap = cameraOrientation == 270;
        ImageInputParamHelper.setFrameSizeBaseOnCameraRect(inputParams, Common.convertRect(frameRect, mOverlayUIRoot, mCameraUi, isToSwap),
                currentFragment.getFrameWidth(), currentFragment.getFrameHeight(), view.getWidth(), view.getHeight());
    }

    private boolean isUVTorchReady() {
        // The torch counts as ready on Chameleon devices or with a connected BLE device, and only
        // when shouldUseBleDevice holds.
        boolean isReady = CameraUtil.isChameleonDevice() || (bleManager != null && bleManager.isConnected());
        return isReady && shouldUseBleDevice();
    }

    private boolean isManualWhiteUvProcess() {
        return isUVTorchReady();
    }

    private Drawable getFrameButtonImageResource(String frame) {
        // The "max" frame shows the collapse icon and any other frame shows the expand icon.
        return frame.equals("max")
                ? ProxyParamsCustomization.getChangeFrameCollapseButtonDrawable(this)
                : ProxyParamsCustomization.getChangeFrameExpandButtonDrawable(this);
    }

    protected void setCameraFragmentParameters() {
        if (cameraFragment == null) {
            return;
        }

        // Resets the focusing-skip setting and uses a fixed frame rate when the authenticator is
        // in use.
        frameProcessor.isSkipFocusingFrames = ProxyFunctionality.isSkipFocusingFrames();
        cameraFragment.setFixedFps(ProxyFunctionality.isUseAuthenticator());
    }

    private void switchToCamera(int camId) {
        startCameraSwitchTime = System.currentTimeMillis();
        setCameraFragmentParameters();
        cameraFragment.switchCamera(camId);
    }

    private void switchToIrCamera() {
        // Marks the switch so onCameraOpened keeps the recording. A new fragment aimed at
        // infraredCameraId replaces the current one under the same tag, and its zoom factor comes
        // from ProxyFunctionality.getZoomFactor() without a camera id.
        isContinueToRecordVideo = true;
        cameraFragment = getNewCameraFragment();

        Bundle args = new Bundle();
        args.putInt("cameraID", infraredCameraId);
        cameraFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(R.id.cameraUi, cameraFragment, FRAGMENT_TAG).commit();

        setCameraFragmentParameters();

        cameraFragment.setPreviewSize(ProxyFunctionality.getPreviewWidth(selectedScenario), ProxyFunctionality.getPreviewHeight(selectedScenario));
        cameraFragment.setZoomRation(ProxyFunctionality.getZoomFactor());
        cameraFragment.setPreviewSizeType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 3 : 4);
    }

    @Override
    protected void setupVideoEncoderSettings() {
        // No encoder is made without video recording, before the start orientation is known, in
        // capture modes other than 0, or when one already exists.
        if (!ProxyFunctionality.doRecordProcessingVideo() || startVideoOrientation == -1) {
            return;
        }

        if (captureMode != 0) {
            return;
        }

        if (videoEncoder == null) {
            videoEncoder = new VideoEncoder(this, false, DocumentReader.Instance().processingVideoPath);
            super.setupVideoEncoderSettings();

            videoEncoder.startEncode((state, filePath) -> {
                DocumentReader.Instance().LOG.d("Video finish with state = " + state);

                // The callback ignores state 2 and missing files. Under backend processing the
                // file and its metadata are uploaded on a worker, and the client is then notified
                // with the video. If processing had finished with 0 or 6, the activity finishes
                // here as well, which pairs with completeVideoProcessing returning false.
                if (state == 2) {
                    return;
                }

                File videoFile = new File(filePath);

                if (!videoFile.exists()) {
                    return;
                }

                if (isBackendProcessing()) {
                    Executors.newSingleThreadExecutor().execute(() -> {
                        byte[] videoByte = FileUtil.readFile(videoFile);
                        JSONObject fileMetadata = DeviceMetadataUtil.getVideoFileMetadata(videoFile);

                        DocumentReader.Instance().addDataToPackage(videoByte, fileMetadata, "processingVideo",
                                (action, error) -> {
                                    videoCallback(videoFile);

                                    if ((frameProcessor.finishProcessingStatus == 0 || frameProcessor.finishProcessingStatus == 6)) {
                                        notifyClientAndFinishActivity(frameProcessor.finishProcessingStatus, error);
                                    }
                                }
                        );
                    });
                } else {
                    videoCallback(videoFile);
                }
            });

            isStartRecording = true;
        }
    }

    private boolean completeVideoProcessing() {
        // While an encoder is active (state other than 4) under backend processing with recording,
        // the UI is locked and the camera closed, and false defers finishing to the encoder
        // callback.
        if (videoEncoder != null && videoEncoder.getCurrentState() != 4) {
            if (isBackendProcessing() && ProxyFunctionality.doRecordProcessingVideo()) {
                uiFragment.setCaptureBtnEnable(false);
                uiFragment.setSwapButtonEnable(false);
                uiFragment.setLightButtonEnable(false);
                uiFragment.toggleLoadingInd(true);
                setMessageText(false, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.livenessProcessing_title_processing));

                if (cameraFragment != null) {
                    cameraFragment.closeCamera();
                }
                return false;
            }
        }
        return true;
    }

    private boolean isBackendProcessing() {
        // Backend processing needs a backend configuration and offline processing, and it is off
        // in manual multipage mode with capture mode 2.
        return DocumentReader.Instance().processParams().backendProcessingConfig != null && !ProxyFunctionality.isOnlineProcessing()
                && (!DocumentReader.Instance().functionality().isManualMultipageMode() || captureMode != 2);
    }

    private void videoCallback(File videoFile) {
        IVideoEncoderCompletion completion = null;

        // Nothing is called when no completion is registered or get() returns null.
        if (DocumentReader.Instance().videoEncoderCompletion != null) {
            completion = DocumentReader.Instance().videoEncoderCompletion.get();
        }

        if (completion != null) {
            completion.onVideoRecorded(DocumentReader.Instance().videoCaptureSessionGuid.toString(), videoFile);
        }
    }

    private void resetEncoder() {
        // Drops the old encoder so setupVideoEncoderSettings can create a new one when its
        // conditions hold.
        videoEncoder = null;
        setupVideoEncoderSettings();
    }

    @Override
    protected boolean isAllowToStartActivity() {
        if (!super.isAllowToStartActivity()) {
            return false;
        }

        Intent activityStartedIntent = getIntent();
        boolean isPermissionGranted = true;
        boolean isAnyCameraAvailable = true;
        boolean isScenarioValid = true;

        // Missing extras count as granted and available; refusals finish with error 29 or 30.
        if (activityStartedIntent != null) {
            isPermissionGranted = activityStartedIntent.getBooleanExtra("PermissionGranted", true);
            isAnyCameraAvailable = activityStartedIntent.getBooleanExtra("AnyCameraAvailable", true);
        }

        if (!isPermissionGranted) {
            DocumentReader.Instance().LOG.d("Don't have permissions to use camera");

            notifyClientAndFinishActivity(4, new DocumentReaderException(29, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strApplicationDoNotHavePermission)));
            return false;
        }

        if (!isAnyCameraAvailable) {
            DocumentReader.Instance().LOG.d("Camera is not available");

            notifyClientAndFinishActivity(4, new DocumentReaderException(30, DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strCameraUnavailable)));
            return false;
        }

        // The scenario is checked only offline, and an invalid one unregisters the receiver
        // without notifying the client from here.
        if (!ProxyFunctionality.isOnlineProcessing()) {
            isScenarioValid = DocumentReaderValidator.performScenarioCheck(DocumentReader.Instance().documentReaderCompletion);
        }

        if (!isScenarioValid) {
            DocumentReader.Instance().LOG.d("Scenario is invalid");

            DocumentReader.Instance().unregisterReceiver();
            return false;
        }

        return true;
    }

    private void notifyClientAndFinishActivity(int actionToNotify, DocumentReaderException error) {
        DocumentReader.Instance().notifyClientAndFinishActivity(this, actionToNotify, error);

        // Restores the scenario kept aside for the "Locate" pass after every notification.
        if (savedScenario != null) {
            DocumentReader.Instance().processParams().setScenario(savedScenario);
        }
    }

    private boolean isSkipCurrentFrame() {
        // Checks run in order: the first three frames after opening, focus moving during
        // validation, isSkipFrames or a UI that is not ready, fit-into-frame waiting, status 0,
        // device moving during validation, an animation, and cancellation.
        if (frameProcessor.mSkippedFrames < SKIP_FRAMES_THRESHOLD) {
            DocumentReader.Instance().LOG.d("Skipping frame " + frameProcessor.mSkippedFrames + " of " + SKIP_FRAMES_THRESHOLD);

            synchronized (mutex) {
                frameProcessor.mSkippedFrames++;
                return true;
            }
        } else {
            if (frameProcessor.isSkipFocusingFrames && cameraFragment.isFocusMoving() && frameProcessor.isFramesValidation) {
                DocumentReader.Instance().LOG.d("Focusing pause, ignoring");
                return true;
            } else if (frameProcessor.isSkipFrames || !isUiReady) {
                return true;
            } else {
                if (ProxyFunctionality.isFitDocumentIntoFrame(captureMode) && frameProcessor.currentProcessingStatus == 1) {
                    return true;
                }

                if (frameProcessor.currentProcessingStatus == 0) {
                    DocumentReader.Instance().LOG.d("onFrame: Preview frame when completed already, ignoring");
                    return true;
                }

                if (mIsDeviceMoving && frameProcessor.isFramesValidation) {
                    DocumentReader.Instance().LOG.d("onFrame: Device is moving, ignoring");
                    return true;
                }

                if (animationShowing) {
                    DocumentReader.Instance().LOG.d("onFrame: Animation pause, ignoring");
                    return true;
                }

                if (isCancelProcessing) {
                    DocumentReader.Instance().LOG.d("onFrame: Processing canceled");
                    return true;
                }

                // The brightness check runs only when expectedPass contains 9. A value below the
                // threshold drops the frame, for example 3.2 against 4.0; when either value is
                // missing, the frame is accepted at once.
                int[] imageQAExpectedPass = DocumentReader.Instance().processParams().imageQA.expectedPass;

                if (imageQAExpectedPass != null) {
                    for (int value : imageQAExpectedPass) {
                        if (value == 9) {
                            Integer iso = cameraFragment.getSensorSensitivity();

                            Float brightnessValue = CameraUtil.getBrightnessValue(cameraFragment.getSensorExposureTime(), iso, cameraFragment.getAperture());
                            Double brightnessThreshold = DocumentReader.Instance().processParams().imageQA.brightnessThreshold;

                            if (brightnessValue != null && brightnessThreshold != null) {
                                if (brightnessValue < brightnessThreshold) {
                                    DocumentReader.Instance().LOG.d("Skip frame by brightness, current brightnessValue: " + brightnessValue + ", brightnessThreshold: " + brightnessThreshold);

                                    updateMetadataTextView(DocumentReader.Instance().getRegString(CaptureActivity3.this, localizationCallback, R.string.strIqBrightness) + ": " + brightnessValue);
                                    setMessageText(false, DocumentReader.Instance().getRegString(CaptureActivity3.this, localizationCallback, R.string.hint_addIllumination));
                                    return true;
                                }
                            } else {
                                DocumentReader.Instance().LOG.d("Skip brightness check, brightnessValue=" + brightnessValue + ", brightnessThreshold=" + brightnessThreshold);
                                return false;
                            }

                            break;
                        }
                    }
                }

                return false;
            }
        }
    }

    private boolean isTrackRotation() {
        // Docreader orientations 1, 3 and 4 fix layout 0, 1 and 2 without tracking. Orientation 2
        // starts in layout 2 with a forced update and still tries tracking, and without sensors
        // the fallback below sets layout 0.
        switch (ProxyProcessParams.getDocReaderOrientation(selectedScenario)) {
            case 1:
                mCurrentOrientation = 0;
                startVideoOrientation = 0;
                return false;
            case 3:
                mCurrentOrientation = 1;
                startVideoOrientation = 1;
                return false;
            case 4:
                mCurrentOrientation = 2;
                startVideoOrientation = 2;
                return false;
            case 2:
                mCurrentOrientation = 2;
                startVideoOrientation = 2;
                mForceUpdateWhenLandscape = true;
                break;
            default:
                //do nothing
                break;
        }

        // Tracking needs a raw accelerometer, an orientation listener able to detect orientation
        // and device rotation enabled.
        if (mRawAccelerometer != null && orientationEventListener.canDetectOrientation() && isDeviceRotationEnabled()) {
            orientationEventListener.enable();
            return true;
        } else {
            mCurrentOrientation = 0;
            startVideoOrientation = 0;
            return false;
        }
    }

    private void startOrientationEventListener() {
        // The listener is null after onDestroy, so both helpers do nothing then.
        if (orientationEventListener == null) {
            return;
        }
        orientationEventListener.enable();
    }

    private void stopOrientationEventListener() {
        if (orientationEventListener == null) {
            return;
        }

        orientationEventListener.disable();
    }

    private void startManualCropFeature(boolean shouldFinishActivity, DocumentReaderResults results, IDocumentReaderCompletion completion) {
        // With manual crop available and results present, this activity is finished and manual
        // crop receives the completion; otherwise the activity finishes with the stored status
        // only when the video no longer blocks it.
        if (DocumentReader.Instance().processParams().isManualCropAvailable() && results != null) {

            DocumentReader.Instance().finishActivity(CaptureActivity3.this);
            DocumentReader.Instance().LOG.d("Processing finished: start Manual Crop process");
            DocumentReader.Instance().startManualCrop(CaptureActivity3.this, completion);
            return;
        }

        DocumentReader.Instance().LOG.d("Processing finished: " + "skip manual crop, results is null: " + (results == null));

        if (shouldFinishActivity) {
            notifyClientAndFinishActivity(frameProcessor.finishProcessingStatus, null);
        }
    }

    private void stopCheckingLivenessProcess() {
        // Restores everything changed by the liveness start: listeners, focus skipping,
        // validation, buttons and saved ISO and exposure. The torch is turned off, the animation
        // is stopped and both texts are reset; the liveness flag is cleared last.
        startOrientationEventListener();
        frameProcessor.isSkipFocusingFrames = ProxyFunctionality.isSkipFocusingFrames();
        frameProcessor.isFramesValidation = true;
        uiFragment.setCaptureBtnEnable(true);
        uiFragment.setLightButtonEnable(true);
        applyCameraState();
        controlWhiteLight(false);
        uiFragment.stopHologramAnimation();
        clearCurrentTextRunnable.run();
        clearMainTextRunnable.run();
        frameProcessor.isCheckingLiveness = false;
    }

    private void resetRecognitionFrameToProcess() {
        // Marks the task idle and returns to status 1, so the next frame starts a new recognition.
        recognitionTaskFrame(true);
        frameProcessor.currentProcessingStatus = 1;
    }
}
