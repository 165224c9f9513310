// Stand-in for the document reader SDK's License: what the licence allows; nothing until a licence is accepted.
package com.ralnevio.documentreader.api;

public class License {
    private boolean rfidAvailable;

    public boolean isRfidAvailable() {
        return rfidAvailable;
    }
}
