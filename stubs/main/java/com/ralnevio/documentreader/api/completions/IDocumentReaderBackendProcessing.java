// Stand-in for the document reader SDK's IDocumentReaderBackendProcessing: a callback interface.
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public interface IDocumentReaderBackendProcessing {
    void onStartProcessing(DocumentReaderException error);
}
