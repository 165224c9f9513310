// Stand-in for the document reader SDK's AccessControlProcedureType: part of the RFID session data.
package com.ralnevio.documentreader.api.results.rfid;

import java.util.ArrayList;
import java.util.List;

public class AccessControlProcedureType {
    public List<Object> notifications = new ArrayList<>();
}
