// Stand-in for the document reader SDK's IBasePrepareCompletion: a callback interface.
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public interface IBasePrepareCompletion {
    void onPrepareCompleted(boolean success, DocumentReaderException error);
}
