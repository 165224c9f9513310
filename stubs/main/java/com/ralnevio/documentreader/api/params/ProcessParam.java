// Stand-in for the document reader SDK's ProcessParam: the processing settings, handed to the core as JSON.
package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.internal.params.FaceMetaData;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessParam {
    public String scenario = "";
    public String captureButtonScenario;
    public Boolean multipageProcessing;
    public Boolean doublePageSpread;
    public Boolean manualCrop;
    public Boolean logs;
    public Boolean debugSaveLogs;
    public String sessionLogFolder;
    public ImageQA imageQA = new ImageQA();
    public BackendProcessingConfig backendProcessingConfig;
    public FaceMetaData[] faceMetaData;

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public boolean isManualCropAvailable() {
        return Boolean.TRUE.equals(manualCrop);
    }

    public Boolean isLogEnable() {
        return logs;
    }

    public String getCoreJson() {
        try {
            return new JSONObject().put("scenario", scenario).put("captureButtonScenario", captureButtonScenario)
                    .put("multipageProcessing", multipageProcessing).put("doublePageSpread", doublePageSpread)
                    .put("manualCrop", manualCrop).put("logs", logs).put("debugSaveLogs", debugSaveLogs)
                    .put("sessionLogFolder", sessionLogFolder).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
