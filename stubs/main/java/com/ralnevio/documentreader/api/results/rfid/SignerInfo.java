// Stand-in for the document reader SDK's SignerInfo: part of the RFID session data.
package com.ralnevio.documentreader.api.results.rfid;

import java.util.ArrayList;
import java.util.List;

public class SignerInfo {
    public Authority issuer;
    public List<Object> signedAttributes = new ArrayList<>(), notifications = new ArrayList<>();
    public List<CertificateChain> certificateChain = new ArrayList<>();
}
