package com.solralix.sdk.idnowonboarding.steps.helper;

/**
 * Data the capture screens hand back to their callers, in one shared instance.
 */
public class IDRetrievedData {

    private static IDRetrievedData retrievedData;

    private String dniFront;
    private String dniBack;
    private String jsonBodyDni;
    private String documentDetectedColor;
    private String selfie;
    private String faceMap;
    private String sessionId;
    private String jsonBody;
    private String livenessResponse;

    public static IDRetrievedData getCurrentRetrievedData() {
        if (retrievedData == null) {
            retrievedData = new IDRetrievedData();
        }
        return retrievedData;
    }

    public String getDniFront() { return dniFront; }
    public void setDniFront(String dniFront) { this.dniFront = dniFront; }
    public String getDniBack() { return dniBack; }
    public void setDniBack(String dniBack) { this.dniBack = dniBack; }
    public String getJsonBodyDni() { return jsonBodyDni; }
    public void setJsonBodyDni(String jsonBodyDni) { this.jsonBodyDni = jsonBodyDni; }
    public String getDocumentDetectedColor() { return documentDetectedColor; }
    public void setDocumentDetectedColor(String documentDetectedColor) { this.documentDetectedColor = documentDetectedColor; }
    public String getSelfie() { return selfie; }
    public void setSelfie(String selfie) { this.selfie = selfie; }
    public String getFaceMap() { return faceMap; }
    public void setFaceMap(String faceMap) { this.faceMap = faceMap; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getJsonBody() { return jsonBody; }
    public void setJsonBody(String jsonBody) { this.jsonBody = jsonBody; }
    public String getLivenessResponse() { return livenessResponse; }
    public void setLivenessResponse(String livenessResponse) { this.livenessResponse = livenessResponse; }
}
