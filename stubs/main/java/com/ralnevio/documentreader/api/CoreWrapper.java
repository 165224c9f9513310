// Stand-in for the document reader SDK's native recognition core: it refuses every licence and so never initializes.
package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class CoreWrapper {
    static final int COMMAND_INIT = 12100;
    static final int COMMAND_PREPARE_DATABASE = 12109;
    static final int LICENSE_REFUSED = 403;

    private static CoreWrapper instance;
    private final List<PKDCertificate> certificates = new ArrayList<>();
    private boolean enableLogs;
    private String refusal = "Core is not initialized";

    static CoreWrapper getInstance() {
        return instance;
    }

    static void initializeCoreWrapper() {
        if (instance == null) instance = new CoreWrapper();
    }

    static void deinit() {
        instance = null;
    }

    /**
     * Initialization reads the licence from systemInfo and refuses it. The database check has no
     * core to run in and gives no answer; every other command gets the refusal as an error. The
     * input is a frame's bytes or a CoreImageData array.
     */
    synchronized String Process(int command, Object input, String params) {
        if (command == COMMAND_INIT) return initialize(params);
        if (command == COMMAND_PREPARE_DATABASE) return null;
        return error(refusal);
    }

    String ReadRFID(String params) {
        return Process(0, null, params);
    }

    void setEnableLogs(boolean enableLogs) {
        this.enableLogs = enableLogs;
    }

    void AddPKDCertificates(List<PKDCertificate> list) {
        certificates.addAll(list);
    }

    void ClearPKDCertificates() {
        certificates.clear();
    }

    private String initialize(String params) {
        String license = "";
        try {
            license = new JSONObject(new JSONObject(params).getString("systemInfo")).optString("license");
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);
        }
        refusal = license.isEmpty() ? "License is empty" : "License is not valid: this core stand-in accepts no licence";
        try {
            return new JSONObject().put("responseCode", LICENSE_REFUSED).put("message", refusal).toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static String error(String message) {
        try {
            return new JSONObject().put("action", 4)
                    .put("error", new JSONObject().put("code", LICENSE_REFUSED).put("message", message)).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
