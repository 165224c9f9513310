// Stand-in for the document reader SDK's RfidViewModel: runs a chip read through the reader and publishes its state.
package com.ralnevio.documentreader.api.internal.viewmodel.rfid;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.completions.IDocumentReaderBackendProcessing;
import com.ralnevio.documentreader.api.completions.model.PrepareProgress;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderRequest;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

public class RfidViewModel extends AndroidViewModel {
    public static class RfidProcessState {
        private final int action;

        RfidProcessState(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    private final MutableLiveData<Boolean> readingState = new MutableLiveData<>(false);
    private final MutableLiveData<String> dataGroupState = new MutableLiveData<>();
    private final MutableLiveData<PrepareProgress> progressState = new MutableLiveData<>();
    private final MutableLiveData<DocumentReaderResults> finishReadingState = new MutableLiveData<>();
    private final MutableLiveData<RfidProcessState> rfidProcessState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> rfidTimeoutState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> createBackendSession = new MutableLiveData<>();
    private final MutableLiveData<Boolean> createBackendSessionInProgress = new MutableLiveData<>(false);
    private final MutableLiveData<DocumentReaderException> onStartBackendProcessingResult = new MutableLiveData<>();
    private IUniversalNfcTag nfcTag;

    public RfidViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getReadingState() { return readingState; }
    public MutableLiveData<String> getDataGroupState() { return dataGroupState; }
    public MutableLiveData<PrepareProgress> getProgressState() { return progressState; }
    public MutableLiveData<DocumentReaderResults> getFinishReadingState() { return finishReadingState; }
    public MutableLiveData<RfidProcessState> getRfidProcessState() { return rfidProcessState; }
    public MutableLiveData<Boolean> getRfidTimeoutState() { return rfidTimeoutState; }
    public MutableLiveData<Boolean> getCreateBackendSession() { return createBackendSession; }
    public MutableLiveData<Boolean> getCreateBackendSessionInProgress() { return createBackendSessionInProgress; }
    public MutableLiveData<DocumentReaderException> getOnStartBackendProcessingResult() { return onStartBackendProcessingResult; }
    public IUniversalNfcTag getNfcTag() { return nfcTag; }
    public void setNfcTag(IUniversalNfcTag nfcTag) { this.nfcTag = nfcTag; }

    /** Reads the chip through the reader; the results, or an empty set, end the read. */
    public void readNfcTag(IUniversalNfcTag tag, IRfidReaderRequest request) {
        if (tag == null) return;
        nfcTag = tag;
        readingState.setValue(true);
        DocumentReader.Instance().readRFID(tag, (action, results, error) -> {
            rfidProcessState.setValue(new RfidProcessState(action));
            readingState.setValue(false);
            finishReadingState.setValue(results != null ? results : new DocumentReaderResults());
        }, request);
    }

    public void clearState() {
        readingState.setValue(false);
        dataGroupState.setValue(null);
        progressState.setValue(null);
    }

    public void startBackendSession() {
        createBackendSessionInProgress.setValue(true);
        createBackendSession.setValue(true);
    }

    public IDocumentReaderBackendProcessing getDocumentReaderBackendProcessingCallback() {
        return error -> {
            createBackendSessionInProgress.setValue(false);
            onStartBackendProcessingResult.setValue(error);
        };
    }
}
