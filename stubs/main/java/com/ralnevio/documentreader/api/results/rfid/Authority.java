// Stand-in for the document reader SDK's Authority: the issuer or subject of a certificate, as its attribute list.
package com.ralnevio.documentreader.api.results.rfid;

import java.util.ArrayList;
import java.util.List;

public class Authority {
    public List<Object> attributes = new ArrayList<>();
}
