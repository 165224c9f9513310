/*
 * Drives the screen that reads a document's RFID chip, either through the phone's NFC adapter or
 * through an external BLE reader. Phone reads arrive as foreground-dispatch intents and are
 * wrapped in an IsoDepTag. BLE reads are driven by reader callbacks that end in a BleNfcTag and a
 * single-top relaunch of this activity. Both paths hand the tag to RfidViewModel.readNfcTag, whose
 * LiveData then drive the progress, status and result views and the final onRfidReadingFinished
 * decision to retry or finish through DocumentReader.notifyClientAndFinishActivity. The
 * isInProgress flag switches between an idle hand-and-document animation loop and a progress
 * animation. The isNeedToStopPolling flag decides whether leaving the screen stops BLE polling.
 */
package com.ralnevio.documentreader.api;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.ViewModelProvider;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.common.utils.PermissionUtil;
import com.ralnevio.documentreader.api.ble.BleWrapperCallback;
import com.ralnevio.documentreader.api.ble.callback.BleManagerCallback;
import com.ralnevio.documentreader.api.completions.IDocumentReaderBackendProcessing;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderCompletion;
import com.ralnevio.documentreader.api.config.RfidConfig;
import com.ralnevio.documentreader.api.enums.CustomizationColor;
import com.ralnevio.documentreader.api.enums.CustomizationFont;
import com.ralnevio.documentreader.api.enums.CustomizationImage;
import com.ralnevio.documentreader.api.enums.eRFID_ErrorCodes;
import com.ralnevio.documentreader.api.errors.DocReaderRfidException;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.helpers.DocumentReaderHelper;
import com.ralnevio.documentreader.api.internal.utils.NfcUtil;
import com.ralnevio.documentreader.api.internal.viewmodel.rfid.RfidViewModel;
import com.ralnevio.documentreader.api.internal.viewmodel.rfid.RfidViewModelFactory;
import com.ralnevio.documentreader.api.nfc.BleNfcTag;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.nfc.IsoDepTag;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fills the BTDeviceActivity hooks (BLE callbacks, whether to use BLE, start-up checks, service
 * connection and completion) with the RFID-specific behaviour of this screen.
 */
public class RfidActivity extends BTDeviceActivity {

    /**
     * Intent extra key for the parcelable RfidConfig read in onCreate; its tag timeout is passed
     * to IsoDepTag, and -1 is passed when no config was supplied.
     */
    public static final String RFID_CONFIG = "rfidConfig";

    /**
     * Compared with getStateCode(); together with document type 2 it selects the USA hand image
     * and the doubled vertical offsets in both animations.
     */
    private static final String AMERICAN_DOCUMENT_CODE = "USA";

    private Button enableNfcBtn;
    private ImageButton skipRfidBtn;
    private View enableNfcLayout;
    private ProgressBar loadingInd;
    private ProgressBar mProgressBar;
    private ImageView bleStateIv;

    /**
     * Milliseconds. INIT_ANIM_TIME is the entry slide while idle (runInitAnimation uses 250
     * instead during a read); DOCUMENT_ANIM_TIME is the length of each settle and loop step.
     */
    private static final int INIT_ANIM_TIME = 500;
    private static final int DOCUMENT_ANIM_TIME = 800;

    /**
     * Read by completeUsingBleDevice: true means BLE polling is stopped when the BLE session is
     * completed. It is set false when a read starts, BLE connects, the MTU changes or a new intent
     * arrives, and set true on skip, back, a final result or a failed start-up check.
     */
    public boolean isNeedToStopPolling = true;
    RfidConfig config;

    private NfcAdapter nfcAdapter;

    private ImageView readingAnimBack;
    private ImageView readingAnimFront;
    private TextView rfidStatus;
    private TextView rfidResultText;
    private View statusIndicatorLayout;
    private ImageView rfidFinishedStatus;
    private TextView rfidStatusTextView;
    private View regulaPowered;
    /**
     * Mirrors the view model's reading state; it is also read inside posted animation runnables,
     * so a change before they run alters which animation they play.
     */
    private boolean isInProgress;
    private RfidViewModel rfidViewModel;
    /**
     * Set only when DocumentReader's completion implements IRfidReaderCompletion, otherwise null
     * and every client callback below is skipped; cleared after the activity has reported its end
     * so later events don't reach the client.
     */
    IRfidReaderCompletion rfidReaderCompletion;

