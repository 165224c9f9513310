package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.Intent;
import android.media.Image;
import android.nfc.tech.IsoDep;
import android.view.View;

import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.common.utils.Camera2Image;
import com.ralnevio.common.utils.CameraUtil;
import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.documentreader.api.completions.ICheckDatabaseUpdate;
import com.ralnevio.documentreader.api.completions.IDocumentReaderAddDataToPackage;
import com.ralnevio.documentreader.api.completions.IDocumentReaderBackendProcessing;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderFinalizePackage;
import com.ralnevio.documentreader.api.completions.IDocumentReaderInitCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareDbCompletion;
import com.ralnevio.documentreader.api.completions.IVideoEncoderCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderRequest;
import com.ralnevio.documentreader.api.completions.rfid.ITccParamsCompletion;
import com.ralnevio.documentreader.api.config.RecognizeConfig;
import com.ralnevio.documentreader.api.config.RfidConfig;
import com.ralnevio.documentreader.api.config.ScannerConfig;
import com.ralnevio.documentreader.api.enums.RegDeviceConfigType;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.core.CoreScenarioUtil;
import com.ralnevio.documentreader.api.internal.helpers.DocumentReaderValidator;
import com.ralnevio.documentreader.api.internal.params.CoreProcessParamsUtil;
import com.ralnevio.documentreader.api.internal.params.ImageInputParam;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.nfc.IsoDepTag;
import com.ralnevio.documentreader.api.params.BleDeviceConfig;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.params.Functionality;
import com.ralnevio.documentreader.api.params.ParamsCustomization;
import com.ralnevio.documentreader.api.params.ProcessParam;
import com.ralnevio.documentreader.api.params.RegDeviceConfig;
import com.ralnevio.documentreader.api.params.RfidScenario;
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;
import com.ralnevio.documentreader.api.params.rfid.TccParams;
import com.ralnevio.documentreader.api.results.DocReaderVersion;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 单例模式，通过 {@link #Instance()} 获取实例.
 * 配置对象和识别处理函数都可以通过它获得.
 */
public final class DocumentReader extends BaseDocumentReader {

    private DocumentReader() {
        documentReaderResults = new DocumentReaderResults();
        this.availableScenarios = new ArrayList<>();

        functionalityInstance = new Functionality();
        customizationInstance = new ParamsCustomization();
        processParamInstance = new ProcessParam();
        rfidScenarioInstance = new RfidScenario();

        initializationResponse = new InitializationResponse();
        license = new License();

        // Logging starts disabled until setEnableCoreLogs turns it on.
        LOG.isEnableLog = false;
        clearTempData();
    }

    private final Object mutex = new Object();
    private static DocumentReader mInstance;

    public String env;
    public String tag;
    public String tenant;
    public DocReaderVersion version;
    public List<DocumentReaderScenario> availableScenarios;

    /**
     * Lazily creates the single instance on first use; later calls return the same object.
     */
    public static DocumentReader Instance(){
        if (mInstance == null) mInstance = new DocumentReader();
        return mInstance;
    }

    private Functionality functionalityInstance;
    private ParamsCustomization customizationInstance;
    private ProcessParam processParamInstance;
    private RfidScenario rfidScenarioInstance;


    @Override
    public ProcessParam processParams() {
        return processParamInstance;
    }

    @Override
    public License license() {
        return this.license;
    }

    /**
     * Class that provides methods to take an effect at the user interface of the library.
     *
     * @return {@link ParamsCustomization} object
     */
    @Override
    public ParamsCustomization customization() {
        return this.customizationInstance;
    }

    /**
     * Class that provides access to the basic settings of the library.
     *
     * @return {@link Functionality} object
     */
    @Override
    public Functionality functionality() {
        return this.functionalityInstance;
    }

    /**
     * Class that provides access to the basic settings of the library for RFID functionality.
     *
     * @return {@link RfidScenario} object
     */
    @Override
    public RfidScenario rfidScenario() {
        return this.rfidScenarioInstance;
    }

    /**
     * 判断库initialize（初始化操作）是否完成.
     *
     * @return 如initialize完成返回 true, 否则返回 false.
     */
    @Override
    public boolean isReady() {
        // Ready requires both a core wrapper and a successful initialization response.
        return CoreWrapper.getInstance() != null
                && initializationResponse.isStatus();
    }

    /**
     * 当前初始化状态说明.
     *
     * @return 初始化完成时返回初始化结果信息, 否则返回 "Not initialized".
     */
    @Override
    public String getStatus() {
        // Returns the initialization message only when isReady() is true.
        return isReady() ? initializationResponse.getMessage() : "Not initialized";
    }

    /**
     * 判断RFID功能是否可用.
     * @return true 如果可用, false 如果不可用.
     */
    @Override
    public boolean isRFIDAvailableForUse() {
        // All three must hold: RFID allowed by initialization, by the license, and native NFC
        // present.
        return initializationResponse.isRfidAvailable() && this.license.isRfidAvailable() && SharedObject.isNativeNfcAvailable;
    }

    /**
     * 判断RFID认证器功能是否可用.
     * @return true 如果可用, false 如果不可用.
     */
    @Override
    public boolean isAuthenticatorRFIDAvailableForUse() {
        // The same initialization and license checks as isRFIDAvailableForUse, but a Bluetooth
        // device API replaces native NFC.
        return initializationResponse.isRfidAvailable() && this.license.isRfidAvailable() && Instance().functionality().isBTDeviceApiPresent();
    }

    /**
     * Determines whether Authenticator functionality is available for use.
     *
     * @return True if Authenticator functionality is available for use, false otherwise.
     */
    @Override
    public boolean isAuthenticatorAvailableForUse() {
        // Needs scenarios and the Bluetooth device API, plus either usable RFID or a scenario with
        // a UV torch.
        return CoreScenarioUtil.isScenariosExist() && functionality().isBTDeviceApiPresent() && (isRFIDAvailableForUse() || CoreScenarioUtil.hasAnyScenarioWithUvTorch());
    }

    @Override
    public void initializeReader(Context context, BleDeviceConfig config, IDocumentReaderInitCompletion completion) {
        initializeDocumentReader(context, config, completion);
    }

    @Override
    public void initializeReader(Context context, DocReaderConfig config, IDocumentReaderInitCompletion completion) {
        initializeDocumentReader(context, config, completion);
    }

    /**
     * 开启新会话: 生成新的会话 GUID, 清理上一个会话的结果.
     */
    @Override
    public void startNewSession() {
        // The backend flag is cleared first, so a later startBackendSession starts a fresh backend
        // session instead of returning early.
        isBackendSessionStarted = false;
        startNewSessionInternal();
    }

    void startNewSessionInternal() {
        if (!isReady()) {
            Instance().LOG.d("Start new session failed: DocumentReader not init");
            return;
        }
        // The GUID and the results are replaced under one lock so they always change together.
        synchronized (mutex) {
            videoCaptureSessionGuid = UUID.randomUUID();
            if(documentReaderResults != null){
                documentReaderResults.clear();
            } else {
                documentReaderResults =  new DocumentReaderResults();
            }
            // The session id goes into the results only when processing video is recorded.
            if(ProxyFunctionality.doRecordProcessingVideo()) {
                documentReaderResults.videoCaptureSessionId = videoCaptureSessionGuid.toString();
            }
            Instance().LOG.d("Start new session, results cleared");
        }
        // The core is told about the new session only after the local results have been cleared.
        coreExecutor.startNewSession(processParams());
        setLogHandler(false);
    }

    /**
     * Starts a backend session and clears previous results.
     * If a backend session is already started, the completion is notified immediately.
     */
    void startBackendSession(final IDocumentReaderBackendProcessing completion) {
        if (!isReady()) {
            LOG.d("Start new session failed: DocumentReader not init");
            return;
        }
        // A repeated call while a backend session is flagged as started does not create a new GUID
        // or clear results; the completion gets onStartProcessing(null) at once.
        if(isBackendSessionStarted) {
            if(completion != null) completion.onStartProcessing(null);
            return;
        }
        synchronized (mutex) {
            videoCaptureSessionGuid = UUID.randomUUID();
            if(documentReaderResults != null){
                documentReaderResults.clear();
            } else {
                documentReaderResults =  new DocumentReaderResults();
            }
            // Unlike startNewSessionInternal, the backend session always carries the session id in
            // its results.
            documentReaderResults.videoCaptureSessionId = videoCaptureSessionGuid.toString();
            Instance().LOG.d("Start new backend session, results cleared");
        }
        isBackendSessionStarted = false;
        coreExecutor.startBackendSession(processParams(), completion);
        setLogHandler(false);
    }

    /**
     * Passed straight to the core with no readiness check.
     */
    void addDataToPackage(byte[] data, JSONObject metadata, String dataName, IDocumentReaderAddDataToPackage completion) {
        coreExecutor.addDataToPackage(data, metadata, dataName, completion);
    }
    @Override
    public void finalizePackage(IDocumentReaderFinalizePackage completion) {
        coreExecutor.finalizePackage(completion);
    }

    @Override
    public void endBackendTransaction() {
        coreExecutor.endBackendTransaction();
    }

    /**
     * Start new iteration
     * <br>In case if there is multi-page processing, start a new iteration.
     */
    @Override
    public void startNewPage() {
        // Requires initialization. Results are not cleared; only the core is told a new page
        // begins.
        if (!isReady()) {
            Instance().LOG.d("Start new page failed: DocumentReader not init");
            return;
        }
        coreExecutor.startNewPage(processParams());
    }

    /**
     * Recognizes the input of {@link RecognizeConfig}: a bitmap, data, bitmaps,
     * image input data or DTC data, checked in that order.
     *
     * @param config     recognition config.
     * @param completion receives the results of processing.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public void recognize(RecognizeConfig config, IDocumentReaderCompletion completion) {
        Instance().LOG.d("Called recognize method");
        if (DocumentReaderValidator.isInvalidInputCheck(completion, config)) return;
        // The scenario is set before dispatch so that every branch sees it.
        this.processParams().setScenario(config.getScenario());

        ProxyFunctionality.setOnlineProcessingConfiguration(config.getOnlineProcessingConfig());
        // These static values are set before dispatch, and DTC is stored even when another input
        // is the one processed.
        CoreProcessParamsUtil.livePortrait = config.getLivePortrait();
        CoreProcessParamsUtil.extPortrait = config.getExtPortrait();
        CoreProcessParamsUtil.DTC = config.getDTC();
        // Only one input is used, chosen in this priority order: bitmap, data, bitmaps, image
        // input data, DTC. DTC is processed on its own only when every other input is null.
        if (config.getBitmap() != null) {
            Instance().LOG.d("recognize | Called recognize bitmap method");
            this.internalRecognizeImage(config, completion);
        } else if (config.getData() != null) {
            Instance().LOG.d("recognize | Called recognize pdf method");
            this.internalRecognizeData(config, completion);
        } else if (config.getBitmaps() != null) {
            Instance().LOG.d("recognize | Called recognize bitmaps method");
            this.internalRecognizeBitmaps(config, completion);
        } else if (config.getImageInputData() != null) {
            Instance().LOG.d("recognize | Called recognize image input data method");
            this.internalRecognizeImageInputData(config, completion);
        } else if(config.getDTC() != null)
        {
            Instance().LOG.d("recognize | Called recognize DTC data");
            this.internalRecognizeDTCData(completion);
        }
        else {
            // When no input is set, temporary data is cleared and the completion receives action 4
            // with error 400.
            clearTempData();
            Instance().LOG.d("recognize | Called error: recognize parameters are empty");
            completion.onCompleted(4, null, new DocumentReaderException(400, "The input data is incorrect"));
        }
    }


    @Override
    @SuppressWarnings("ConstantConditions")
    public void recognize(Context context, RecognizeConfig config, IDocumentReaderCompletion completion) {
        if (DocumentReaderValidator.isInvalidInputCheck(completion, config, context))
            return;
        this.processParams().setScenario(config.getScenario());

        ProxyFunctionality.setOnlineProcessingConfiguration(config.getOnlineProcessingConfig());
        CoreProcessParamsUtil.livePortrait = config.getLivePortrait();
        CoreProcessParamsUtil.extPortrait = config.getExtPortrait();
        CoreProcessParamsUtil.DTC = config.getDTC();
        if (config.getBitmap() != null) {
            this.internalRecognizeImage(context, config, completion);
        } else if (config.getData() != null) {
            this.internalRecognizeData(context, config, completion);
        } else if (config.getBitmaps() != null) {
            this.internalRecognizeBitmaps(config, completion);
        } else if (config.getImageInputData() != null) {
            this.internalRecognizeImageInputData(config, completion);
        } else if(config.getDTC() != null)
        {
            this.internalRecognizeDTCData(completion);
        }
        else {
            clearTempData();
            completion.onCompleted(4, null, new DocumentReaderException(400, "The input data is incorrect"));
        }
    }

    @Override
    public void recognizeImage(Image image, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, image)) return;

        // Reads the frame size from the Image. The frame wrapper is built on the calling thread,
        // and the conversion and recognition run on a new single-thread executor created for each
        // call and shut down once its task ran.
        ImageInputParam imageInputParam = new ImageInputParam(image.getWidth(), image.getHeight(), 17);
        final Camera2Image camera2Image = Camera2Image.createFrameYV(image);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            byte[] data = CameraUtil.convertFromCamera2(camera2Image);
            coreExecutor.recognizeFrame(data, imageInputParam, completion);
        });
        executor.shutdown();
    }

    /**
     * Opens document recognition activity with camera preview.
     *
     * @param context          context to start the activity.
     * @param config           {@link ScannerConfig}.
     * @param onScannerStarted completion
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public void showScanner(Context context, ScannerConfig config, IDocumentReaderCompletion onScannerStarted) {
        if (DocumentReaderValidator.isInvalidInputCheck(onScannerStarted, config, context)){
            clearTempData();
            return;
        }
        // A null scenario is stored as an empty string.
        this.processParams().setScenario(config.getScenario() == null ? "" : config.getScenario());

        ProxyFunctionality.setOnlineProcessingConfiguration(config.getOnlineProcessingConfig());

        // The validator receives isShowing, so a second scanner is refused while one is already
        // open.
        if (!DocumentReaderValidator.performActivityStartInputCheck(
                context,
                onScannerStarted,
                isShowing,
                ProxyFunctionality.getOnlineProcessingConfiguration())) {
            clearTempData();
            return;
        }

        DocumentReaderScenario scenario = CoreScenarioUtil.getDefaultScenario(ProxyFunctionality.getOnlineProcessingConfiguration());
        // If the camera cannot be used for the default scenario, the caller gets error 40 and no
        // completion is registered.
        boolean cameraAvailable = DocumentReaderValidator.isCameraAvailableForUse(context, scenario, config.getCameraId());
        if (!cameraAvailable) {
            onScannerStarted.onCompleted(4, null, new DocumentReaderException(40));
            return;
        }

        try {
            // The completion is registered before the activity is launched; if launching throws,
            // the catch block reports the error and unregisters it.
            registerCompletion(onScannerStarted);
            // In manual multipage mode no session is started or reset here; the caller decides
            // when sessions begin with startNewSession or startNewPage.
            if (!Instance().functionality().isManualMultipageMode()) {
                isBackendSessionStarted = false;
                // With capture mode 2, or with backend processing configured while not processing
                // online, the session is kept as it is and only the log handler is set, so results
                // already collected survive.
                if (ProxyFunctionality.getCaptureMode(scenario) == 2 ||
                        processParams().backendProcessingConfig != null && !ProxyFunctionality.isOnlineProcessing()) {
                    setLogHandler(true);
                } else {
                    // Only the path that restarts the session refuses to open while the core is
                    // still busy, reporting "Already in process".
                    if (coreExecutor.isInProcess()) {
                        onScannerStarted.onCompleted(4, null, new DocumentReaderException("Already in process"));
                        return;
                    }
                    startNewSession();
                }
            }
            // The portrait values are set after any session restart and before the camera activity
            // opens.
            CoreProcessParamsUtil.livePortrait = config.getLivePortrait();
            CoreProcessParamsUtil.extPortrait = config.getExtPortrait();
            Intent intent = new Intent(context, CameraPermissionsActivity.class);
            // A non-Activity context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cameraID", config.getCameraId());
            intent.putExtra("camActivityType", CaptureActivity3.class);
            context.startActivity(intent);
            // isShowing becomes true only after startActivity returns, so a failed launch leaves
            // it unchanged.
            this.isShowing = true;
        } catch (Exception e) {
            Instance().LOG.d(e);
            clearTempData();
            onScannerStarted.onCompleted(4, null, new DocumentReaderException(e));
            unregisterReceiver();
        }
    }

    /**
     * Stops the recognition activity.
     *
     * @param context Context
     */
    @Override
    public void stopScanner(Context context) {
        finishActivity(context);
    }

    /**
     * Starts RFID reading process.
     *
     * @param isoDep      IsoDep interface for communication over ISO 14443.
     * @param onRFIDStart completion of the reading process.
     */
    @Override
    public void readRFID(IsoDep isoDep, IRfidCompletion onRFIDStart) {
        // Each IsoDep overload wraps the tag in IsoDepTag, so every readRFID path ends in the
        // IUniversalNfcTag variant with its input check.
        readRFID(new IsoDepTag(isoDep), onRFIDStart, null);
    }

    /**
     * Starts RFID reading process.
     *
     * @param tag         NfcTag.
     * @param onRFIDStart completion of the reading process.
     */
    @Override
    public void readRFID(IUniversalNfcTag tag, IRfidCompletion onRFIDStart) {
        readRFID(tag, onRFIDStart, null);
    }

    @Override
    public void readRFID(IsoDep isoDep, IRfidCompletion onRFIDStart, IRfidReaderRequest rfidRequestCompletion) {
        readRFID(new IsoDepTag(isoDep), onRFIDStart, rfidRequestCompletion);
    }

    /**
     * Starts RFID reading process.
     *
     * @param tag                   nfcTag.
     * @param onRFIDStart           completion of the reading process.
     * @param rfidRequestCompletion IRfidReaderRequest completion.
     */
    @Override
    public void readRFID(IUniversalNfcTag tag, IRfidCompletion onRFIDStart, IRfidReaderRequest rfidRequestCompletion) {
        // Reading starts only if the completion and tag pass the validator.
        if (!DocumentReaderValidator.performProcessingRfidInputCheck(onRFIDStart, tag))return;
        startRfidReading(tag, onRFIDStart, rfidRequestCompletion);
    }

    /**
     * Opens NFC activity {@link RfidActivity} for detection of NFC tag.
     *
     * @param context   Application context
     * @param startRFID IRfidReaderCompletion completion.
     */
    @Override
    public void startRFIDReader(Context context, IRfidReaderCompletion startRFID) {
        startRFIDReader(context, new RfidConfig(), startRFID);
    }

    /**
     * Opens NFC activity {@link RfidActivity} for detection of NFC tag.
     *
     * @param context   Application context
     * @param config    RFID reader config {@link RfidConfig}
     * @param startRFID IRfidReaderCompletion completion.
     */
    @Override
    public void startRFIDReader(Context context, RfidConfig config, IRfidReaderCompletion startRFID) {
        startRFIDReader(context, config, startRFID, null);
    }

    /**
     * Opens NFC activity {@link RfidActivity} for detection of NFC tag.
     *
     * @param context               Application context
     * @param startRFID             IRfidReaderCompletion completion.
     * @param rfidRequestCompletion IRfidReaderRequest completion.
     */
    @Override
    public void startRFIDReader(Context context, IRfidReaderCompletion startRFID, IRfidReaderRequest rfidRequestCompletion) {
        startRFIDReader(context, new RfidConfig(), startRFID, rfidRequestCompletion);
    }

    /**
     * Opens NFC activity {@link RfidActivity} for detection of NFC tag.
     *
     * @param context               Application context
     * @param config                Rfid reader config
     * @param rfidCompletion        IRfidReaderCompletion completion.
     * @param rfidRequestCompletion IRfidReaderRequest completion.
     */
    @Override
    public void startRFIDReader(Context context, RfidConfig config, IRfidReaderCompletion rfidCompletion, IRfidReaderRequest rfidRequestCompletion) {
        // isReading is passed so that a second RFID reader is refused while one is already open.
        if (!DocumentReaderValidator.performRfidActivityStartInputCheck(context, rfidCompletion, isReading)) return;
        try {
            registerCompletion(rfidCompletion);
            setLogHandler(false);
            // Both callbacks are attached to the transceiver before the activity starts, so they
            // are in place when the tag is detected.
            universalDataTransceiver.rfidRequestCompletion = rfidRequestCompletion;
            universalDataTransceiver.rfidCompletion = rfidCompletion;
            Intent intent = new Intent(context, RfidActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Together with FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_CLEAR_TASK clears any existing
            // task of the activity before it starts.
            if (functionality().getStartDocReaderForResult()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intent.putExtra("rfidConfig", config);
            context.startActivity(intent);
            // isReading becomes true only after a successful launch.
            this.isReading = true;
        } catch (Exception e) {
            Instance().LOG.d(e);
            rfidCompletion.onCompleted(4, null, new DocumentReaderException(e));
            unregisterReceiver();
        }
    }

    /**
     * Stops the nfc recognition activity.
     *
     * @param context
     */
    @Override
    public void stopRFIDReader(Context context) {
        finishActivity(context);
    }

    /**
     * Checks for the presence of new database versions.
     *
     * @param context context
     * @param dbID  The database to check.
     * @param dbCheck
     */
    @Override
    public void checkDatabaseUpdate(Context context, String dbID, ICheckDatabaseUpdate dbCheck) {
        // Checks run in this order, and each failure only logs. The completion is never called for
        // a null context, a null path, or an update already in progress.
        if (dbCheck == null) {
            Instance().LOG.d("Completion is null, ignore");
            return;
        }
        if (context == null) {
            Instance().LOG.d("Failed: Context cannot be null");
            return;
        }
        if (dbID == null) {
            Instance().LOG.d("Failed: Database cannot be null");
            return;
        }
        // A non-null dbDownloadManager means a download is running. Only one runs at a time across
        // check, prepare and auto-update.
        if (dbDownloadManager != null) {
            Instance().LOG.e("CheckDatabaseUpdate already in progress");
            return;
        }
        internalCheckDatabaseUpdate(context, dbID, dbCheck);
    }

    /**
     * Download and initialization of the database.
     *
     * @param context    context
     * @param dbID       The database to prepare.
     * @param completion
     */
    @Override
    public void prepareDatabase(Context context, String dbID, IDocumentReaderPrepareDbCompletion completion) {
        // The last argument tells the validator whether a download is already running.
        if (!DocumentReaderValidator.prepareDatabaseCheck(context, dbID, completion, dbDownloadManager != null))
            return;

        internalPrepareDatabase(context, dbID, completion);
    }

    /**
     * Download and initialization of the database.
     *
     * @param context    context
     * @param dbID       The database to prepare.
     * @param completion
     */
    @Override
    @Deprecated
    public void prepareDatabase(Context context, String dbID, IDocumentReaderPrepareCompletion completion) {
        if (!DocumentReaderValidator.prepareDatabaseCheck(context, dbID, completion, dbDownloadManager != null))
            return;

        internalPrepareDatabase(context, dbID, completion);
    }

    /**
     * Remove database files located by the Document Reader module path {@link DocumentReader#applicationPath}.
     *
     * @param context context
     */
    @Override
    public boolean removeDatabase(Context context) {
        if (context == null) return false;
        // applicationPath is derived from the context before it is used as the removal root.
        initApplicationPath(context);
        try {
            return removeExternalResources(applicationPath);
        } catch (Exception e) {
            Instance().LOG.e(e);
            return false;
        }
    }

    /**
     * Runs automatic database update.
     *
     * @param context
     * @param dbID
     * @param completion
     */
    @Override
    @Deprecated
    public void runAutoUpdate(Context context, String dbID, IDocumentReaderPrepareCompletion completion) {
        if (!DocumentReaderValidator.runAutoUpdateCheck(context, dbID, completion, dbDownloadManager != null))
            return;

        internalRunAutoUpdate(context, dbID, completion);
    }

    /**
     * Runs automatic database update.
     *
     * @param context
     * @param dbID
     * @param completion
     */
    @Override
    public void runAutoUpdate(Context context, String dbID, IDocumentReaderPrepareDbCompletion completion) {
        if (!DocumentReaderValidator.runAutoUpdateCheck(context, dbID, completion, dbDownloadManager != null))
            return;

        internalRunAutoUpdate(context, dbID, completion);
    }

    /**
     * Cancel DB updates if already running.
     *
     * @param context context
     */
    @Override
    public boolean cancelDBUpdate(Context context) {
        // Returns false when nothing is running. Clearing the manager after cancel lets a new
        // download start.
        if (context == null || dbDownloadManager == null)
            return false;

        dbDownloadManager.cancel();
        dbDownloadManager = null;
        return true;
    }

    /**
     * Enables or disables core logs; null disables them.
     */
    @Override
    public void setEnableCoreLogs(Boolean printEnable) {
        // A null value disables logging. Core logs change only when the core wrapper exists, but
        // the SDK log flag is always updated.
        if (printEnable == null) {
            if (CoreWrapper.getInstance() != null)
                CoreWrapper.getInstance().setEnableLogs(false);
            Instance().LOG.isEnableLog = false;
        } else {
            if (CoreWrapper.getInstance() != null)
                CoreWrapper.getInstance().setEnableLogs(printEnable);
            Instance().LOG.isEnableLog = printEnable;
        }
    }

    /**
     * Add PKD certificates for verification.
     *
     * @param certificateList PKD certificates list
     */
    @Override
    public void addPKDCertificates(List<PKDCertificate> certificateList) {
        // Before the core wrapper exists, certificates are ignored without any error.
        if (CoreWrapper.getInstance() != null)
            CoreWrapper.getInstance().AddPKDCertificates(certificateList);
    }

    /**
     * Remove all PKD certificates.
     */
    @Override
    public void clearPKDCertificates() {
        if (CoreWrapper.getInstance() != null)
            CoreWrapper.getInstance().ClearPKDCertificates();
    }

    /**
     * De-initialization entire sdk object. After this method is called,
     * the object of the sdk can be destroyed.
     */
    @Override
    public void deinitializeReader() {
        // The core is deinitialized first, then init state, license, scenarios and results are
        // reset. Functionality, customization and process params are kept; resetConfiguration
        // resets them.
        coreExecutor.deinit();
        if (processingVideoPath != null) FileUtil.deleteDirectory(processingVideoPath);
        initializationResponse = new InitializationResponse();
        license = new License();
        this.availableScenarios = new ArrayList<>();
        if (documentReaderResults != null) documentReaderResults.clear();
        documentReaderResults = new DocumentReaderResults();
        CoreScenarioUtil.clearScenarios();
    }

    /**
     * Reset library configuration.
     */
    @Override
    public void resetConfiguration() {
        // Replaces every configuration object with defaults but leaves init state, license and
        // results untouched.
        customizationInstance = new ParamsCustomization();
        processParamInstance = new ProcessParam();
        functionalityInstance = new Functionality();
        rfidScenarioInstance = new RfidScenario();
        clearTempData();
    }

    @Override
    public void setVideoEncoderCompletion(IVideoEncoderCompletion onVideoEncoderCompletion) {
        // Only a weak reference is held, so the caller must keep its own reference or the callback
        // may be collected.
        videoEncoderCompletion = new WeakReference<>(onVideoEncoderCompletion);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    @Override
    public String getVideoCaptureSessionId() {
        // Returns null until the first session has generated a GUID; deinitialization does not
        // clear it.
        if(videoCaptureSessionGuid != null) {
            return videoCaptureSessionGuid.toString();
        } else {
            return null;
        }
    }

    /**
     * Sets the tcc params to verify the RFID signature
     *
     */
    @Override
    public void setTccParams(TccParams tccParams, ITccParamsCompletion completion){
        // A null completion is ignored. Null params and a busy core are reported through the
        // completion with false.
        if(completion == null) {
            Instance().LOG.d("===ITccParamsCompletion is null===");
            return;
        }

        if(tccParams == null) {
            completion.onSetTccParamsCompleted(false, new DocumentReaderException("Input params cannot be null"));
            return;
        }

        if (coreExecutor.isInProcess()) {
            completion.onSetTccParamsCompleted(false, new DocumentReaderException("Already in process"));
            return;
        }

        coreExecutor.setTccParams(tccParams, completion);
    }

    /**
     * Set device config
     */
    public void setDeviceConfig(RegDeviceConfigType[] configs) {
        // Null clears the config. Of the listed types only DEVICE_7310 is acted on, so an empty
        // array or one without it leaves the current config unchanged.
        if (configs == null) {
            currentDeviceConfig = null;
            return;
        }
        for (RegDeviceConfigType config : configs) {
            if (config == RegDeviceConfigType.DEVICE_7310) {
                currentDeviceConfig = new RegDeviceConfig(RegDeviceConfigType.DEVICE_7310);
            }
        }
    }

    /**
     * Get device config
     */
    public RegDeviceConfigType getDeviceConfig() {
        // Any stored config is reported as DEVICE_7310.
        return currentDeviceConfig == null ? null : RegDeviceConfigType.DEVICE_7310;
    }
}
