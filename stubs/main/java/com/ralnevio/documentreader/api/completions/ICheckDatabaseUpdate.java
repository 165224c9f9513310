// Stand-in for the document reader SDK's ICheckDatabaseUpdate: a callback interface.
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.results.DocReaderDocumentsDatabase;

public interface ICheckDatabaseUpdate {
    void onCompleted(DocReaderDocumentsDatabase database);
}
