/*
 * Base class for the document reader singleton. It sends each recognition request either to the
 * shared local core executor or, when online processing is configured, to a network service on a
 * worker thread. It also runs the initialization chain, database preparation and update checks,
 * RFID reading, the manual crop screen and optional file logging. Callbacks, busy flags and
 * storage paths are shared fields. unregisterReceiver is the common teardown: it clears callbacks,
 * resets flags, closes the log handler and restores the uncaught exception handler.
 * initApplicationPath must set the paths before migration, resource loading or database work use
 * them.
 */
package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.ralnevio.common.BaseRegulaSDK;
import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.common.utils.LogFormatter;
import com.ralnevio.common.utils.RegCommonLog;
import com.ralnevio.common.utils.RegExceptionHandler;
import com.ralnevio.documentreader.api.completions.IBasePrepareCompletion;
import com.ralnevio.documentreader.api.completions.ICheckDatabaseUpdate;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderInitCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareDbCompletion;
import com.ralnevio.documentreader.api.completions.IVideoEncoderCompletion;
import com.ralnevio.documentreader.api.completions.model.PrepareProgress;
import com.ralnevio.documentreader.api.completions.rfid.IRfidCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderRequest;
import com.ralnevio.documentreader.api.config.RecognizeConfig;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.helpers.DocumentReaderValidator;
import com.ralnevio.documentreader.api.internal.init.InitCompletion;
import com.ralnevio.documentreader.api.internal.params.CoreProcessParamsUtil;
import com.ralnevio.documentreader.api.internal.params.ICoreParam;
import com.ralnevio.documentreader.api.internal.params.ImageInputParam;
import com.ralnevio.documentreader.api.internal.params.InitParam;
import com.ralnevio.documentreader.api.internal.params.RecognizeParams;
import com.ralnevio.documentreader.api.internal.params.ScannerParams;
import com.ralnevio.documentreader.api.internal.service.NetworkService;
import com.ralnevio.documentreader.api.internal.utils.Common;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.BaseDocReaderConfig;
import com.ralnevio.documentreader.api.params.BleDeviceConfig;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.params.ImageInputData;
import com.ralnevio.documentreader.api.params.RegDeviceConfig;
import com.ralnevio.documentreader.api.results.DocReaderDocumentsDatabase;
import com.ralnevio.documentreader.api.results.DocReaderVersion;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Holds the state shared by the public reader API. Most flows end in unregisterReceiver, so a new
 * session starts with no leftover callbacks or log handler.
 */
abstract class BaseDocumentReader extends BaseRegulaSDK implements IDocumentReader {
    /**
     * External and internal storage paths. initApplicationPath sets each one the first time it
     * finds it null and never overwrites it, so the first context passed decides the paths for the
     * whole process.
     */
    String storagePath;
    String processingVideoPath;
    String applicationPath;

    /**
     * The log file and its handler exist only between setLogHandler and closeLogHandler.
     * closeLogHandler sets both back to null.
     */
    private File logsFile;
    private FileHandler handler;

    /**
     * The latest results. The notifyClient overloads without a results argument use this value,
     * and startManualCrop refuses to open the crop screen while it is null.
     */
    DocumentReaderResults documentReaderResults;
    License license;
    InitializationResponse initializationResponse;
    RegDeviceConfig currentDeviceConfig;
    /**
     * The active download manager during a prepare, auto-update or update check. It is set back to
     * null when that operation completes or fails to start.
     */
    DbDownloadManager dbDownloadManager;

    /**
     * These flags are reset by unregisterReceiver. isShowing goes to the activity start check so
     * that a second screen is not opened over the first.
     */
    protected boolean isReading;
    protected boolean isShowing;
    protected boolean isBackendSessionStarted;

    /**
     * One executor is shared by all local recognition. Its isInProcess check is what turns away a
     * new request while another is still running.
     */
    protected final CoreExecutor coreExecutor = new CoreExecutor();
    /**
     * Set by the InitService callback during initialization. RFID reading stores its callbacks and
     * tag here, and unregisterRfidReceivers clears them.
     */
    UniversalDataTransceiver universalDataTransceiver;

    /**
     * The client callback for the current session. registerCompletion sets it and
     * unregisterReceiver clears it.
     */
    IDocumentReaderCompletion documentReaderCompletion;
    /**
     * A non-null value means initialization is in progress. A second init call replaces it and
     * returns, so only the most recent caller receives the final InitService result.
     */
    IDocumentReaderInitCompletion documentReaderInitCompletion;
    WeakReference<IVideoEncoderCompletion> videoEncoderCompletion;
    UUID videoCaptureSessionGuid;

    View.OnClickListener onClickListener;

