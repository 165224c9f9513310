// Stand-in for the document reader SDK's InitializationResponse: the core's answer to initialization, read from JSON.
package com.ralnevio.documentreader.api;

import org.json.JSONObject;

public class InitializationResponse {
    private int responseCode = -1;
    private String message = "Not initialized";
    private boolean status;
    private boolean rfidAvailable;
    private boolean showLogo = true;

    static InitializationResponse fromJson(String json) {
        InitializationResponse response = new InitializationResponse();
        try {
            JSONObject object = new JSONObject(json);
            response.responseCode = object.optInt("responseCode", -1);
            response.message = object.optString("message", "unknown");
            response.status = response.responseCode == 0;
            response.rfidAvailable = object.optBoolean("rfidAvailable");
            response.showLogo = object.optBoolean("showLogo", true);
        } catch (Exception e) {
            response.message = "Core returned no readable initialization answer";
        }
        return response;
    }

    public int getResponseCode() { return responseCode; }
    public String getMessage() { return message; }
    public boolean isStatus() { return status; }
    public boolean isRfidAvailable() { return rfidAvailable; }
    public boolean isShowLogo() { return showLogo; }
}
