// Stand-in for the document reader SDK's CertificateChain: part of the RFID session data.
package com.ralnevio.documentreader.api.results.rfid;

import java.util.ArrayList;
import java.util.List;

public class CertificateChain {
    public Authority issuer, subject;
    public List<Object> extensions = new ArrayList<>(), notifications = new ArrayList<>();
}
