// Stand-in for the document reader SDK's IRfidReaderCompletion: the RFID screen's callback, with its progress events.
package com.ralnevio.documentreader.api.completions.rfid;

import com.ralnevio.documentreader.api.completions.model.PrepareProgress;
import com.ralnevio.documentreader.api.errors.DocReaderRfidException;

public interface IRfidReaderCompletion extends IRfidCompletion {
    void onChipDetected();

    void onRetryReadChip(DocReaderRfidException error);

    void onProgress(PrepareProgress progress);
}
