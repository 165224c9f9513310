// Stand-in for the document reader SDK's IDocumentReaderAddDataToPackage: a callback interface.
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public interface IDocumentReaderAddDataToPackage {
    void onAddedDataToPackage(int action, DocumentReaderException error);
}
