// Stand-in for the document reader SDK's ITccParamsCompletion: a callback interface.
package com.ralnevio.documentreader.api.completions.rfid;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public interface ITccParamsCompletion {
    void onSetTccParamsCompleted(boolean success, DocumentReaderException error);
}
