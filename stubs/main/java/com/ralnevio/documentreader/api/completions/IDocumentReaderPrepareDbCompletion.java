// Stand-in for the document reader SDK's IDocumentReaderPrepareDbCompletion: a callback interface.
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.completions.model.PrepareProgress;

public interface IDocumentReaderPrepareDbCompletion extends IBasePrepareCompletion {
    void onPrepareProgressChanged(PrepareProgress progress);
}
