// Stand-in for the document reader SDK's IUniversalNfcTag: a chip the core reads, over NFC or a BLE reader.
package com.ralnevio.documentreader.api.nfc;

public interface IUniversalNfcTag {
    void connect();

    int getTransceiveTimeout();

    void setTransceiveTimeout(int timeout);
}
