/*
 * Sends requests to the native core through CoreWrapper and turns the core's JSON replies into
 * callbacks. Each entry point builds a JSON parameter string, sometimes with an image or byte
 * buffer, and passes it to one of the private process overloads. Those overloads set the inherited
 * isInProcess field for the length of the core call. Recognition requests go through execute,
 * which runs the core on the background executor, parses the reply, stores the results on the
 * DocumentReader singleton and notifies the completion on the main thread. Several entry points
 * log and return without doing anything while isInProcess is set. The static portrait and DTC
 * inputs held by CoreProcessParamsUtil are cleared after each run through execute.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ralnevio.common.utils.DeviceMetadataUtil;
import com.ralnevio.documentreader.api.completions.IDocumentReaderAddDataToPackage;
import com.ralnevio.documentreader.api.completions.IDocumentReaderBackendProcessing;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderFinalizePackage;
import com.ralnevio.documentreader.api.completions.rfid.ITccParamsCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.CoreProcessParamsUtil;
import com.ralnevio.documentreader.api.internal.params.CoreRfidParams;
import com.ralnevio.documentreader.api.internal.params.ICoreParam;
import com.ralnevio.documentreader.api.internal.params.ImageInputParam;
import com.ralnevio.documentreader.api.internal.params.InitParam;
import com.ralnevio.documentreader.api.internal.params.RecognizeParams;
import com.ralnevio.documentreader.api.internal.params.ScannerParams;
import com.ralnevio.documentreader.api.internal.parser.DocReaderResultsJsonParser;
import com.ralnevio.documentreader.api.internal.utils.Common;
import com.ralnevio.documentreader.api.internal.utils.JsonUtil;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.Functionality;
import com.ralnevio.documentreader.api.params.ImageInputData;
import com.ralnevio.documentreader.api.params.ProcessParam;
import com.ralnevio.documentreader.api.params.rfid.TccParams;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.TransactionInfo;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getBackground and getMainThread come from ApplicationExecutors; every asynchronous path here
 * moves work between those two executors.
 */
@SuppressWarnings("SameParameterValue")
class CoreExecutor extends ApplicationExecutors {

    /**
     * Deferred core call that execute or executeTccParams runs on the background thread. It
     * returns the core's JSON, null when the core call threw, or NOT_PROCESSED when the input was
     * already rejected and reported.
     */
    private interface ProcessCallback {
        String executeCoreProcess();
    }

    /**
     * What a process callback returns when its input failed before the core was called. The
     * failure is already reported, so execute neither parses nor notifies again.
     */
    private static final String NOT_PROCESSED = new String("not processed");

