// Stand-in for the document reader SDK's DocumentReaderException: an error code with its message.
package com.ralnevio.documentreader.api.errors;

public class DocumentReaderException extends Exception {
    private final int errorCode;

    public DocumentReaderException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DocumentReaderException(int errorCode) {
        this(errorCode, "Error code " + errorCode);
    }

    public DocumentReaderException(String message) {
        this(0, message);
    }

    public DocumentReaderException(Throwable cause) {
        this(0, cause.getMessage());
        initCause(cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "DocumentReaderException(" + errorCode + "): " + getMessage();
    }
}
