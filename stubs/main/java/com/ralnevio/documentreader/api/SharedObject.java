// Stand-in for the document reader SDK's SharedObject: RFID session state shared between the reader and its screens.
package com.ralnevio.documentreader.api;

class SharedObject {
    static volatile boolean rfidSessionWasInvalidated;
    static volatile boolean isNativeNfcAvailable;
    static volatile RfidCancellation rfidSessionCancelled;

    static class RfidCancellation {
        final int code;

        RfidCancellation(int code) {
            this.code = code;
        }
    }
}
