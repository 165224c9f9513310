// Stand-in for the document reader SDK's IDocumentReaderPrepareCompletion: a callback interface.
package com.ralnevio.documentreader.api.completions;

public interface IDocumentReaderPrepareCompletion extends IBasePrepareCompletion {
    void onPrepareProgressChanged(int progress);
}
