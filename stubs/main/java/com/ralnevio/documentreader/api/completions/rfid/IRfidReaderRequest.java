// Stand-in for the document reader SDK's IRfidReaderRequest: the client's RFID request handler, only handed on here.
package com.ralnevio.documentreader.api.completions.rfid;

public interface IRfidReaderRequest {
}
