// Stand-in for the document reader SDK's IRfidCompletion: a callback interface.
package com.ralnevio.documentreader.api.completions.rfid;

import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;

public interface IRfidCompletion extends IDocumentReaderCompletion {
}
