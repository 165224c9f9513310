// Stand-in for the document reader SDK's UniversalDataTransceiver: holds the RFID tag and callbacks of the current read.
package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.completions.rfid.IRfidCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderRequest;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

class UniversalDataTransceiver {
    IUniversalNfcTag nfcTag;
    IRfidCompletion rfidCompletion;
    IRfidReaderRequest rfidRequestCompletion;
}
