// Stand-in for the document reader SDK's DocumentReaderBarcodeResult: only referenced as a results field.
package com.ralnevio.documentreader.api.results;

public class DocumentReaderBarcodeResult {
}
