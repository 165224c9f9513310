/*
 * Holds one process-wide set of values reached through getCurrentRetrievedData: string data for
 * the document sides and their JSON, a selfie, a face map, a session id, JSON bodies and a
 * liveness response, plus three customization objects and two loader colours. Everything is read
 * and written through plain getters and setters with no checks. Nothing here clears a value, so
 * what an earlier run stored stays until it is overwritten. SVProgressHUD reads the two loader
 * colours each time it shows.
 */
package com.solralix.sdk.idnowonboarding.steps.helper;

import com.jalvolia.sdk.JalvoLiaCustomization;

/**
 * What the capture screens hand back to their callers, and the face capture's settings, in one
 * shared instance.
 */
public class IDRetrievedData {

    /**
     * No field has an initializer, so each getter returns null until its setter has run in this
     * process.
     */
    private String dniFront;
    private String dniBack;
    private String jsonBodyDni;
    private String documentDetectedColor;
    private String selfie;
    private String faceMap;
    private String sessionId;
    private String jsonBody;
    private String livenessResponse;

    /**
     * Setters store the object reference as given, so a caller that keeps the same customization
     * object and changes it later also changes what is held here.
     */
    private JalvoLiaCustomization zoomMainCustomization;
    private JalvoLiaCustomization zoomLowLightCustomization;
    private JalvoLiaCustomization dynamicCustomization;
    /**
     * SVProgressHUD passes this to Color.parseColor, so a value that is set must be a colour
     * string parseColor accepts. Null keeps the spinner's default tint.
     */
    private String zoomLoaderColor;
    /**
     * When null, SVProgressHUD gives the dialog a transparent background.
     */
    private String zoomBackgroundLoadingColor;

    /**
     * Static, so the stored values live as long as the process and every caller shares them.
     */
    private static IDRetrievedData retrievedData;

    /**
     * Creates the shared instance on first call; later calls return that same object.
     */
    public static IDRetrievedData getCurrentRetrievedData() {
        if (retrievedData == null) {
            retrievedData = new IDRetrievedData();
        }
        return retrievedData;
    }

    public String getDniFront() {
        return dniFront;
    }

    public void setDniFront(String dniFront) {
        this.dniFront = dniFront;
    }

    public String getDniBack() {
        return dniBack;
    }

    public void setDniBack(String dniBack) {
        this.dniBack = dniBack;
    }

    public String getJsonBodyDni() {
        return jsonBodyDni;
    }

    public void setJsonBodyDni(String jsonBodyDni) {
        this.jsonBodyDni = jsonBodyDni;
    }

    public String getDocumentDetectedColor() {
        return documentDetectedColor;
    }

    public void setDocumentDetectedColor(String documentDetectedColor) {
        this.documentDetectedColor = documentDetectedColor;
    }

    public String getSelfie() {
        return selfie;
    }

    public void setSelfie(String selfie) {
        this.selfie = selfie;
    }

    public String getFaceMap() {
        return faceMap;
    }

    public void setFaceMap(String faceMap) {
        this.faceMap = faceMap;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public String getLivenessResponse() {
        return livenessResponse;
    }

    public void setLivenessResponse(String livenessResponse) {
        this.livenessResponse = livenessResponse;
    }

    public JalvoLiaCustomization getZoomMainCustomization() {
        return zoomMainCustomization;
    }

    public void setZoomMainCustomization(JalvoLiaCustomization zoomMainCustomization) {
        this.zoomMainCustomization = zoomMainCustomization;
    }

    public JalvoLiaCustomization getZoomLowLightCustomization() {
        return zoomLowLightCustomization;
    }

    public void setZoomLowLightCustomization(JalvoLiaCustomization zoomLowLightCustomization) {
        this.zoomLowLightCustomization = zoomLowLightCustomization;
    }

    public JalvoLiaCustomization getDynamicCustomization() {
        return dynamicCustomization;
    }

    public void setDynamicCustomization(JalvoLiaCustomization dynamicCustomization) {
        this.dynamicCustomization = dynamicCustomization;
    }

    public String getZoomLoaderColor() {
        return zoomLoaderColor;
    }

    public void setZoomLoaderColor(String zoomLoaderColor) {
        this.zoomLoaderColor = zoomLoaderColor;
    }

    public String getZoomBackgroundLoadingColor() {
        return zoomBackgroundLoadingColor;
    }

    public void setZoomBackgroundLoadingColor(String zoomBackgroundLoadingColor) {
        this.zoomBackgroundLoadingColor = zoomBackgroundLoadingColor;
    }
}
