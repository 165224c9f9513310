// Stand-in for the document reader SDK's DocReaderRfidException: an RFID error code.
package com.ralnevio.documentreader.api.errors;

public class DocReaderRfidException extends DocumentReaderException {
    public DocReaderRfidException(int errorCode) {
        super(errorCode, "RFID error " + errorCode);
    }
}
