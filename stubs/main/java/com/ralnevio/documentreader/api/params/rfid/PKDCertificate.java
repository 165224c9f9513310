// Stand-in for the document reader SDK's PKDCertificate: one certificate for RFID verification.
package com.ralnevio.documentreader.api.params.rfid;

public class PKDCertificate {
    public byte[] binaryData;
    public int resourceType;
}
