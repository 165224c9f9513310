// Stand-in for the document reader SDK's IDocumentReaderCompletion: a callback interface.
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

public interface IDocumentReaderCompletion {
    void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error);
}
