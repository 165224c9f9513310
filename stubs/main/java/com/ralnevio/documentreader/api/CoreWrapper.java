// Stand-in for the document reader SDK's native recognition core: it refuses every licence and so never initializes;
// its database check works on the files in the reader's database folder.
package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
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
    String databaseFolder;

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
     * Initialization reads the licence from systemInfo and refuses it; the database check needs no
     * licence. Every other command gets the refusal as an error. The input is a frame's bytes or a
     * CoreImageData array.
     */
    synchronized String Process(int command, Object input, String params) {
        if (command == COMMAND_INIT) return initialize(params);
        if (command == COMMAND_PREPARE_DATABASE) return prepareDatabase(params);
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

    /**
     * Without a database description: whether a database is there, after installing a downloaded
     * update. With one: whether to download it, that is whether its version is not the stored one.
     * The folder is the initParam's, or the one initResources prepared.
     */
    private String prepareDatabase(String params) {
        try {
            JSONObject request = new JSONObject(params);
            String folder = request.getJSONObject("initParam").optString("dbPath", databaseFolder);
            File installed = new File(folder, "db.dat");
            File update = new File(folder, "update/db.dat");
            if (!request.has("version")) {
                if (update.exists() && (!installed.exists() || installed.delete())) update.renameTo(installed);
                return new JSONObject().put("downloadDbJson", !installed.exists()).toString();
            }
            String stored = storedVersion(update.exists() ? update : installed);
            return request.put("downloadDbJson", !request.getString("version").equals(stored)).toString();
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);
            return null;
        }
    }

    /** A database file starts with a line of JSON that names its version. */
    private static String storedVersion(File database) {
        try (BufferedReader reader = new BufferedReader(new FileReader(database))) {
            return new JSONObject(reader.readLine()).optString("version", null);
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