    /**
     * Pairs one raw frame with the current global process params and sends it with command 12101.
     * When a run is already active the frame is dropped and the completion is never called.
     */
    void recognizeFrame(byte[] image, ImageInputParam imageInputParam, final IDocumentReaderCompletion completion) {
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            return;
        }
        final ICoreParam recognizeParams = new ScannerParams(imageInputParam, DocumentReader.Instance().processParams());
        DocumentReader.Instance().LOG.d("Recognize frame");
        execute(completion, () -> process(image, recognizeParams, 12101));

    }

    /**
     * Sends images that are already built, with a command chosen by the caller. process may pad
     * the images' byte arrays in place before the core sees them.
     */
    void recognizeCoreImageData(final int command, final CoreImageData[] images,
                                final ICoreParam recognizeParams,
                                final IDocumentReaderCompletion completion) {
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            return;
        }
        DocumentReader.Instance().LOG.d("Recognize core image data: command" + command + " core image size:" + images.length);
        execute(completion, () -> process(images, recognizeParams, command));
    }

    /**
     * Converts each ImageInputData to CoreImageData on the background thread and then sends every
     * usable image with command 12104. Null entries, and entries with no bytes or a non-positive
     * size, are skipped rather than failing the call, so an array with no valid entries reaches
     * the core as an empty image array.
     */
    void recognizeImageInputData(final ImageInputData[] imageInputData,
                                 final RecognizeParams recognizeParams,
                                 final IDocumentReaderCompletion completion) {
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            return;
        }
        DocumentReader.Instance().LOG.d("Recognize ImageInputData: " + imageInputData.length);
        execute(completion, () -> {
            final List<CoreImageData> coreImageData = new ArrayList<>();

            for (ImageInputData inputData : imageInputData) {
                if (inputData == null) continue;

                CoreImageData imageData = new CoreImageData();
                // A bitmap takes precedence over raw bytes. Its width and height are read from the
                // bitmap itself, not from the input data's own fields.
                if (inputData.getBitmap() != null) {
                    try {
                        imageData.imgBytes = Common.convertBitmapToByteBuffer(inputData.getBitmap());
                    } catch (OutOfMemoryError e) {
                        // A conversion failure aborts the whole batch. Temporary params are
                        // cleared, the completion gets action 4 and the wrapped error on the main
                        // thread, and NOT_PROCESSED stops execute from parsing or notifying a
                        // second time.
                        DocumentReader.Instance().LOG.d(e.getMessage());
                        clearTempData();
                        getMainThread().execute(() ->
                                completion.onCompleted(4, null, new DocumentReaderException(e)));
                        return NOT_PROCESSED;
                    } catch (Exception e) {
                        DocumentReader.Instance().LOG.d(e);
                        clearTempData();
                        getMainThread().execute(() ->
                                completion.onCompleted(4, null, new DocumentReaderException(e)));
                        return NOT_PROCESSED;
                    }
                    imageData.width = inputData.getBitmap().getWidth();
                    imageData.height = inputData.getBitmap().getHeight();
                } else if (inputData.getImgBytes() != null) {
                    imageData.imgBytes = inputData.getImgBytes();
                    imageData.width = inputData.getWidth();
                    imageData.height = inputData.getHeight();
                }
                // These attributes are copied even when no pixels were found, but such an image is
                // then dropped by the check below.
                imageData.type = inputData.getType();
                imageData.light = inputData.getLight();
                imageData.pageIndex = inputData.getPageIndex();

                // For example, an entry with bytes but width 0, or a 640x0 entry, is left out of
                // the batch.
                if (imageData.imgBytes != null && imageData.width > 0 && imageData.height > 0)
                    coreImageData.add(imageData);
            }
            return process(coreImageData.toArray(new CoreImageData[coreImageData.size()]), recognizeParams, 12104);
        });
    }

    /**
     * Wraps each bitmap as ImageInputData with type 6 and its array index as the page index, so
     * images[2] becomes page 2. The isInProcess check happens in recognizeImageInputData.
     */
    void recognizeImages(final Bitmap[] images, final RecognizeParams recognizeParams, final IDocumentReaderCompletion completion) {
        ImageInputData[] imagesData = new ImageInputData[images.length];
        for (int i = 0; i < images.length; i++) {
            imagesData[i] = new ImageInputData(images[i], 6, i);
        }

        recognizeImageInputData(imagesData, recognizeParams, completion);
    }

    /**
     * The raw data is Base64-encoded without line breaks on the background thread. It travels
     * inside the params JSON rather than as a buffer, so the core receives command 12104 with no
     * image buffer.
     */
    void recognizeBinaryData(final byte[] data, final ICoreParam recognizeParams,
                             final IDocumentReaderCompletion completion) {
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            return;
        }
        DocumentReader.Instance().LOG.d("Recognize binary data");
        execute(completion, () -> {
            String encoded = Base64.encodeToString(data, Base64.NO_WRAP);
            return processBinary(encoded, recognizeParams);
        });
    }

    /**
     * Sends only the params, with command 12104 and no buffer or encoded data. The static
     * CoreProcessParamsUtil.DTC is reset by clearTempData once execute finishes.
     */
    void recognizeDTCData(final ICoreParam recognizeParams, final IDocumentReaderCompletion completion) {
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            return;
        }
        DocumentReader.Instance().LOG.d("Recognize DTC data");
        execute(completion, () -> processDtcBinary(recognizeParams));
    }

    /**
     * Returns false without calling the completion when a run is already active, and true once the
     * work is queued; the value says nothing about whether recognition succeeded. The bitmap
     * becomes a plain byte array sent with the caller's command and no width or height.
     */
    boolean recognizeBitmap(final int commandType, final Bitmap bitmap, final RecognizeParams recognizeParams,
                            final IDocumentReaderCompletion completion) {
        DocumentReader.Instance().LOG.d("recognizeBitmap | Called recognize bitmap method");
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("recognizeBitmap | Already in process");
            return false;
        }
        DocumentReader.Instance().LOG.d("recognizeBitmap | Recognize bitmap: command=" + commandType);
        execute(completion, () -> {
            byte[] byteBuffer = null;
            try {
                byteBuffer = Common.convertBitmapToByteBuffer(bitmap);
            } catch (OutOfMemoryError e) {
                DocumentReader.Instance().LOG.d(e.getMessage());
                // An OutOfMemoryError is wrapped as code 1000 with the original error kept as its
                // cause, whereas the other branch wraps the exception directly.
                DocumentReaderException exception = new DocumentReaderException(1000);
                exception.initCause(e);
                clearTempData();
                getMainThread().execute(() ->
                        completion.onCompleted(4, null, exception));
                return NOT_PROCESSED;
            } catch (Exception e) {
                DocumentReader.Instance().LOG.d(e);
                clearTempData();
                getMainThread().execute(() ->
                        completion.onCompleted(4, null, new DocumentReaderException(e)));
                return NOT_PROCESSED;
            }
            return process(byteBuffer, recognizeParams, commandType);
        });
        return true;
    }

    /**
     * Connects the tag on the background thread, then hands processReadRfid to execute, which
     * queues a second background task, so the tag is connected before the core read begins. There
     * is no isInProcess check here.
     */
    void readRfid(IUniversalNfcTag rfidTag, IDocumentReaderCompletion completion) {
        DocumentReader.Instance().LOG.d("Processing read rfid started");
        getBackground().execute(() ->{
            rfidTag.connect();
            // Raises the timeout to at least 15000 ms: a tag at 5000 ms becomes 15000, while one
            // at 20000 ms keeps its value.
            if (rfidTag.getTransceiveTimeout() < 15000)
                rfidTag.setTransceiveTimeout(15000);
            // Runs on the main thread, where execute delivers its results. A cancellation recorded
            // in SharedObject.rfidSessionCancelled overrides results.rfidResult with its code and
            // is then cleared, so it affects only this session.
            execute((action, results, error) -> {
                if (SharedObject.rfidSessionCancelled != null) {
                    int mergedRfidResult = SharedObject.rfidSessionCancelled.code;
                    if (results != null) {
                        DocumentReader.Instance().LOG.d("Replaced rfidResult code from " + results.rfidResult + " to " + mergedRfidResult);
                        results.rfidResult = mergedRfidResult;
                    }
                    SharedObject.rfidSessionCancelled = null;
                }
                completion.onCompleted(action, results, error);
            }, this::processReadRfid);
        });
    }

    /**
     * Runs the callback on the background executor. parseCoreResults turns the reply into a map
     * with an action, an optional error and optional results. The results replace the singleton's
     * previous ones, even when they are null; temporary params are then cleared and the completion
     * is notified on the main thread.
     */
    private void execute(IDocumentReaderCompletion completion, ProcessCallback processCallback) {
        DocumentReader.Instance().LOG.d("Processing started");
        getBackground().execute(() -> {
            long startTime = System.currentTimeMillis();
            String resultsSerial = processCallback.executeCoreProcess();
            // Reference comparison is intended: NOT_PROCESSED is a separate String instance, so a
            // core reply whose text happens to equal it is still parsed.
            if (resultsSerial == NOT_PROCESSED)
                return;
            long spentTime = System.currentTimeMillis() - startTime;
            DocumentReader.Instance().LOG.d("Processing finished in: " + spentTime + " ms");

            DocumentReader.Instance().LOG.d("Start parsing results started");
            startTime = System.currentTimeMillis();
            Map<String, Object> root = DocReaderResultsJsonParser.parseCoreResults(resultsSerial);
            spentTime = System.currentTimeMillis() - startTime;
            DocumentReader.Instance().LOG.d("Finish parsing results in: " + spentTime + " ms");
            // The parser must put an integer under action; unboxing a missing value throws on the
            // background thread, and then no completion is sent.
            int action = (int) root.get("action");
            DocumentReaderException exception = root.containsKey("error") ? (DocumentReaderException) root.get("error") : null;
            DocumentReaderResults documentReaderResults = root.containsKey("docReaderResults") ? (DocumentReaderResults) root.get("docReaderResults") : null;
            // Stored before the main-thread notification, so the results are already readable on
            // the singleton when the completion runs; processReadRfid also reads them from here.
            DocumentReader.Instance().documentReaderResults = documentReaderResults;

            // Cleared on the worker thread before the notification is posted, so the next request
            // starts without leftover portrait or DTC data.
            clearTempData();
            getMainThread().execute(() -> {
                DocumentReader.Instance().LOG.d("Notify document reader completion with action: " + action);
                completion.onCompleted(action, documentReaderResults, exception);
            });
            DocumentReader.Instance().LOG.d("Processing completed");
        });
    }

    /**
     * Builds the core params from the request params and the current functionality with no encoded
     * data. It then delegates to the buffer overload, which handles the isInProcess flag and
     * catches exceptions.
     */
    private String process(byte[] image, ICoreParam recognizeParams, int commandType) {
        DocumentReader.Instance().LOG.d("Process frame: Passing to CORE, command: " + commandType);
        long startTime = System.currentTimeMillis();
        String coreParams = CoreProcessParamsUtil.getCoreProcessParams(recognizeParams, DocumentReader.Instance().functionality(), null);
        DocumentReader.Instance().LOG.d("Frame | InputParams: " + coreParams);
        String result = process(commandType, image, coreParams);
        long spentTime = System.currentTimeMillis() - startTime;
        DocumentReader.Instance().LOG.d(String.format("Process: Received from CORE in %1$d ms", spentTime));
        return result;
    }

    /**
     * Same as the frame path, except that the Base64 text goes inside the params and no buffer is
     * sent; the command is always 12104.
     */
    private String processBinary(String encodedData, ICoreParam param) {
        DocumentReader.Instance().LOG.d("Process binary: Passing to CORE");
        long startTime = System.currentTimeMillis();
        String coreParams = CoreProcessParamsUtil.getCoreProcessParams(param, DocumentReader.Instance().functionality(), encodedData);
        DocumentReader.Instance().LOG.d("Binary | InputParams: " + coreParams);
        String result = process(12104, null, coreParams);
        long spentTime = System.currentTimeMillis() - startTime;
        DocumentReader.Instance().LOG.d(String.format("Process: Received from CORE in %1$d ms", spentTime));
        return result;
    }

    /**
     * Differs from processBinary only in passing null in place of encoded data.
     */
    private String processDtcBinary(ICoreParam param) {
        DocumentReader.Instance().LOG.d("Process binary DTC: Passing to CORE");
        long startTime = System.currentTimeMillis();
        String coreParams = CoreProcessParamsUtil.getCoreProcessParams(param, DocumentReader.Instance().functionality(), null);
        DocumentReader.Instance().LOG.d("Binary | InputParams: " + coreParams);
        String result = process(12104, null, coreParams);
        long spentTime = System.currentTimeMillis() - startTime;
        DocumentReader.Instance().LOG.d(String.format("Process: Received from CORE in %1$d ms", spentTime));
        return result;
    }

    /**
     * Runs synchronously on the caller's thread with command 12105, sending the process params
     * plus tag, tenant and env from the singleton. The returned sessionLogFolder is written back
     * onto processParam. A null or empty reply leaves the folder unchanged, invalid JSON is only
     * logged, and a reply without the key sets it to an empty string, following the optString
     * default.
     */
    void startNewSession(ProcessParam processParam) {
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            return;
        }
        JSONObject params = new JSONObject();
        JsonUtil.safePutKeyValue(params, "processParam", processParam.getCoreJson());
        JsonUtil.safePutObjectValue(params, "tag", DocumentReader.Instance().tag);
        JsonUtil.safePutObjectValue(params, "tenant", DocumentReader.Instance().tenant);
        JsonUtil.safePutObjectValue(params, "env", DocumentReader.Instance().env);
        String result = process(12105, null, params.toString());
        if (result != null && !result.isEmpty()) {
            try {
                processParam.sessionLogFolder = new JSONObject(result).optString("sessionLogFolder");
            } catch (Exception e) {
                DocumentReader.Instance().LOG.d(e);
            }
        }
    }

    /**
     * Synchronous like startNewSession but without the isInProcess check or the tag, tenant and
     * env fields; the core's reply is discarded.
     */
    void startNewPage(ProcessParam processParam) {
        JSONObject params = new JSONObject();
        JsonUtil.safePutKeyValue(params, "processParam", processParam.getCoreJson());
        process(12106, null, params.toString());
    }

    /**
     * Does nothing when the completion is null. While a run is active it reports error 26 at once
     * on the caller's thread. Otherwise it builds params with device metadata on the background
     * thread, calls the core with 12125, and lets parseStartBackendProcessing turn the reply into
     * an exception or null.
     */
    void startBackendSession(final ProcessParam processParam, final IDocumentReaderBackendProcessing completion) {
        if (completion == null) {
            return;
        }
        if (isInProcess()) {
            DocumentReader.Instance().LOG.d("Already in process");
            completion.onStartProcessing(new DocumentReaderException(26, "Core is already in process"));
            return;
        }

        // Held weakly, so the queued core call does not keep the caller reachable. If the callback
        // has been collected when the reply arrives, nothing is notified and
        // isBackendSessionStarted stays unchanged.
        WeakReference<IDocumentReaderBackendProcessing> callbackRef = new WeakReference<>(completion);
        getBackground().execute(() -> {
            JSONObject data = new JSONObject();

            JsonUtil.safePutKeyValue(data, "processParam", processParam.getCoreJson());

            JSONObject deviceMetadata = DeviceMetadataUtil.getDeviceMetadata(null, null, null,
                    DocumentReader.Instance().version != null ? DocumentReader.Instance().version.api : "", false);
            JsonUtil.safePutObjectValue(data, "metadata", deviceMetadata);
            JsonUtil.safePutObjectValue(data, "tag", DocumentReader.Instance().tag);
            JsonUtil.safePutObjectValue(data, "tenant", DocumentReader.Instance().tenant);
            JsonUtil.safePutObjectValue(data, "env", DocumentReader.Instance().env);

            String response = process(12125, null, data.toString());

            DocumentReader.Instance().LOG.d("ePC_ProcMgr_CreateBackendTransaction response = " + response);
            DocumentReaderException exception = DocReaderResultsJsonParser.parseStartBackendProcessing(response, processParam);
            getMainThread().execute(() -> {
                final IDocumentReaderBackendProcessing callback = callbackRef.get();
                if (callback != null) {
                    callback.onStartProcessing(exception);
                    // The started flag is set only on success, and only when the callback was
                    // still reachable.
                    if (exception == null)
                        DocumentReader.Instance().isBackendSessionStarted = true;
                }
            });
            DocumentReader.Instance().LOG.d("startBackendSession completed");
        });
    }

    /**
     * Runs synchronously on the caller's thread with command 12121. It sends the data as the
     * buffer and its length, name and optional metadata as JSON; data must be non-null because its
     * length is read first. The action reaches a non-null callback on the main thread.
     */
    void addDataToPackage(byte[] data, JSONObject metadata,
                          String dataName, IDocumentReaderAddDataToPackage completion) {
        JSONObject paramsJson = new JSONObject();
        JsonUtil.safePutObjectValue(paramsJson, "sizeBytes", data.length);
        JsonUtil.safePutObjectValue(paramsJson, "dataName", dataName);
        if (metadata != null)
            JsonUtil.safePutObjectValue(paramsJson, "metadata", metadata);

        String resultJson = process(12121, data, paramsJson.toString());

        DocumentReader.Instance().LOG.d("ePC_ProcMgr_AddDataToPackage response = " + resultJson);

        Map<String, Object> resultMap = DocReaderResultsJsonParser.parseCoreResponse(resultJson);

        int action = (int) resultMap.get("action");
        // Any core error is wrapped again with code 27, keeping only its message. An error key
        // that maps to null still yields code 27, but with no message.
        DocumentReaderException exception = resultMap.containsKey("error") ?
                new DocumentReaderException(27, resultMap.get("error") != null ?
                        ((DocumentReaderException) resultMap.get("error")).getMessage() : null) : null;
        getMainThread().execute(() -> {
            if (completion != null) {
                completion.onAddedDataToPackage(action, exception);
            }
        });
    }

    /**
     * Builds its params from the current global process params rather than any per-call params,
     * then calls the core with 12122 on the background thread. Transaction info and the action and
     * error map are both read from the same reply, and errors are wrapped again with code 28,
     * keeping only their message.
     */
    void finalizePackage(IDocumentReaderFinalizePackage completion) {
        getBackground().execute(() -> {
            RecognizeParams coreParams = new RecognizeParams(DocumentReader.Instance().processParams());
            Functionality functionality = DocumentReader.Instance().functionality();
            String paramsJson = CoreProcessParamsUtil.getCoreProcessParams(coreParams, functionality, null);
            String resultJson = process(12122, null, paramsJson);

            DocumentReader.Instance().LOG.d("ePC_ProcMgr_FinalizePackage response = " + resultJson);

            TransactionInfo transactionInfo = TransactionInfo.fromJson(resultJson);

            Map<String, Object> resultMap = DocReaderResultsJsonParser.parseCoreResponse(resultJson);

            int action = (int) resultMap.get("action");
            DocumentReaderException exception = resultMap.containsKey("error") ?
                    new DocumentReaderException(28, resultMap.get("error") != null ?
                            ((DocumentReaderException) resultMap.get("error")).getMessage() : null) : null;
            getMainThread().execute(() -> {
                // A null completion simply means the outcome is not reported.
                if (completion != null)
                    completion.onFinalizePackage(action, transactionInfo, exception);
            });
        });
    }

    /**
     * Synchronous, with no buffer and null params; the core's reply is discarded.
     */
    void endBackendTransaction() {
        process(12127, null);
    }

    /**
     * Each call creates a new single-thread executor, shut down once its task ran. Failures,
     * including JSON parse errors, reach onError on that worker thread, whereas success is
     * delivered on the main thread.
     */
    void prepareDatabase(InitParam initParam, PrepareDbCallback callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                internalPrepareDatabase(initParam, callback);
            } catch (Exception e) {
                DocumentReader.Instance().LOG.d(e);
                callback.onError(new DocumentReaderException(e));
            }
        });
        // shutdown only refuses new tasks: the task already submitted still runs, and the thread
        // ends once it finishes.
        executor.shutdown();
    }

    /**
     * prepareDb reports whether the core returned a non-empty reply and whether that reply asked
     * for a database download; onError receives exceptions raised while preparing.
     */
    interface PrepareDbCallback {
        void prepareDb(boolean success, boolean isDownloadNeeded);

        void onError(DocumentReaderException exception);
    }

    /**
     * Synchronous, with no isInProcess check. The 12107 command is sent through
     * CoreWrapper.getInstance() first, and only then is the wrapper itself deinitialized.
     */
    void deinit() {
        process(12107, null, null);
        CoreWrapper.deinit();
    }

    /**
     * Passes TCC params to the core.
     *
     * @param tccParams TCC params object.
     * @param completion Callback with the completion action and exceptions.
     */
    public void setTccParams(TccParams tccParams, ITccParamsCompletion completion) {
        // The JSON is built on the caller's thread; only the core call and the parsing run in the
        // background.
        JSONObject data = new JSONObject();
        JsonUtil.safePutKeyValue(data, "tccParams", tccParams.toJson());
        executeTccParams(completion, () -> process(12522, null, data.toString()));
    }

    /**
     * A slimmer execute: it has no NOT_PROCESSED check, stores no results and does not clear
     * temporary params. Action 0 is reported as success, and every other action as failure,
     * together with any parsed error.
     */
    private void executeTccParams(ITccParamsCompletion completion, ProcessCallback processCallback) {
        DocumentReader.Instance().LOG.d("Processing TCC params started");
        getBackground().execute(() -> {
            long startTime = System.currentTimeMillis();
            String resultsSerial = processCallback.executeCoreProcess();
            DocumentReader.Instance().LOG.d("TCC Result: " + resultsSerial);
            long spentTime = System.currentTimeMillis() - startTime;
            DocumentReader.Instance().LOG.d("TCC Processing finished in: " + spentTime + " ms");
            Map<String, Object> root = DocReaderResultsJsonParser.parseTccParamsResults(resultsSerial);
            int action = (int) root.get("action");
            DocumentReaderException exception = root.containsKey("error") ? (DocumentReaderException) root.get("error") : null;

            getMainThread().execute(() -> {
                DocumentReader.Instance().LOG.d("Notify document reader completion with action: " + action);
                completion.onSetTccParamsCompleted(action == 0, exception);
            });
            DocumentReader.Instance().LOG.d("TCC Processing completed");
        });
    }

    /**
     * Overload with no buffer, used by endBackendTransaction.
     */
    private String process(int command, String params) {
        return process(command, null, params);
    }

    /**
     * Central path for calls with a buffer and params. It sets isInProcess for the duration of the
     * call and returns the core's string, or null when the call threw an Exception. Because that
     * exception is caught rather than rethrown, the flag is also cleared on that path.
     */
    private String process(int command, byte[] buffer, String params) {
        DocumentReader.Instance().LOG.d("Process data: Passing to CORE, command: " + command);
        isInProcess = true;
        long startTime = System.currentTimeMillis();
        DocumentReader.Instance().LOG.d("Process data | InputParams: " + params);
        String result = null;
        try {
            result = CoreWrapper.getInstance().Process(command, buffer, params);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);
        }
            long spentTime = System.currentTimeMillis() - startTime;
            DocumentReader.Instance().LOG.d(String.format("Process data: Received from CORE in %1$d ms", spentTime));
            isInProcess = false;
        return result;
    }

    /**
     * Sets isInProcess, builds the params from the request params and the current functionality,
     * pads every image buffer, then passes the whole image array to the core. It returns null when
     * the core call throws an Exception.
     */
    private String process(CoreImageData[] images, ICoreParam param, int command) {
        DocumentReader.Instance().LOG.d("Process core image data: Passing to CORE, command: " + param);
        isInProcess = true;
        long startTime = System.currentTimeMillis();
        Functionality functionality = DocumentReader.Instance().functionality();
        String paramsJson = CoreProcessParamsUtil.getCoreProcessParams(param, functionality, null);
        DocumentReader.Instance().LOG.d("Core image data | InputParams: " + paramsJson);
        String result = null;

        // pad image buffers to a multiple of 4 bytes
        for (CoreImageData image : images) {
            // For example, 10 bytes give rest 2 and padding 2, so the buffer grows to 12 bytes
            // with two trailing zeros and the original bytes at the start. The padded array
            // replaces imgBytes on the caller's object.
            if (image.imgBytes != null && image.imgBytes.length % 4 != 0) {
                DocumentReader.Instance().LOG.d("ImageData length is not a multiple of 4");
                int rest = image.imgBytes.length % 4;
                int padding = 4 - rest;
                ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[image.imgBytes.length + padding]);
                byteBuffer.put(image.imgBytes);
                image.imgBytes = byteBuffer.array();
            }
        }

        try {
            result = CoreWrapper.getInstance().Process(command, images, paramsJson);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);
        }
        long spentTime = System.currentTimeMillis() - startTime;
        DocumentReader.Instance().LOG.d(String.format("Process: Received from CORE in %1$d ms", spentTime));
        isInProcess = false;
        return result;
    }

    /**
     * Builds the RFID params from the global process params, the RFID scenario and the results
     * last stored by execute, which are null if no recognition has stored any. It then calls
     * ReadRFID and manages the flag and exceptions like the process overloads.
     */
    private String processReadRfid() {
        isInProcess = true;
        String paramsJson = CoreRfidParams.toJson(DocumentReader.Instance().processParams(),
                DocumentReader.Instance().rfidScenario(), DocumentReader.Instance().documentReaderResults);
        long startTime = System.currentTimeMillis();

        String result = null;
        try {
            result = CoreWrapper.getInstance().ReadRFID(paramsJson);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);
        }
        long spentTime = System.currentTimeMillis() - startTime;
        DocumentReader.Instance().LOG.d(String.format("Process core image data: Received from CORE in %1$d ms", spentTime));
        isInProcess = false;
        return result;
    }

    /**
     * Resets the static one-shot inputs in CoreProcessParamsUtil so a later request cannot reuse
     * an earlier request's portraits or DTC data. execute calls it before notifying, and so do the
     * conversion-failure branches.
     */
    private void clearTempData() {
        CoreProcessParamsUtil.livePortrait = null;
        CoreProcessParamsUtil.extPortrait = null;
        CoreProcessParamsUtil.DTC = null;
    }

    /**
     * Calls the core synchronously on the prepareDatabase worker with command 12109. Success means
     * only that the reply was non-empty; the download flag comes from downloadDbJson and defaults
     * to false. Invalid JSON throws back to prepareDatabase, which reports it through onError.
     */
    private void internalPrepareDatabase(InitParam initParam, final PrepareDbCallback callback)
            throws JSONException {
        JSONObject initParams = new JSONObject();
        JsonUtil.safePutKeyValue(initParams, "initParam", initParam.toJson());
        String result = process(12109, null, initParams.toString());
        boolean success = false;
        boolean download = false;
        if (result != null && !result.isEmpty()) {
            JSONObject obj = new JSONObject(result);
            download = obj.optBoolean("downloadDbJson");
            success = true;
        }
        // Copied into effectively final locals so the main-thread lambda can capture them.
        boolean finalSuccess = success;
        boolean finalDownload = download;
        getMainThread().execute(() -> callback.prepareDb(finalSuccess, finalDownload));
    }
}