    /**
     * Validates the frames, then hands them to the core executor with ScannerParams built from the
     * current process params. No online branch and no busy check happen here.
     */
    protected void recognizeVideoFrame(CoreImageData[] videoImages, ImageInputParam imageInputParam, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, videoImages, imageInputParam))
            return;

        ScannerParams recognizeParams = new ScannerParams(imageInputParam, DocumentReader.Instance().processParams());
        coreExecutor.recognizeCoreImageData(12101, videoImages, recognizeParams, completion);
    }

    /**
     * Same path as the video variant, but with RecognizeParams and a different core command
     * number.
     */
    protected void recognizeImageFrame(CoreImageData[] images, ImageInputParam imageInputParam, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, images, imageInputParam))
            return;

        RecognizeParams recognizeParams = new RecognizeParams(imageInputParam, DocumentReader.Instance().processParams());
        coreExecutor.recognizeCoreImageData(12104, images, recognizeParams, completion);
    }

    /**
     * Returns false when validation fails. Otherwise it returns whatever the core executor's
     * recognizeBitmap returns, which lets the caller tell whether the frame was accepted.
     */
    protected boolean recognizeImageFrame(Bitmap bitmap, ImageInputParam imageInputParam, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, bitmap, imageInputParam))
            return false;

        RecognizeParams recognizeParams = new RecognizeParams(imageInputParam, DocumentReader.Instance().processParams());
        return coreExecutor.recognizeBitmap(12101, bitmap, recognizeParams, completion);
    }

    /**
     * Unlike recognizeImage, this starts a new session only when process params carry no backend
     * processing config. An existing backend session is kept for consecutive scanner images.
     */
    protected void recognizeScannerImage(Bitmap bitmap, RecognizeParams recognizeParams, IDocumentReaderCompletion internalCompletion) {
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(internalCompletion, ProxyFunctionality.getOnlineProcessingConfiguration(), bitmap, recognizeParams))
            return;

        // A busy executor is reported to the caller as action 4 with an exception, and nothing is
        // started.
        if (coreExecutor.isInProcess()) {
            internalCompletion.onCompleted(4, null, new DocumentReaderException("Recognition already in process"));
            return;
        }

        if (processParams().backendProcessingConfig == null) {
            startNewSession();
        }

        recognizeBitmap(bitmap, recognizeParams, internalCompletion);
    }

    protected void recognizeImage(Bitmap bitmap, RecognizeParams recognizeParams, IDocumentReaderCompletion internalCompletion) {
        // The || short-circuits, so the busy check, and the new session it starts, run only after
        // the input has passed validation.
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(internalCompletion, ProxyFunctionality.getOnlineProcessingConfiguration(), bitmap, recognizeParams) ||
                !performRecognizeImageInputCheck(internalCompletion))
            return;

        recognizeBitmap(bitmap, recognizeParams, internalCompletion);
    }

    protected void notifyClientAndFinishActivity(Activity context, int action, DocumentReaderException exception) {
        notifyClientAndFinishActivity(context, action, documentReaderResults, exception);
    }

    /**
     * The completion is copied into a local first because unregisterReceiver sets the field to
     * null. Without the copy, the client would never be notified. The activity finishes only after
     * the callback has run.
     */
    protected void notifyClientAndFinishActivity(Activity context, int action, DocumentReaderResults results, DocumentReaderException exception) {
        IDocumentReaderCompletion documentReaderCompletion = this.documentReaderCompletion;
        unregisterReceiver();
        notifyClient(documentReaderCompletion, action, results, exception);
        context.finish();
    }

    protected void notifyClient(int action, DocumentReaderException exception) {
        notifyClient(action, documentReaderResults, exception);
    }

    protected void notifyClient(IDocumentReaderCompletion documentReaderCompletion, int action, DocumentReaderException exception) {
        notifyClient(documentReaderCompletion, action, documentReaderResults, exception);
    }

    protected void notifyClient(int action, DocumentReaderResults results, DocumentReaderException exception) {
        notifyClient(this.documentReaderCompletion, action, results, exception);
    }

    /**
     * Actions 3 and 6 tear the session down before the client sees them. The passed completion is
     * a separate reference, so it still fires. A null completion is skipped without an error.
     */
    protected void notifyClient(IDocumentReaderCompletion documentReaderCompletion, int action, DocumentReaderResults results, DocumentReaderException exception) {
        if (action == 3 || action == 6)
            unregisterReceiver();

        if (documentReaderCompletion != null)
            documentReaderCompletion.onCompleted(action, results, exception);
    }

    /**
     * The image size comes from the bitmap itself: a 1280x720 bitmap gives an ImageInputParam of
     * width 1280 and height 720. The one-shot flag comes from the config.
     */
    protected void internalRecognizeImage(RecognizeConfig config, IDocumentReaderCompletion completion) {
        // When config is null, bitmap stays null, and the validator below receives that null.
        Bitmap bitmap = config != null ? config.getBitmap() : null;
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration(), bitmap, config))
            return;

        ImageInputParam imageInputParam = new ImageInputParam(bitmap.getWidth(), bitmap.getHeight(), 254);
        recognizeImage(bitmap, new RecognizeParams(imageInputParam, DocumentReader.Instance().processParams(), config.getOneShotIdentification()), completion);
    }

    /**
     * Wraps the caller's completion. A result with action 0 while manual crop is enabled opens the
     * crop screen instead of reaching the caller. Every other action is forwarded unchanged.
     */
    protected void internalRecognizeImage(Context context, RecognizeConfig config, IDocumentReaderCompletion completion) {
        Bitmap bitmap = config != null ? config.getBitmap() : null;
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration(), bitmap, config))
            return;

        internalRecognizeImage(config, (action, results, e) -> {
            if (action == 0 && DocumentReader.Instance().processParams().isManualCropAvailable()) {
                startManualCrop(context, completion, action, results, e);
            } else {
                completion.onCompleted(action, results, e);
            }
        });
    }

    /**
     * Online processing sends the raw bytes, Base64-encoded, to the service with the online
     * config's process params. Otherwise the core executor receives the bytes with the local
     * process params.
     */
    protected void internalRecognizeData(RecognizeConfig config, IDocumentReaderCompletion completion) {
        byte[] data = config != null ? config.getData() : null;
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration(), data, config) ||
                !performRecognizeImageInputCheck(completion))
            return;

        // Built before the branch but used only on the offline path.
        RecognizeParams recognizeParams = new RecognizeParams(DocumentReader.Instance().processParams(), config.getOneShotIdentification());
        if (ProxyFunctionality.isOnlineProcessing()) {
            sendRecognizeRequestToService(data, new RecognizeParams(ProxyFunctionality.getOnlineProcessingConfiguration().getProcessParam(), config.getOneShotIdentification()), completion);
            return;
        }
        coreExecutor.recognizeBinaryData(data, recognizeParams, completion);
    }

    protected void internalRecognizeData(Context context, RecognizeConfig config, IDocumentReaderCompletion completion) {
        byte[] data = config != null ? config.getData() : null;
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration(), data, config))
            return;

        // Same manual crop interception as the bitmap variant, applied to binary input.
        internalRecognizeData(config, (action, results, e) -> {
            if (action == 0 && DocumentReader.Instance().processParams().isManualCropAvailable()) {
                startManualCrop(context, completion, action, results, e);
            } else {
                completion.onCompleted(action, results, e);
            }
        });
    }

    /**
     * Validates the config and all bitmaps in one call, then sends them online or to the core
     * executor.
     */
    protected void internalRecognizeBitmaps(RecognizeConfig config, IDocumentReaderCompletion completion) {
        Bitmap[] bitmaps = config != null ? config.getBitmaps() : null;

        // The input check receives the config first, followed by every bitmap
        Object[] checkedInput;
        if (bitmaps != null) {
            // With two bitmaps the array has length 3: the config at index 0 and the bitmaps at
            // indexes 1 and 2.
            checkedInput = new Object[bitmaps.length + 1];
            System.arraycopy(bitmaps, 0, checkedInput, 1, bitmaps.length);
        } else {
            // With no bitmaps only the config is checked.
            checkedInput = new Object[1];
        }
        checkedInput[0] = config;

        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration(), checkedInput) ||
                !performRecognizeImageInputCheck(completion))
            return;

        RecognizeParams recognizeParams = new RecognizeParams(DocumentReader.Instance().processParams(), config.getOneShotIdentification());
        if (ProxyFunctionality.isOnlineProcessing()) {
            // The online branch takes the process params from config.getOnlineProcessingConfig(),
            // while the other online branches read the global online configuration.
            sendRecognizeRequestToService(bitmaps, new RecognizeParams(config.getOnlineProcessingConfig().getProcessParam(), config.getOneShotIdentification()), completion);
            return;
        }
        coreExecutor.recognizeImages(bitmaps, recognizeParams, completion);
    }

    protected void internalRecognizeImageInputData(RecognizeConfig config, IDocumentReaderCompletion completion) {
        ImageInputData[] imageInputData = config != null ? config.getImageInputData() : null;
        // The cast passes the array itself as the varargs array, so each ImageInputData item is
        // checked on its own.
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration(), (Object[]) imageInputData) ||
                !performRecognizeImageInputCheck(completion))
            return;

        if (ProxyFunctionality.isOnlineProcessing()) {
            sendRecognizeRequestToService(new RecognizeParams(ProxyFunctionality.getOnlineProcessingConfiguration().getProcessParam(), config.getOneShotIdentification()), imageInputData, completion);
            return;
        }
        coreExecutor.recognizeImageInputData(imageInputData, new RecognizeParams(DocumentReader.Instance().processParams(), config.getOneShotIdentification()), completion);
    }

    /**
     * DTC recognition uses only the local process params and has no online branch.
     */
    protected void internalRecognizeDTCData(IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performRecognizeProcessingInputCheck(completion, ProxyFunctionality.getOnlineProcessingConfiguration()) ||
                !performRecognizeImageInputCheck(completion))
            return;

        coreExecutor.recognizeDTCData(new RecognizeParams(DocumentReader.Instance().processParams()), completion);
    }

    /**
     * On the online path the single bitmap is wrapped in an array. The process params are swapped
     * for the online config's, while the image input param and the one-shot flag are kept.
     */
    private void recognizeBitmap(Bitmap bitmap, RecognizeParams recognizeParams, IDocumentReaderCompletion completion) {
        if (ProxyFunctionality.isOnlineProcessing()) {
            sendRecognizeRequestToService(new Bitmap[]{bitmap},
                    new RecognizeParams(recognizeParams.getImageInputParam(), ProxyFunctionality.getOnlineProcessingConfiguration().getProcessParam(), recognizeParams.getOneShotIdentification()),
                    completion);
            return;
        }
        coreExecutor.recognizeBitmap(12104, bitmap, recognizeParams, completion);
    }

    /**
     * Full session teardown. It clears callbacks and RFID hooks, resets the flags, closes file
     * logging and restores the exception handler. The next session then starts with none of these
     * in place.
     */
    void unregisterReceiver() {
        documentReaderCompletion = null;
        onClickListener = null;
        unregisterRfidReceivers();
        isShowing = false;
        isReading = false;
        closeLogHandler();
        unregisterExceptionHandler();
    }

    /**
     * setLogHandler installs a RegExceptionHandler as the process default. This puts back the
     * handler that RegExceptionHandler reports as the user's. When that is null, the
     * RegExceptionHandler stays installed.
     */
    private void unregisterExceptionHandler() {
        final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (defaultExceptionHandler instanceof RegExceptionHandler) {
            final Thread.UncaughtExceptionHandler userUncaughtExceptionHandler = ((RegExceptionHandler) defaultExceptionHandler).getUserUncaughtExceptionHandler();
            if (userUncaughtExceptionHandler != null) {
                Thread.setDefaultUncaughtExceptionHandler(userUncaughtExceptionHandler);
            }
        }
    }

    void startManualCrop(Context context, IDocumentReaderCompletion documentReaderCompletion, int action, DocumentReaderResults results, DocumentReaderException exception) {
        // On API 31 and later the crop screen starts at once. Below that it starts only when the
        // app is in the foreground. Otherwise the caller gets its original action and results with
        // error 700.
        if ((!(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) || isAppForeground(context))) {
            startManualCrop(context, documentReaderCompletion);
            return;
        }

        documentReaderCompletion.onCompleted(action, results, new DocumentReaderException(700, "Processing error when app is in background"));
    }

    /**
     * Checks the input, requires manual crop to be enabled and results to exist, then opens
     * CropImageActivity. The error paths post to the main looper, so the caller always hears about
     * them on the UI thread.
     */
    void startManualCrop(Context context, IDocumentReaderCompletion documentReaderCompletion) {
        if (!DocumentReaderValidator.performActivityStartInputCheck(context, documentReaderCompletion, isShowing))
            return;

        final Handler handler = new Handler(Looper.getMainLooper());
        if (!DocumentReader.Instance().processParams().isManualCropAvailable()) {
            handler.post(() -> documentReaderCompletion.onCompleted(4, null, new DocumentReaderException(500, "ManualCrop setting is not turn on in the processParams")));
            return;
        }

        if (documentReaderResults == null) {
            handler.post(() -> documentReaderCompletion.onCompleted(4, null, new DocumentReaderException(500, "Latest document reader results are empty")));
            return;
        }

        try {
            // The completion is registered and logging is set up before the activity starts, so
            // the activity's result and logs have somewhere to go.
            registerCompletion(documentReaderCompletion);
            setLogHandler(false);
            Intent intent = new Intent(context, CropImageActivity.class);
            // NEW_TASK is required when startActivity is called from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LOG.d(e);
            handler.post(() -> documentReaderCompletion.onCompleted(4, null, new DocumentReaderException(e)));
            // A failed start is torn down so the registered completion and log handler do not leak
            // into the next session.
            unregisterReceiver();
        }
    }

    protected void closeLogHandler() {
        if (handler == null)
            return;

        // Loggers are detached and the handler is removed from the root logger before closing, so
        // nothing writes to a closed handler.
        LOG.setLogger(null);
        RegCommonLog.setRegulaLog(null);
        LogManager.getLogManager().getLogger("").removeHandler(handler);
        handler.close();
        handler = null;
        logsFile = null;
    }

    /**
     * The && short-circuits. If one delete returns false, the remaining files are not attempted
     * and the method returns false. It returns true only when all four deletes succeed.
     */
    boolean removeExternalResources(String storageFolder) {
        return Common.deleteFile(storageFolder + "/temp/db.dat") &&
                Common.deleteFile(storageFolder + "/update/db.dat") &&
                Common.deleteFile(storageFolder + "/db.dat") &&
                Common.deleteFile(storageFolder + "/resource.dat");
    }

    /**
     * Rejects a null completion, a reader that is already ready, a null context and a null config
     * before any work starts. The ready case reports isReady() together with an exception.
     */
    protected void initializeDocumentReader(final Context context, BaseDocReaderConfig config, IDocumentReaderInitCompletion completion) {
        if (completion == null) {
            LOG.d("===IDocumentReaderInitCompletion is null===");
            return;
        }
        if (isReady()) {
            LOG.d("===Document Reader initialized already===");
            completion.onInitCompleted(isReady(), new DocumentReaderException(500, "Document Reader initialized already"));
            return;
        }
        LOG.d("===Document Reader init started===");

        if (context == null) {
            LOG.d("Context passed is null, exiting");
            completion.onInitCompleted(isReady(), new DocumentReaderException(400, "Context passed is null"));
            return;
        }

        if (config == null) {
            LOG.d("Config passed is null, exiting");
            completion.onInitCompleted(isReady(), new DocumentReaderException(400, "Config passed is null"));
            return;
        }

        // Only the first concurrent call starts the chain. Later calls just replace the completion
        // that InitService's onComplete will notify.
        boolean initializationPending = this.documentReaderInitCompletion != null;
        this.documentReaderInitCompletion = completion;
        if (initializationPending)
            return;

        // Chain: paths and migration run on a worker thread, then the native wrapper check, then
        // the license and BLE checks, then InitService on its own thread. The early failures below
        // report to the completion captured by this call and clear the pending one, so a later
        // call initializes again.
        prepareInitialization(context, () -> checkNativeWrapper(context, config, (isCoreWrapperInitialized, e) -> {
            LOG.d("completed prepareInitialization");
            if (e != null) {
                documentReaderInitCompletion = null;
                completion.onInitCompleted(false, new DocumentReaderException(0, "Cannot create native wrapper"));
                return;
            }

            if (!isCoreWrapperInitialized) {
                documentReaderInitCompletion = null;
                completion.onInitCompleted(false, new DocumentReaderException(500, "Native wrapper is not ready"));
                return;
            }

            // The license is required only for DocReaderConfig. Other config types go on to their
            // own checks.
            if (config instanceof DocReaderConfig && ((DocReaderConfig) config).getLicense() == null) {
                LOG.d("Result_License passed is null, exiting");
                documentReaderInitCompletion = null;
                completion.onInitCompleted(isReady(), new DocumentReaderException(400, "License passed is null"));
                return;
            }

            // A BLE config needs a wrapper to read the hardware ID from. Without one,
            // initialization stops here.
            if (config instanceof BleDeviceConfig) {
                BleDeviceConfig bleConfig = (BleDeviceConfig) config;
                if (bleConfig.getBleWrapper() == null) {
                    LOG.d("Failure to get hardwareID from bluetooth device");
                    documentReaderInitCompletion = null;
                    completion.onInitCompleted(isReady(), new DocumentReaderException(400, "Failure to get hardwareID from bluetooth device"));
                    return;
                }
            }

            // InitService runs on its own single-thread executor. Its callbacks write into the
            // singleton's fields from that thread.
            Executors.newSingleThreadExecutor().execute(new InitService(context, config, new InitService.InitRunnableCallback() {
                @Override
                public void onInitUniversalDataTransceiver(UniversalDataTransceiver transceiver) {
                    DocumentReader.Instance().universalDataTransceiver = transceiver;
                }

                @Override
                public void onGetAvailableScenarios(List<DocumentReaderScenario> scenarios) {
                    DocumentReader.Instance().availableScenarios.addAll(scenarios);
                }

                @Override
                public void onComplete(License license, InitializationResponse response, DocReaderVersion version) {
                    // A null license, response or version leaves the previous value in place
                    // instead of clearing it.
                    if (license != null) {
                        DocumentReader.Instance().license = license;
                    }
                    if (response != null) {
                        DocumentReader.Instance().initializationResponse = response;
                    }
                    if (version != null) {
                        DocumentReader.Instance().version = version;
                    }
                    // A missing response is reported as code -1 with the message "unknown". The
                    // pending completion is read at this point, so a replacement made by a later
                    // init call receives the result.
                    InitCompletion.initCompletion(response != null ? response.getResponseCode() : -1,
                            response != null ? response.getMessage() : "unknown", documentReaderInitCompletion);
                    documentReaderInitCompletion = null;
                }
            }));
        }));
    }

    /**
     * Each path is set only while it is null, so repeated calls keep the first values. Data goes
     * under internal files, storage goes under the external files dir, and processing video gets
     * its own internal folder.
     */
    protected void initApplicationPath(Context context) {
        LOG.d("initApplicationPath");
        if (storagePath == null) {
            storagePath = new File(context.getExternalFilesDir(null), "Regula").getPath();
        }
        if (applicationPath == null) {
            applicationPath = new File(context.getFilesDir(), "Regula").getPath();
        }
        if (processingVideoPath == null) {
            processingVideoPath = new File(context.getFilesDir(), "ProcessingVideo").getPath();
        }
    }

    /**
     * Reports whether the native core wrapper exists, together with an optional error.
     */
    protected interface NativeWrapperCompletion {
        void onInitCompleted(boolean initialized, DocumentReaderException exception);
    }

    /**
     * An existing wrapper is reported as true synchronously on the calling thread. Otherwise the
     * wrapper is created here, resources load on a worker thread, and the result goes to the main
     * executor. Callers must therefore handle both synchronous and asynchronous delivery.
     */
    protected void checkNativeWrapper(Context context, BaseDocReaderConfig config, NativeWrapperCompletion completion) {
        if (context == null) {
            completion.onInitCompleted(false, new DocumentReaderException("Context cannot be null"));
            return;
        }

        if (CoreWrapper.getInstance() != null) {
            completion.onInitCompleted(true, null);
            return;
        }

        try {
            initApplicationPath(context);
            CoreWrapper.initializeCoreWrapper();
            // Core logging follows the current process params at the moment the wrapper is
            // created.
            setEnableCoreLogs(DocumentReader.Instance().processParams().isLogEnable());
        } catch (Exception e) {
            LOG.d(e);
            completion.onInitCompleted(false, new DocumentReaderException(e));
            return;
        }

        Executors.newSingleThreadExecutor().execute(() -> {
            DocumentReaderResources.initResources(context, applicationPath, config);
            // Success means a wrapper instance exists after resources have loaded.
            final boolean isInitialized = CoreWrapper.getInstance() != null;

            ContextCompat.getMainExecutor(context).execute(() -> completion.onInitCompleted(isInitialized,
                    isInitialized ? null : new DocumentReaderException(0, "Cannot create native wrapper")));
        });
    }

    protected void registerCompletion(IDocumentReaderCompletion documentReaderCompletion) {
        this.documentReaderCompletion = documentReaderCompletion;
    }

    /**
     * Does nothing when initialization has not created a transceiver yet.
     */
    protected void unregisterRfidReceivers() {
        if (universalDataTransceiver == null) return;
        universalDataTransceiver.rfidRequestCompletion = null;
        universalDataTransceiver.nfcTag = null;
        universalDataTransceiver.rfidCompletion = null;
    }

    /**
     * Only a ComponentActivity in the RESUMED state counts as foreground. A started but paused
     * activity counts as background.
     */
    private boolean isAppForeground(Context context) {
        try {
            // For any other context the cast throws, and the catch below treats it as foreground.
            return ((ComponentActivity) context).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        } catch (Exception e) {
            // Contexts without a lifecycle are treated as foreground
            return true;
        }
    }

    /**
     * The broadcast is limited to this app's package by setPackage. The session is torn down even
     * when the context is null and no broadcast is sent.
     */
    protected void finishActivity(Context appContext) {
        if (appContext != null) {
            Intent intent = new Intent("finishActivity");
            intent.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(intent);
        }
        unregisterReceiver();
    }

    /**
     * Moves db.dat from external storage to internal storage only when the internal copy is
     * missing, so an existing internal database is never overwritten. Afterwards it deletes the
     * internal resource.dat and any leftover db directory.
     */
    protected void performMigration(Context context) {
        LOG.d("performMigration");
        File from = new File(storagePath + "/db.dat");
        File to = new File(applicationPath + "/db.dat");
        if (from.exists() && !to.exists())
            Common.moveFile(storagePath, "db.dat", applicationPath);

        Common.deleteFile(applicationPath + "/resource.dat");

        String dbPath = applicationPath + "/db";
        File dbFile = new File(dbPath);
        if (dbFile.isDirectory() && dbFile.exists())
            Common.deleteDirectory(dbPath);
    }

    /**
     * Rejects the request with action 4 while the executor is busy. Otherwise it starts a new
     * session and lets the caller continue.
     */
    protected boolean performRecognizeImageInputCheck(IDocumentReaderCompletion internalCompletion) {
        if (coreExecutor.isInProcess()) {
            internalCompletion.onCompleted(4, null, new DocumentReaderException("Recognition already in process"));
            return false;
        }
        startNewSession();
        return true;
    }

    /**
     * File work runs on a worker thread, and the completion is posted to the main executor. Paths
     * are set first because migration and video cleanup build their paths from them.
     */
    protected void prepareInitialization(Context context, Runnable completion) {
        LOG.d("prepareInitialization");
        Executors.newSingleThreadExecutor().execute(() -> {
            initApplicationPath(context);
            performMigration(context);
            // Clears processing video left over from earlier runs.
            FileUtil.deleteDirectory(processingVideoPath);

            ContextCompat.getMainExecutor(context).execute(completion);
        });
    }

    /**
     * Builds the service on the caller's thread. Encoding and the request run on a worker thread.
     * Action 7 is reported synchronously before the worker's result, so the caller always sees it
     * first.
     */
    protected void sendRecognizeRequestToService(Bitmap[] bitmaps, ICoreParam recognizeParams, final IDocumentReaderCompletion internalCompletion) {
        final NetworkService service = new NetworkService.Builder(ProxyFunctionality.getOnlineProcessingConfiguration()).build();
        Executors.newSingleThreadExecutor().execute(() -> {
            // One Base64 string per bitmap, in the same order as the input.
            String[] data = new String[bitmaps.length];
            for (int i = 0; i < bitmaps.length; i++) {
                data[i] = Common.toBase64(bitmaps[i], ProxyFunctionality.getOnlineProcessingConfiguration());
            }
            String coreParams = CoreProcessParamsUtil.getCoreProcessParams(recognizeParams, DocumentReader.Instance().functionality(), ProxyFunctionality.getOnlineProcessingConfiguration(), data);
            performRecognizeRequest(coreParams, internalCompletion, service);
        });
        internalCompletion.onCompleted(7, null, null);
    }

    protected void sendRecognizeRequestToService(byte[] data, ICoreParam recognizeParams, final IDocumentReaderCompletion internalCompletion) {
        NetworkService service = new NetworkService.Builder(ProxyFunctionality.getOnlineProcessingConfiguration()).build();
        Executors.newSingleThreadExecutor().execute(() -> {
            // NO_WRAP produces a single line without line breaks.
            final String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
            String coreParams = CoreProcessParamsUtil.getCoreProcessParams(recognizeParams, DocumentReader.Instance().functionality(), ProxyFunctionality.getOnlineProcessingConfiguration(), new String[]{base64});
            performRecognizeRequest(coreParams, internalCompletion, service);
        });
        internalCompletion.onCompleted(7, null, null);
    }

    /**
     * Input data is passed to the params builder as-is, without Base64 conversion here, and action
     * 7 is reported at once as in the other overloads.
     */
    protected void sendRecognizeRequestToService(ICoreParam recognizeParams, final ImageInputData[] inputData, final IDocumentReaderCompletion internalCompletion) {
        NetworkService service = new NetworkService.Builder(ProxyFunctionality.getOnlineProcessingConfiguration()).build();
        Executors.newSingleThreadExecutor().execute(() -> {
            String coreParams = CoreProcessParamsUtil.getCoreProcessParams(recognizeParams, DocumentReader.Instance().functionality(), ProxyFunctionality.getOnlineProcessingConfiguration(), inputData);
            performRecognizeRequest(coreParams, internalCompletion, service);
        });
        internalCompletion.onCompleted(7, null, null);
    }

    /**
     * The service callback is moved onto the main looper, so online results reach the client on
     * the UI thread, as local ones are expected to.
     */
    private void performRecognizeRequest(String coreProcessParams, final IDocumentReaderCompletion internalCompletion, NetworkService service) {
        service.performRequest(coreProcessParams, (action, results, error) -> new Handler(Looper.getMainLooper()).post(() -> internalCompletion.onCompleted(action, results, error)));
    }

    /**
     * Runs on the progress pool thread, not the main thread. A prepare-db completion receives the
     * full PrepareProgress, a plain prepare completion receives only the number, and other types
     * receive nothing.
     */
    private void onPrepareProgressChanged(IBasePrepareCompletion prepareCompletion, PrepareProgress progress) {
        LOG.d("Progress: " + progress.getProgress());
        if (prepareCompletion instanceof IDocumentReaderPrepareDbCompletion) {
            ((IDocumentReaderPrepareDbCompletion) prepareCompletion).onPrepareProgressChanged(progress);
        } else if (prepareCompletion instanceof IDocumentReaderPrepareCompletion) {
            ((IDocumentReaderPrepareCompletion) prepareCompletion).onPrepareProgressChanged(progress.getProgress());
        }
    }

    /**
     * Only the final result is posted to the main looper.
     */
    private void onPrepareCompleted(IBasePrepareCompletion prepareCompletion, boolean success, DocumentReaderException error) {
        LOG.d("Prepare db completed: " + success + ", error: " + error);
        new Handler(Looper.getMainLooper()).post(() -> prepareCompletion.onPrepareCompleted(success, error));
    }

    /**
     * The callbacks and tag are stored before the busy check. A call made while busy therefore
     * only swaps in its hooks and starts no read. After a read, the completion runs first and then
     * the hooks are cleared.
     */
    protected void startRfidReading(final IUniversalNfcTag nfcTag, IRfidCompletion completion, IRfidReaderRequest rfidReaderRequest) {
        universalDataTransceiver.rfidCompletion = completion;
        universalDataTransceiver.rfidRequestCompletion = rfidReaderRequest;
        universalDataTransceiver.nfcTag = nfcTag;
        if (coreExecutor.isInProcess())
            return;
        // Resets the invalidated flag before a new read starts.
        SharedObject.rfidSessionWasInvalidated = false;

        coreExecutor.readRfid(nfcTag, (action, results, e) -> {
            if (completion != null)
                completion.onCompleted(action, results, e);

            universalDataTransceiver.nfcTag = null;
            universalDataTransceiver.rfidRequestCompletion = null;
            universalDataTransceiver.rfidCompletion = null;
        });
    }

    /**
     * Takes raw frame bytes with no online branch and no busy check of its own. The image input
     * param goes directly to the core executor.
     */
    public void recognizeVideoFrame(byte[] data, ImageInputParam imageInputParam, IDocumentReaderCompletion completion) {
        if (!DocumentReaderValidator.performProcessingInputCheck(completion, data, imageInputParam))
            return;
        coreExecutor.recognizeFrame(data, imageInputParam, completion);
    }

    /**
     * Closes any existing handler first. Logging starts only when debugSaveLogs is TRUE, and a
     * null value counts as off. Temp logs get a timestamped name in storagePath/tmp. Session logs
     * go to sessionLogFolder as android_log.txt.
     */
    protected void setLogHandler(boolean isTempLog) {
        closeLogHandler();
        if (processParams().debugSaveLogs != null && processParams().debugSaveLogs) {
            if (logsFile == null) {
                if (isTempLog) {
                    File logsFolder = new File(storagePath + "/tmp");
                    if (!logsFolder.exists()) logsFolder.mkdirs();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
                    logsFile = new File(logsFolder, ("android_log_" + simpleDateFormat.format(new Date(System.currentTimeMillis()))) + ".txt");
                } else {
                    logsFile = new File(processParams().sessionLogFolder, "android_log.txt");
                }
            }
            try {
                // The process default exception handler is replaced here, and
                // unregisterExceptionHandler restores it during teardown.
                Thread.setDefaultUncaughtExceptionHandler(new RegExceptionHandler());
                Logger logger = LogManager.getLogManager().getLogger("");
                // The limit is 15 * 1024 * 1024 = 15,728,640 bytes, with a single file in append
                // mode, so later sessions add to the same session log.
                handler = new FileHandler(logsFile.getAbsolutePath(), 15 * 1024 * 1024, 1, true);
                LogFormatter logFormatter = new LogFormatter();
                handler.setFormatter(logFormatter);
                logger.addHandler(handler);
                LOG.setLogger(logger);
                LOG.isEnableLog = false;
                RegCommonLog.setRegulaLog(LOG);
            } catch (IOException e) {
                // When the file cannot be opened, the error is logged and no handler is installed.
                RegCommonLog.E(e);
            }
        }
    }

    /**
     * Drops cached portraits, DTC data and the online processing configuration so that none of
     * them carries into the next recognition.
     */
    protected void clearTempData() {
        CoreProcessParamsUtil.livePortrait = null;
        CoreProcessParamsUtil.extPortrait = null;
        CoreProcessParamsUtil.DTC = null;
        ProxyFunctionality.setOnlineProcessingConfiguration(null);
    }

    /**
     * A null config is passed to checkNativeWrapper. When the core reports processed with
     * auto-update, the download flow takes over. When processed without auto-update, success is
     * reported. When not processed, error 500 is reported.
     */
    protected void internalPrepareDatabase(Context context, String dbID, IBasePrepareCompletion completion) {
        checkNativeWrapper(context, null, (isCoreWrapperInitialized, e) -> {
            if (e != null) {
                completion.onPrepareCompleted(false, e);
                return;
            }

            if (!isCoreWrapperInitialized) {
                completion.onPrepareCompleted(false, new DocumentReaderException(500, "Native wrapper is not ready"));
                return;
            }

            coreExecutor.prepareDatabase(new InitParam(storagePath, applicationPath), new CoreExecutor.PrepareDbCallback() {
                @Override
                public void prepareDb(boolean processed, boolean autoUpdate) {
                    if (processed) {
                        if (autoUpdate) {
                            internalRunAutoUpdate(context, dbID, completion);
                        } else {
                            completion.onPrepareCompleted(true, null);
                        }
                    } else {
                        completion.onPrepareCompleted(false, new DocumentReaderException(500, "Processed core data cannot be null"));
                    }
                }

                @Override
                public void onError(DocumentReaderException error) {
                    completion.onPrepareCompleted(false, error);
                }
            });
        });
    }

    /**
     * Progress callbacks go through a fixed pool of five threads whose queue holds five tasks.
     * Completion shuts the pool down and posts the result to the main looper.
     */
    protected void internalRunAutoUpdate(Context context, String dbID, IBasePrepareCompletion completion) {
        checkNativeWrapper(context, null, (isCoreWrapperInitialized, e) -> {
            if (e != null) {
                completion.onPrepareCompleted(false, e);
                return;
            }

            if (!isCoreWrapperInitialized) {
                completion.onPrepareCompleted(false, new DocumentReaderException(500, "Native wrapper is not ready"));
                return;
            }

            try {
                dbDownloadManager = new DbDownloadManager.Builder()
                        .setApplicationPath(applicationPath)
                        .setStoragePath(storagePath)
                        .build();

                final ExecutorService exService = new ThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(5));
                dbDownloadManager.start(context, dbID, new DbDownloadManager.DbDownloaderCallback() {
                    @Override
                    public void onProgressChanged(PrepareProgress progress) {
                        exService.submit(() -> BaseDocumentReader.this.onPrepareProgressChanged(completion, progress));
                    }

                    @Override
                    public void onCompleted(boolean success, String databaseJson, DocumentReaderException e) {
                        // The manager reference is dropped before the completion runs, so a
                        // prepare started from the callback can install its own manager. The
                        // progress threads end once their queued updates ran.
                        dbDownloadManager = null;
                        exService.shutdown();
                        BaseDocumentReader.this.onPrepareCompleted(completion, success, e);
                    }
                });
            } catch (Exception e2) {
                // If the manager cannot be built or started, its reference is dropped and the
                // failure is reported directly.
                dbDownloadManager = null;
                completion.onPrepareCompleted(false, new DocumentReaderException(500, "Cannot start DbDownloadService"));
            }
        });
    }

    /**
     * Check-only mode reports the available database without downloading it. Every failure path
     * returns null, and the errors from the wrapper check are reported synchronously on the
     * calling thread.
     */
    protected void internalCheckDatabaseUpdate(Context context, String dbID, ICheckDatabaseUpdate completion) {
        checkNativeWrapper(context, null, (isCoreWrapperInitialized, e) -> {
            if (e != null) {
                completion.onCompleted(null);
                return;
            }

            if (!isCoreWrapperInitialized) {
                completion.onCompleted(null);
                return;
            }

            try {
                dbDownloadManager = new DbDownloadManager.Builder()
                        .setCheckOnly(true)
                        .build();

                dbDownloadManager.start(context, dbID, new DbDownloadManager.DbDownloaderCallback() {
                    @Override
                    public void onProgressChanged(PrepareProgress progress) {

                    }

                    @Override
                    public void onCompleted(boolean success, String databaseJson, DocumentReaderException e) {
                        dbDownloadManager = null;
                        DocReaderDocumentsDatabase database = null;
                        // The JSON is parsed only on success. A failed check or a missing body
                        // gives null to the caller.
                        if (success && databaseJson != null) {
                            database = DocReaderDocumentsDatabase.fromJson(databaseJson);
                        }

                        final DocReaderDocumentsDatabase finalDatabase = database;
                        // The result is posted to the main looper because the manager callback may
                        // arrive on another thread.
                        new Handler(Looper.getMainLooper()).post(() -> completion.onCompleted(finalDatabase));
                    }
                });
            } catch (Exception e2) {
                dbDownloadManager = null;
                completion.onCompleted(null);
            }
        });
    }
}
