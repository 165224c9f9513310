// Stand-in for the document reader SDK's IDocumentReaderInitCompletion: a callback interface.
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public interface IDocumentReaderInitCompletion {
    void onInitCompleted(boolean success, DocumentReaderException error);
}
