// Stand-in for the document reader SDK's SecurityObject: part of the RFID session data.
package com.ralnevio.documentreader.api.results.rfid;

import java.util.ArrayList;
import java.util.List;

public class SecurityObject {
    public List<Object> notifications = new ArrayList<>();
    public List<SignerInfo> signerInfos = new ArrayList<>();
}
