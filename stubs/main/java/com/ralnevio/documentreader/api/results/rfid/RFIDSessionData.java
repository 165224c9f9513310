// Stand-in for the document reader SDK's RFIDSessionData: part of the RFID session data.
package com.ralnevio.documentreader.api.results.rfid;

import java.util.ArrayList;
import java.util.List;

public class RFIDSessionData {
    public List<AccessControlProcedureType> accessControls = new ArrayList<>();
    public List<Application> applications = new ArrayList<>();
    public List<SecurityObject> securityObjects = new ArrayList<>();
    public List<Object> dataFields = new ArrayList<>();
}