    private final BroadcastReceiver nfcActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only adapter-state broadcasts are handled. In BLE mode, turning phone NFC on stops
            // the external reader's polling, and turning it off restarts the MTU-then-polling
            // chain when Bluetooth is ready; in every case the enable/disable prompt is refreshed
            // afterwards.
            if (action != null && action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                if (shouldUseBleDevice()) {
                    if (isNfcAdapterEnable()) {
                        if (bleManager != null && bleManager.isConnected()) {
                            bleManager.stopPolling();
                        }
                    } else {
                        if (isBluetoothReadyForUse()) {
                            requestNewMtu();
                        }
                    }
                }
                checkAdapterEnabled();
            }
        }
    };

    /**
     * animatorSet runs the back image's loop and animatorSetFront the front image's; keeping them
     * as fields lets updateProcessingViewState and onPause cancel the running loop.
     */
    AnimatorSet animatorSet = new AnimatorSet();
    AnimatorSet animatorSetFront = new AnimatorSet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that any overridden method the base class calls during
        // creation, such as isAllowToStartActivity which tests nfcAdapter, already sees the
        // adapter.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null) {
            // config may stay null; handleNFCIntent then passes -1 as the tag timeout.
            config = intent.getParcelableExtra(RFID_CONFIG);
        }

        // When base creation has flagged the activity to finish, no layout, view model or
        // observers are set up.
        if (isFinishCreationActivity) {
            return;
        }
        IDocumentReaderCompletion completion = DocumentReader.Instance().documentReaderCompletion;
        if(completion instanceof IRfidReaderCompletion) {
            rfidReaderCompletion = (IRfidReaderCompletion)completion;
        }

        setContentView(R.layout.reg_activity_rfid);

        // landscape variants of the configured orientation
        if (ProxyFunctionality.getOrientation() == 2
            || ProxyFunctionality.getOrientation() == 3
            || ProxyFunctionality.getOrientation() == 4) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (ProxyFunctionality.getOrientation() == 1) {
            // Value 1 forces portrait; any other value leaves the requested orientation unchanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        enableNfcLayout = findViewById(R.id.enableNfcLayout);
        skipRfidBtn = findViewById(R.id.skipRfidBtn);
        enableNfcBtn = findViewById(R.id.rfidEnableBtn);
        loadingInd = findViewById(R.id.rfidProgress);
        mProgressBar = findViewById(R.id.loadingPb);
        bleStateIv = findViewById(R.id.bleStateIv);
        if (!ProxyFunctionality.isShowCloseButton()) {
            // INVISIBLE rather than GONE, so the layout keeps the button's space.
            skipRfidBtn.setVisibility(View.INVISIBLE);
        }

        statusIndicatorLayout = findViewById(R.id.statusLayout);

        rfidResultText = findViewById(R.id.rfidStatusText);
        rfidStatus = findViewById(R.id.rfidStatus);
        rfidStatusTextView = findViewById(R.id.rfidStatusTextView);
        rfidStatusTextView.setText(DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strPlacePhoneOnDoc));
        readingAnimBack = findViewById(R.id.nfcAnimationBack);
        readingAnimFront = findViewById(R.id.nfcAnimationFront);
        rfidFinishedStatus = findViewById(R.id.rfidStatusIndicator);
        regulaPowered = findViewById(R.id.regulaLogoLayout);

        // The ViewModel outlives configuration changes, so after a rotation isInProgress is
        // restored from its reading state; a null state counts as false.
        rfidViewModel = new ViewModelProvider(this, new RfidViewModelFactory(getApplication())).get(RfidViewModel.class);
        isInProgress = Boolean.TRUE.equals(rfidViewModel.getReadingState().getValue());
        // initElementsBehavior always ends by starting the idle animation through retry; when a
        // read is already running, the call below switches straight to the progress view and
        // cancels that loop.
        initElementsBehavior();

        if (isInProgress) {
            updateProcessingViewState(true);
        }

        // Sets isNeedToStopPolling first so completeUsingBleDevice stops BLE polling, then reports
        // action code 3 with no results. enableNfcLayout later replaces this listener.
        skipRfidBtn.setOnClickListener(view -> {
            DocumentReader.Instance().LOG.d("Clicked on skip button");

            isNeedToStopPolling = true;

            completeUsingBleDevice();

            DocumentReader.Instance().notifyClientAndFinishActivity(RfidActivity.this, 3, null);
        });
        // LiveData redelivers its current value on observe; comparing with isInProgress skips that
        // replay, already applied in onCreate, and any repeated value.
        rfidViewModel.getReadingState().observe(this, reading -> {
            if (reading != null && reading != isInProgress) {
                updateProcessingViewState(reading);
            }
        });
        rfidViewModel.getDataGroupState().observe(this, dataGroup -> {
            if (dataGroup == null) return;
            rfidStatus.setText(dataGroup);
        });
        rfidViewModel.getProgressState().observe(this, progress -> {
            if (progress == null) return;
            int progressValue = progress.getProgress();
            // A progress of 42 shows the bar at 42; 101 or -1 leaves the bar as it was.
            if (progressValue >= 0 && progressValue <= 100) {
                loadingInd.setVisibility(View.VISIBLE);
                loadingInd.setProgress(progressValue);
            }
            // A new single-thread executor is created for every progress event, so the client's
            // onProgress never runs on the main thread; it is shut down behind its one task.
            // Values outside 0..100 still reach the client even though the bar ignores them.
            ExecutorService progressExecutor = Executors.newSingleThreadExecutor();
            progressExecutor.execute(() -> {
                IRfidReaderCompletion rfidReaderCompletion = this.rfidReaderCompletion;
                if (rfidReaderCompletion != null) {
                    rfidReaderCompletion.onProgress(progress);
                }
            });
            progressExecutor.shutdown();
        });
        // Final results are handled by onRfidReadingFinished, which ignores null.
        rfidViewModel.getFinishReadingState().observe(this, this::onRfidReadingFinished);
        rfidViewModel.getRfidProcessState().observe(this, rfidProcessState -> {
            if (rfidProcessState == null) return;
            int action = rfidProcessState.getAction();
            // Only process actions 0 and 3 clear SyncManager's data.
            if ((action == 0) || (action == 3)) {
                SyncManager.getInstance().clearData();
            }
        });

        // Any emission, whatever its value, finishes with action 6, the current results and a
        // timeout exception, then drops the client completion.
        rfidViewModel.getRfidTimeoutState().observe(this, aBoolean -> {
            DocumentReader.Instance().notifyClientAndFinishActivity(
                    RfidActivity.this,
                    6,
                    DocumentReader.Instance().documentReaderResults,
                    new DocumentReaderException("Rfid reader timeout")
            );
            rfidReaderCompletion = null;
        });

        // The lambda parameter shadows the field isInProgress. A session is started when the value
        // is null or false; true means creation is already under way.
        rfidViewModel.getCreateBackendSession().observe(this, isInProgress -> {
            if (isInProgress != null && isInProgress) return;
            startBackendSession(rfidViewModel.getDocumentReaderBackendProcessingCallback());
        });

        // mProgressBar is the spinner for backend session creation, separate from the chip-read
        // bar loadingInd.
        rfidViewModel.getCreateBackendSessionInProgress().observe(this, isCreating -> mProgressBar.setVisibility(isCreating ? View.VISIBLE : View.GONE));

        // A non-null exception from starting backend processing finishes the activity with action
        // 4; null is ignored.
        rfidViewModel.getOnStartBackendProcessingResult().observe(this, documentReaderException -> {
            if (documentReaderException != null) {
                DocumentReader.Instance().notifyClientAndFinishActivity(
                        RfidActivity.this,
                        4,
                        documentReaderException
                );
            }
        });
    }

    /**
     * Does nothing when processParams has no backendProcessingConfig or online processing is on;
     * otherwise DocumentReader opens the session with the callback before the view model is told
     * it started.
     */
    private void startBackendSession(IDocumentReaderBackendProcessing callback) {
        if (DocumentReader.Instance().processParams().backendProcessingConfig == null || ProxyFunctionality.isOnlineProcessing())
            return;
        DocumentReader.Instance().startBackendSession(callback);
        rfidViewModel.startBackendSession();
    }

    /**
     * Shows the overlay in one of two modes: true asks the user to turn NFC on for phone reading,
     * false asks to turn it off because an external reader with RFID is in use. Both modes send
     * the button to the system NFC settings screen, and the listeners are reassigned on every
     * call.
     */
    private void enableNfcLayout(boolean isEnableNfcState) {
        enableNfcLayout.setVisibility(View.VISIBLE);
        ImageView enableImageView = findViewById(R.id.rfidEnableImageView);
        TextView enableNfcTextView = findViewById(R.id.enableNfcTextView);
        TextView rfidEnableTextView = findViewById(R.id.rfidEnableTextView);
        if (isEnableNfcState) {
            enableImageView.setImageResource(R.drawable.reg_enable_nfc);
            enableImageView.setTag(R.drawable.reg_enable_nfc);
            rfidEnableTextView
                    .setText(DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strEnableNfcDescription));
            enableNfcTextView
                    .setText(DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strPleaseEnableNfc));
            enableNfcBtn.setText(DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strEnableNFC));
        } else {
            enableImageView.setImageResource(R.drawable.reg_disable_nfc);
            enableImageView.setTag(R.drawable.reg_disable_nfc);
            rfidEnableTextView
                    .setText(DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strDisableNfcDescription));
            enableNfcTextView
                    .setText(DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strPleaseDisableNfc));
            enableNfcBtn.setText(DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strDisableNFC));
        }

        enableNfcBtn.findViewById(R.id.rfidEnableBtn).setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_NFC_SETTINGS)));

        // Replaces the onCreate skip listener; the difference is that this one also drops
        // rfidReaderCompletion after reporting.
        skipRfidBtn.setOnClickListener(v -> {
            DocumentReader.Instance().LOG.d("Clicked on skip button");
            isNeedToStopPolling = true;
            completeUsingBleDevice();
            DocumentReader.Instance().notifyClientAndFinishActivity(RfidActivity.this, 3, null);
            rfidReaderCompletion = null;
        });
    }

    /**
     * Shows the logo as the initialization response dictates and hides the BLE icon until
     * initReadingMethod decides. The back image is the USA hand for code "USA" with type 2, the
     * passport hand for other type-2 results and the ID hand for every other type. retry then
     * starts the idle animation.
     */
    private void initElementsBehavior() {
        regulaPowered.setVisibility(DocumentReader.Instance().initializationResponse.isShowLogo() ? View.VISIBLE : View.INVISIBLE);
        bleStateIv.setVisibility(View.INVISIBLE);

        int resultsType = DocumentReaderHelper.getDocumentType(DocumentReader.Instance().documentReaderResults);
        String stateCode = getStateCode();

        if (stateCode != null && resultsType == 2 && stateCode.equals(AMERICAN_DOCUMENT_CODE)) {
            readingAnimBack.setImageResource(R.drawable.reg_left_hand_usa);
            readingAnimBack.setTag(R.drawable.reg_left_hand_usa);
        } else {
            if (resultsType == 2) {
                readingAnimBack.setImageResource(R.drawable.reg_left_hand_pass);
                readingAnimBack.setTag(R.drawable.reg_left_hand_pass);
            } else {
                readingAnimBack.setImageResource(R.drawable.reg_left_hand_id);
                readingAnimBack.setTag(R.drawable.reg_left_hand_id);
            }
        }

        initReadingMethod();

        retry();
    }

    private void initReadingMethod() {
        // A connected BLE device without RFID leaves the icon hidden; otherwise the icon appears
        // only when authenticator reading is configured.
        if (bleManager != null && bleManager.isConnected() && !ProxyFunctionality.isBleDeviceWithRfid(bleManager)) {
            return;
        }
        if (ProxyFunctionality.isUseAuthenticatorForReadRfid()) {
            bleStateIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true enters the reading view, false returns to the idle view with the skip button shown
     * again and the idle animation restarted through setImagesAndAnimate.
     */
    private void updateProcessingViewState(boolean value) {
        isInProgress = value;
        if (isInProgress) {
            isNeedToStopPolling = false;
            // A pending retryAfterError would reset the screen in the middle of this read, so it
            // is removed.
            HANDLER.removeCallbacks(retryAfterError);
            rfidStatus.setText(DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strEstablishingConnection));
            skipRfidBtn.setVisibility(View.INVISIBLE);
            statusIndicatorLayout.setVisibility(View.GONE);

            // Listeners go first because AnimatorSet.cancel ends with onAnimationEnd, and the loop
            // listener added in setImagesAndAnimate would otherwise restart both sets.
            animatorSetFront.removeAllListeners();
            animatorSet.cancel();
            animatorSetFront.cancel();

            readingAnimFront.setImageResource(R.drawable.reg_rfid_progress_animation);

            // Only drawables that implement Animatable are started; any other drawable is shown
            // static.
            if (readingAnimFront.getDrawable() instanceof Animatable) {
                ((Animatable) readingAnimFront.getDrawable()).start();
            }
            rfidStatusTextView.setText(DocumentReader.Instance().getRegString(this, localizationCallback, R.string.hint_stayStill));
        } else {
            if (ProxyFunctionality.isShowCloseButton()) {
                skipRfidBtn.setVisibility(View.VISIBLE);
            }
            setImagesAndAnimate();
        }
    }

    @Override
    protected BleManagerCallback getBleManagerCallbacks() {
        // The base class registers these callbacks with the BLE manager; onPause removes them
        // again.
        return bleManagerCallbacks;
    }

    @Override
    protected boolean shouldUseBleDevice() {
        // BLE mode is chosen solely by the authenticator-for-RFID setting.
        return ProxyFunctionality.isUseAuthenticatorForReadRfid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DocumentReader.Instance().LOG.d("onResume");
        performCustomization();

        try {
            IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
            registerReceiver(nfcActionReceiver, filter);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.e(e);
        }

        checkAdapterEnabled();
    }

    /**
     * Sizes are taken inside post() runnables, after layout; read earlier they would be 0 and
     * every offset derived from them would be 0.
     */
    private float getBackAnimHeight() {
        return readingAnimFront.getHeight();
    }

    private float getBackAnimWidth() {
        return readingAnimFront.getWidth();
    }

    private float getFrontAnimHeight() {
        return readingAnimFront.getHeight();
    }

    private float getFrontAnimWidth() {
        return readingAnimFront.getWidth();
    }

    /**
     * Null when there are no results; otherwise the value of text field type 1, which may itself
     * be null.
     */
    private String getStateCode() {
        if (DocumentReader.Instance().documentReaderResults != null) {
            return DocumentReader.Instance().documentReaderResults.getTextFieldValueByType(1);
        }
        return null;
    }

    /**
     * Fades the back image in while sliding it right by a fifth of the width and up from five
     * times imgDiff. With width 500 and imgDiff 40, X goes 0 to 100 and Y goes 200 to 0.
     */
    private ObjectAnimator getInitBackObjectAnimator(float imgDiff) {
        float deltaMove = getBackAnimWidth() / 5;

        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, deltaMove);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, imgDiff * 5, 0);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1);

        return ObjectAnimator.ofPropertyValuesHolder(readingAnimBack, holder3, holder1, holder2);
    }

    /**
     * Fades the front image in, moves X from its current value to -deltaMove and Y from 3*imgDiff
     * to imgDiff. With deltaMove 100 and imgDiff 100, X ends at -100 and Y runs 300 to 100; with
     * imgDiff 0, as during a read, Y stays 0.
     */
    private ObjectAnimator getInitFrontObjectAnimator(float imgDiff, float deltaMove) {
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -deltaMove);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, imgDiff * 3, imgDiff);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1);

        return ObjectAnimator.ofPropertyValuesHolder(readingAnimFront, holder3, holder1, holder2);
    }

    /**
     * Plays the entry slide; post() defers the work until the views are measured. The duration is
     * fixed when this is called, but isInProgress is read again inside the posted runnables and
     * the end listener. Only the idle path chains runLoopAnimation.
     */
    private void runInitAnimation(Runnable runLoopAnimation) {

        final int duration = isInProgress ? 250 : INIT_ANIM_TIME;

        readingAnimBack.post(() -> {
            float imgDiff = getBackAnimHeight() / 10;
            ObjectAnimator objectAnimatorBack = getInitBackObjectAnimator(imgDiff);
            objectAnimatorBack.setDuration(duration);

            if (isInProgress) {
                objectAnimatorBack.start();
            } else {

                // After a 700 ms pause the back image settles to imgDiff/4, the value at which the
                // loop's first back step starts, so the loop begins without a jump.
                ObjectAnimator objectAnimatorBack2 = ObjectAnimator.ofFloat(readingAnimBack, View.TRANSLATION_Y, imgDiff / 4);
                objectAnimatorBack2.setStartDelay(700);
                objectAnimatorBack2.setDuration(DOCUMENT_ANIM_TIME);

                AnimatorSet set = new AnimatorSet();
                set.playSequentially(objectAnimatorBack, objectAnimatorBack2);
                set.start();
            }
        });

        readingAnimFront.post(() -> {
            float deltaMove = getFrontAnimWidth() / 4;

            if (isInProgress) {
                ObjectAnimator objectAnimatorFront = getInitFrontObjectAnimator(0, deltaMove);
                objectAnimatorFront.setDuration(duration);
                objectAnimatorFront.start();
            } else {
                // Front offset is a sixth of the height, doubled for USA type 2, kept for other
                // type 2 and scaled by 0.7 otherwise; for height 600 that gives 200, 100 or 70.
                int resultsType = DocumentReaderHelper.getDocumentType(DocumentReader.Instance().documentReaderResults);
                float imgDiff = getFrontAnimHeight() / 6;
                String stateCode = getStateCode();
                if (stateCode != null && resultsType == 2 && stateCode.equals(AMERICAN_DOCUMENT_CODE)) { //USA
                    imgDiff *= 2;
                } else if (resultsType == 2) { //passport
                    //ignore
                } else { //ID
                    imgDiff *= 0.7f;
                }

                ObjectAnimator objectAnimatorFront = getInitFrontObjectAnimator(imgDiff, deltaMove);
                objectAnimatorFront.setDuration(duration);

                // The front image settles from imgDiff back to 0, the value where the loop's first
                // front step starts.
                ObjectAnimator objectAnimatorFront2 = ObjectAnimator.ofFloat(readingAnimFront, View.TRANSLATION_Y, imgDiff, 0);
                objectAnimatorFront2.setStartDelay(700);
                objectAnimatorFront2.setDuration(DOCUMENT_ANIM_TIME);

                AnimatorSet initAnimation = new AnimatorSet();
                initAnimation.playSequentially(objectAnimatorFront, objectAnimatorFront2);
                initAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // The loop is started only if no read began during the entry slide, so it
                        // never overwrites the progress animation.
                        if (!isInProgress) {
                            runLoopAnimation.run();
                        }
                    }
                });
                initAnimation.start();
            }
        });
    }

    /**
     * Runs the idle entry slide, then the endless loop. Back steps use height/10: after 1000 ms
     * imgDiff/4 to imgDiff/8, after 2500 ms to 0, after 300 ms back to imgDiff/4, ending where
     * they started.
     */
    private void setImagesAndAnimate() {
        runInitAnimation(new Runnable() {
            @Override
            public void run() {
                readingAnimBack.post(() -> {
                    float imgDiff = getBackAnimHeight() / 10;
                    ObjectAnimator objectAnimatorBackF1 = ObjectAnimator.ofFloat(readingAnimBack, View.TRANSLATION_Y, imgDiff / 4, imgDiff / 8);
                    objectAnimatorBackF1.setStartDelay(1000);
                    objectAnimatorBackF1.setDuration(DOCUMENT_ANIM_TIME);

                    ObjectAnimator objectAnimatorBackF2 = ObjectAnimator.ofFloat(readingAnimBack, View.TRANSLATION_Y, imgDiff / 8, 0);
                    objectAnimatorBackF2.setStartDelay(2500);
                    objectAnimatorBackF2.setDuration(DOCUMENT_ANIM_TIME);

                    ObjectAnimator objectAnimatorBackF4 = ObjectAnimator.ofFloat(readingAnimBack, View.TRANSLATION_Y, 0, imgDiff / 4);
                    objectAnimatorBackF4.setStartDelay(300);
                    objectAnimatorBackF4.setDuration(DOCUMENT_ANIM_TIME);

                    animatorSet.playSequentially(objectAnimatorBackF1, objectAnimatorBackF2, objectAnimatorBackF4);
                    animatorSet.start();
                });

                readingAnimFront.post(() -> {
                    int resultsType = DocumentReaderHelper.getDocumentType(DocumentReader.Instance().documentReaderResults);
                    // Front loop for height 600: a passport gives imgDiff 120, moving 0 to 20,
                    // then to 60, then to 0; USA gives imgDiff 240 with coef 1.2, moving 0 to
                    // about 33.3, then to 144, then to 0; an ID gives 84.
                    float imgDiff = getFrontAnimHeight() / 5;
                    String stateCode = getStateCode();
                    float coef = 1;
                    if (stateCode != null && resultsType == 2 && stateCode.equals(AMERICAN_DOCUMENT_CODE)) { //USA
                        imgDiff *= 2;
                        coef = 1.2f;
                    } else if (resultsType == 2) { //passport
                        //ignore
                    } else { //ID
                        imgDiff *= 0.7f;
                    }
                    ObjectAnimator objectAnimatorFrontF1 = ObjectAnimator.ofFloat(readingAnimFront, View.TRANSLATION_Y, 0, imgDiff / (6 * coef));
                    objectAnimatorFrontF1.setStartDelay(1000);
                    objectAnimatorFrontF1.setDuration(DOCUMENT_ANIM_TIME);

                    ObjectAnimator objectAnimatorFrontF2 = ObjectAnimator.ofFloat(readingAnimFront, View.TRANSLATION_Y, coef * imgDiff / 2);
                    objectAnimatorFrontF2.setStartDelay(2500);
                    objectAnimatorFrontF2.setDuration(DOCUMENT_ANIM_TIME);

                    ObjectAnimator objectAnimatorFrontF4 = ObjectAnimator.ofFloat(readingAnimFront, View.TRANSLATION_Y, 0);
                    objectAnimatorFrontF4.setStartDelay(500);
                    objectAnimatorFrontF4.setDuration(DOCUMENT_ANIM_TIME);

                    animatorSetFront.playSequentially(objectAnimatorFrontF1, objectAnimatorFrontF2, objectAnimatorFrontF4);
                    animatorSetFront.start();
                });

                // When the front set ends, both sets are restarted, so the back loop is
                // re-synchronised to the front one each cycle. Removing this listener, as
                // updateProcessingViewState and onPause do, is what stops the loop.
                animatorSetFront.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animatorSetFront.start();
                        animatorSet.start();
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        // Foreground dispatch is stopped only under the conditions checkAdapterEnabled requires to
        // have set it up: adapter enabled and NFC permission granted.
        super.onPause();
        DocumentReader.Instance().LOG.d("onPause");

        if (isNfcAdapterEnable() && PermissionUtil.isPermissionGranted(getApplicationContext(), Manifest.permission.NFC)) {
            NfcUtil.stopForegroundDispatch(this, nfcAdapter);
        }

        try {
            // unregisterReceiver throws for a receiver that isn't registered; that is logged and
            // ignored.
            unregisterReceiver(nfcActionReceiver);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.e(e);
        }

        if (bleManager != null) {
            bleManager.removeCallback(bleManagerCallbacks);
        }

        // Listener removed before cancel so the cancel doesn't restart the front loop while
        // paused.
        animatorSetFront.removeAllListeners();
        animatorSetFront.cancel();
        DocumentReader.Instance().LOG.d("OnPause: all reg_done");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DocumentReader.Instance().LOG.d("onNewIntent");

        String action = intent.getAction();
        handleNFCIntent(intent, action != null && action.equals(NfcAdapter.ACTION_TECH_DISCOVERED));

        isNeedToStopPolling = false;
    }

    @Override
    public void onBackPressed() {
        isNeedToStopPolling = true;
        DocumentReader.Instance().universalDataTransceiver.nfcTag = null;
        SyncManager.getInstance().clearData();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending callback and message on HANDLER, including retryAfterError and the
        // delayed finish from onRfidReadingFinished, so neither runs after destruction.
        HANDLER.removeCallbacksAndMessages(null);
    }

    /**
     * Both paths end in readNfcTag with the transceiver's rfidRequestCompletion. The client hears
     * onChipDetected first, even for intents that are then dropped. On the phone path a missing
     * tag or a tag without IsoDep returns silently.
     */
    private void handleNFCIntent(Intent intent, boolean isNewIntent) {
        DocumentReader.Instance().LOG.d("Intent received");

        IUniversalNfcTag nfcTag;

        if (rfidReaderCompletion != null) {
            rfidReaderCompletion.onChipDetected();
        }

        if (isNewIntent) {
            String action = intent.getAction();
            DocumentReader.Instance().LOG.d("NfcAdapter.ACTION: " + action);

            if (action != null && action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
                DocumentReader.Instance().LOG.d("Chip reading started!");
                Tag nfcTagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                DocumentReader.Instance().LOG.d("nfcTag extracted from NfcAdapter.EXTRA_TAG");
                if (nfcTagFromIntent == null) return;
                IsoDep isoDep = IsoDep.get(nfcTagFromIntent);
                DocumentReader.Instance().LOG.d("IsoDep.get(nfcTag) successful");
                if (isoDep == null) return;
                DocumentReader.Instance().LOG.d("Passing to fragment");
                nfcTag = new IsoDepTag(isoDep, config != null ? config.getTagTimeout() : -1);
            } else {
                return;
            }
        } else {
            nfcTag = rfidViewModel.getNfcTag();
        }

        rfidViewModel.readNfcTag(nfcTag, DocumentReader.Instance().universalDataTransceiver.rfidRequestCompletion);
    }

    /**
     * Each callback moves the BLE reader one step: a battery value leads to the MTU request, an
     * MTU change starts polling, a parameters response powers the card on, and an ATR response
     * stores a BleNfcTag and relaunches this activity so the read runs through handleNFCIntent.
     */
    private final BleManagerCallback bleManagerCallbacks = new BleWrapperCallback() {
        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            DocumentReader.Instance().LOG.d("BLE has connected");

            // Clearing the flag makes completeUsingBleDevice keep polling running until skip, back
            // or a final result sets it again.
            isNeedToStopPolling = false;

            if (btDeviceHelpFragment != null && btDeviceHelpFragment.isVisible()) {
                btDeviceHelpFragment.dismiss();
            }

            bleStateIv.setImageResource(R.drawable.reg_1110);

            // Only devices that report battery get the level drawn onto the icon.
            if (ProxyFunctionality.isBleDeviceWithBattery(bleManager)) {
                updateBatteryLevel(bleManager.getBatteryValue(), bleStateIv);
            }
        }

        @Override
        public void onDeviceStopSearching() {
            DocumentReader.Instance().LOG.d("onDeviceStopSearching");

            // A search that ended without a connection opens the help dialog.
            if (!bleManager.isConnected()) {
                showBTDeviceHelpDialog();
            }
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            bleStateIv.setImageResource(R.drawable.reg_1110_disconnect);
            showBTDeviceHelpDialog();
        }

        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            DocumentReader.Instance().LOG.d("Connection loss");
            // A link loss is handled exactly like a disconnection: disconnected icon and help
            // dialog.
            onDeviceDisconnected(device);
        }

        @Override
        public void onCardStatusChanged(byte[] response, boolean cardPresent) {
            // A present card leads to powerOff; an absent one is reported to the BleNfcTag held by
            // the view model.
            if (cardPresent) {
                bleManager.powerOff();
            } else {
                ((BleNfcTag) rfidViewModel.getNfcTag()).cardAbsent();
            }
        }

        @Override
        public void onMtuChanged(int mtu) {
            // Any MTU value starts polling; requestNewMtu passes 512 here directly when the MTU is
            // already at its maximum.
            isNeedToStopPolling = false;
            bleManager.startPolling();
        }

        @Override
        public void onReceivedATRResponse(byte[] response) {
            // The tag is kept in the view model, then FLAG_ACTIVITY_SINGLE_TOP delivers the
            // action-less intent to this instance's onNewIntent instead of creating a new
            // activity.
            rfidViewModel.setNfcTag(new BleNfcTag(bleManager));

            Intent intent = new Intent(RfidActivity.this, RfidActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        @Override
        public void onParametersResponse(byte[] response) {
            bleManager.powerOn();
        }

        @Override
        public void onBatteryValueReceived(int value) {
            DocumentReader.Instance().LOG.d("onCharacteristicNotified battery level: " + value);

            // The MTU request continues the chain toward polling; onDeviceConnected(null) then
            // redraws the icon with the battery level, and it never reads the device argument.
            requestNewMtu();
            bleManagerCallbacks.onDeviceConnected(null);
        }
    };

    /**
     * Posted after a restartable error; a new read that starts first removes it.
     */
    private final Runnable retryAfterError = () -> {
        // Cleared first so that runInitAnimation, reached through retry, uses the idle 500 ms
        // entry and chains the loop; the view model's read state is cleared afterwards.
        isInProgress = false;
        retry();
        rfidViewModel.clearState();
    };

    /**
     * Restores the idle screen: placement hint, empty status, hidden result, right-hand image and
     * a fresh idle animation. Called from initElementsBehavior and retryAfterError.
     */
    void retry() {
        String message = DocumentReader.Instance().getRegString(this, localizationCallback, R.string.strPlacePhoneOnDoc);
        if (ProxyFunctionality.isShowCloseButton()) {
            skipRfidBtn.setVisibility(View.VISIBLE);
        }
        rfidStatus.setText(null);
        rfidStatusTextView.setText(message);
        statusIndicatorLayout.setVisibility(View.GONE);

        readingAnimFront.setImageResource(R.drawable.reg_right_hand);
        readingAnimFront.setTag(R.drawable.reg_right_hand);

        setImagesAndAnimate();
    }

    private void checkAdapterEnabled() {
        // Three cases: an external reader with RFID shows the disable-NFC prompt while phone NFC
        // is on; phone reading hides the prompt when NFC is on and shows the enable prompt when it
        // is off; any other BLE setup leaves the overlay unchanged.
        if (ProxyFunctionality.isBleDeviceWithRfid(bleManager)) {
            if (isNfcAdapterEnable()) {
                enableNfcLayout(false);
            } else {
                enableNfcLayout.setVisibility(View.GONE);
            }
        } else if (!shouldUseBleDevice()) {
            if (isNfcAdapterEnable()) {
                enableNfcLayout.setVisibility(View.GONE);
                // Foreground dispatch, which routes NFC intents to onNewIntent, needs
                // DocumentReader to be ready and the NFC permission; without it no phone tag
                // reaches this activity.
                if (DocumentReader.Instance().isReady() && PermissionUtil.isPermissionGranted(getApplicationContext(), Manifest.permission.NFC)) {
                    NfcUtil.setupForegroundDispatch(this, nfcAdapter);
                }
            } else {
                enableNfcLayout(true);
            }
        }
    }

    /**
     * bringToFront keeps the result panel drawn above the animated images.
     */
    private void displayRfidResult(Drawable rfidResultDrawable, String rfidResultString) {
        rfidResultText.setText(rfidResultString);
        rfidFinishedStatus.setImageDrawable(rfidResultDrawable);
        if (rfidFinishedStatus.getDrawable() instanceof Animatable) {
            ((Animatable) rfidFinishedStatus.getDrawable()).start();
        }
        statusIndicatorLayout.setVisibility(View.VISIBLE);
        statusIndicatorLayout.bringToFront();
    }

    @Override
    public void performCustomization() {
        ((LayerDrawable) loadingInd.getProgressDrawable()).getDrawable(2).setColorFilter(getResources().getColor(R.color.blackText), PorterDuff.Mode.SRC);
        updateUi();
    }

    private void updateUi() {
        // The alpha is forced to 255, so 0x80112233 becomes 0xFF112233 and the background is
        // always opaque.
        int rfidProcessingScreenBackgroundColor = ColorUtils.setAlphaComponent((int)ProxyParamsCustomization.getColor(CustomizationColor.RFID_PROCESSING_SCREEN_BACKGROUND, getResources()), 255);
        View contentView = findViewById(android.R.id.content);
        contentView.getRootView().setBackgroundColor(rfidProcessingScreenBackgroundColor);
        statusIndicatorLayout.setBackgroundColor(rfidProcessingScreenBackgroundColor);
        enableNfcLayout.setBackgroundColor(rfidProcessingScreenBackgroundColor);
        LayerDrawable progressBarDrawable = (LayerDrawable) loadingInd.getProgressDrawable();
        // Layer 2 takes the progress color with SRC and layer 0 the track color with SRC_OVER.
        progressBarDrawable.getDrawable(2).setColorFilter((int)ProxyParamsCustomization.getColor(CustomizationColor.RFID_PROCESSING_SCREEN_PROGRESS_BAR,getResources()), PorterDuff.Mode.SRC);
        progressBarDrawable.getDrawable(0).setColorFilter((int)ProxyParamsCustomization.getColor(CustomizationColor.RFID_PROCESSING_SCREEN_PROGRESS_BAR_BACKGROUND,getResources()), PorterDuff.Mode.SRC_OVER);
        mProgressBar.getIndeterminateDrawable().setColorFilter((int)ProxyParamsCustomization.getColor(CustomizationColor.RFID_PROCESSING_SCREEN_LOADING_BAR,getResources()), PorterDuff.Mode.SRC_ATOP);
        rfidStatusTextView.getBackground().setTint((int)ProxyParamsCustomization.getColor(CustomizationColor.RFID_PROCESSING_SCREEN_HINT_LABEL_BACKGROUND,getResources()));
        rfidStatusTextView.setTextColor((int)ProxyParamsCustomization.getColor(CustomizationColor.RFID_PROCESSING_SCREEN_HINT_LABEL_TEXT,getResources()));
        rfidStatus.setTextColor((int)ProxyParamsCustomization.getColor(CustomizationColor.RFID_PROCESSING_SCREEN_PROGRESS_LABEL_TEXT,getResources()));
        rfidResultText.setTextColor((int)ProxyParamsCustomization.getColor(CustomizationColor.RFID_PROCESSING_SCREEN_RESULT_LABEL_TEXT,getResources()));
        ProxyParamsCustomization.setTextFont(CustomizationFont.RFID_PROCESSING_SCREEN_HINT_LABEL, this, rfidStatusTextView);
        ProxyParamsCustomization.setTextFont(CustomizationFont.RFID_PROCESSING_SCREEN_PROGRESS_LABEL, this, rfidStatus);
        ProxyParamsCustomization.setTextFont(CustomizationFont.RFID_PROCESSING_SCREEN_RESULT_LABEL, this, rfidResultText);
        ProxyParamsCustomization.setTextFontSize(CustomizationFont.RFID_PROCESSING_SCREEN_HINT_LABEL, this, rfidStatusTextView);
        ProxyParamsCustomization.setTextFontSize(CustomizationFont.RFID_PROCESSING_SCREEN_PROGRESS_LABEL, this, rfidStatus);
        ProxyParamsCustomization.setTextFontSize(CustomizationFont.RFID_PROCESSING_SCREEN_RESULT_LABEL, this, rfidResultText);
    }

    @Override
    public void performRequestFromCore(RequestResponseData responseData, boolean isSync, String hash) {
        //ignore
    }

    /**
     * Three outcomes. A restartable error code or an invalidated session shows the failure and
     * schedules a retry while the activity stays open. Code 1 finishes at once with action 0 and
     * no error. Any other code shows the failure and finishes with action 4 after 2000 ms.
     */
    public void onRfidReadingFinished(DocumentReaderResults results) {
        if (results == null) return;
        rfidStatus.setText(null);
        loadingInd.setVisibility(View.INVISIBLE);

        int action = 0;
        // on a retry attempt the failure is shown but the activity stays open
        boolean finishAfterError = true;
        int errorCode = results.rfidResult;

        // The client hears onRetryReadChip, and retryAfterError runs after the delay set by the
        // reg_rfid_activity_error_timeout integer unless a new read removes it first.
        if (NfcUtil.isRestartRfidErrorCode(errorCode) || SharedObject.rfidSessionWasInvalidated) {
                DocumentReader.Instance().LOG.d("Processing finished: failed with retry attempt");
                if (rfidReaderCompletion != null) {
                    rfidReaderCompletion.onRetryReadChip(new DocReaderRfidException(errorCode));
                }
                HANDLER.postDelayed(retryAfterError, getResources().getInteger(R.integer.reg_rfid_activity_error_timeout));
                finishAfterError = false;
                action = 4;
        } else {
            DocumentReader.Instance().LOG.d("Processing finished: closing RFIDActivity, code: " + errorCode);

            // For example code 1 gives action 0 and the immediate finish at the end; a code of 5
            // gives action 4, a translated failure message and the delayed finish.
            action = errorCode == 1 ? 0 : 4;
            isNeedToStopPolling = true;
        }

        if (action == 4) {
            String dataMessage = eRFID_ErrorCodes.getTranslation(this, errorCode);
            String message = DocumentReader.Instance().getRegString(this, localizationCallback, R.string.RFID_Error_Failed) + "\n" + dataMessage;

            DocumentReaderException error = new DocumentReaderException(message);
            Drawable resultDrawable = ProxyParamsCustomization.getImage(CustomizationImage.RFID_PROCESSING_SCREEN_FAILURE_IMAGE,
                    getDrawable(R.drawable.reg_ic_error));
            displayRfidResult(resultDrawable, message);

            if (finishAfterError) {
                int finalAction = action;
                // The 2000 ms delay keeps the failure indicator visible before finishing;
                // onDestroy removes this runnable if the activity goes first.
                HANDLER.postDelayed(() -> {
                    DocumentReader.Instance().LOG
                            .d("Processing finished: finished with " + finalAction + " action, exception: " + error);
                    DocumentReader.Instance().notifyClientAndFinishActivity(RfidActivity.this, finalAction, error);
                    rfidReaderCompletion = null;
                }, 2000);
            }
            return;
        }

        DocumentReader.Instance().LOG
                .d("Processing finished: finished with " + action);
        DocumentReader.Instance().notifyClientAndFinishActivity(RfidActivity.this, action, null);
    }

    @Override
    protected boolean isAllowToStartActivity() {
        // After the base checks: no adapter without an authenticator is an error, authenticator
        // mode needs the BTDevice API, and phone NFC needs the NFC permission. Any error finishes
        // with action 4 and a DocumentReaderException with code 600, and the method returns false.
        if (!super.isAllowToStartActivity()) return false;

        String errorMessage = null;
        boolean hasError = true;

        if (nfcAdapter == null && !ProxyFunctionality.isUseAuthenticator()) {
            errorMessage = "Please, turn on parameter uvTorchEnable from functionality to read RFID with torch";
        } else {
            if (ProxyFunctionality.isUseAuthenticator()) {
                if (!ProxyFunctionality.isBTDeviceApiPresent()) {
                    errorMessage = "BTDevice API is absent. You should include BTDevice API to your project for working with external Rfid device.";
                } else {
                    hasError = false;
                }
            } else {
                if (!PermissionUtil.isPermissionGranted(getApplicationContext(), Manifest.permission.NFC)) {
                    errorMessage = "android.permission.NFC permission is missing in the AndroidManifest.xml";
                } else {
                    hasError = false;
                }
            }
        }

        if (hasError) {
            isNeedToStopPolling = true;
            DocumentReader.Instance().LOG.d(errorMessage);

            DocumentReader.Instance().notifyClientAndFinishActivity(this,
                    4, new DocumentReaderException(600, errorMessage));
            rfidReaderCompletion = null;
            return false;
        }

        return true;
    }

    @Override
    protected void completeUsingBleDevice() {
        DocumentReader.Instance().LOG.d("completeUsingBleDevice: isNeedToStopPolling=" + isNeedToStopPolling);
        // Polling is stopped only when isNeedToStopPolling is true; otherwise the reader keeps
        // polling when the base completes the BLE session.
        if (bleManager != null && isNeedToStopPolling) {
            DocumentReader.Instance().LOG.d("Stop polling");
            bleManager.stopPolling();
        }

        super.completeUsingBleDevice();
    }

    @Override
    protected void onBleServiceConnected() {
        // With a BleNfcTag already in the view model, the base handles the connection. Otherwise a
        // connected device gets the connected icon and enters the callback chain at the right
        // step.
        initReadingMethod();
        checkAdapterEnabled();
        if (rfidViewModel.getNfcTag() instanceof BleNfcTag) {
            super.onBleServiceConnected();
        } else {
            if (bleManager != null && bleManager.isConnected()) {
                bleStateIv.setImageResource(R.drawable.reg_1110);

                // Battery already requested means the callbacks have run, so only the icon is
                // refreshed. Otherwise reading the battery leads to onBatteryValueReceived, which
                // requests the MTU; a device without battery requests the MTU directly.
                if (isBatteryValuesRequested) {
                    bleManagerCallbacks.onDeviceConnected(null);
                } else {
                    if (ProxyFunctionality.isBleDeviceWithBattery(bleManager)) {
                        DocumentReader.Instance().LOG.d("Read battery level");
                        bleManager.readBatteryLevel();
                    } else {
                        DocumentReader.Instance().LOG.d("Request new mtu");
                        requestNewMtu();
                    }
                }
            }
        }
    }

    private void requestNewMtu() {
        // Does nothing while phone NFC is on. At maximum MTU it calls onMtuChanged(512) itself to
        // start polling; otherwise polling waits for onMtuChanged after requestMaxMtu.
        if (isNfcAdapterEnable()) return;

        if (bleManager.isMtuValueMax()) {
            bleManagerCallbacks.onMtuChanged(512);
        } else {
            bleManager.requestMaxMtu();
        }
    }

    private boolean isNfcAdapterEnable() {
        // False on devices without an NFC adapter as well as when NFC is switched off.
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }
}
