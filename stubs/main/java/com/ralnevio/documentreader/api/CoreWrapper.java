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
    static final int COMMAND_RECOGNIZE_FRAME = 12101;
    static final int COMMAND_RECOGNIZE_IMAGE = 12104;
    static final int FRAME_INCOMPLETE = 400;
    static final int RFID_NOT_READ = 2;

    private static CoreWrapper instance;
    private final List<PKDCertificate> certificates = new ArrayList<>();
    private boolean enableLogs;
    private String refusal = "Core is not initialized";
    String databaseFolder;
    /** What a successful initialization would set; this core refuses every licence, so only tests behind the licence set it. */
    boolean initialized;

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
     * licence. Recognition answers only once initialized; every other command gets the refusal as an
     * error. The input is a frame's bytes or a CoreImageData array.
     */
    synchronized String Process(int command, Object input, String params) {
        if (initialized && (command == COMMAND_RECOGNIZE_FRAME || command == COMMAND_RECOGNIZE_IMAGE)) return recognize(command, input, params);
        if (command == COMMAND_INIT) return initialize(params);
        if (command == COMMAND_PREPARE_DATABASE) return prepareDatabase(params);
        return error(refusal);
    }

    /** With no chip-reading engine here, the read ends unread: the results carry the failure code. */
    String ReadRFID(String params) {
        if (!initialized) return Process(0, null, params);
        try {
            return new JSONObject(error(RFID_NOT_READ, "The chip could not be read: this core has no chip-reading engine"))
                    .put("results", new JSONObject().put("rfidResult", RFID_NOT_READ)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * With no recognition engine here, the answer says what the input itself shows: a frame shorter
     * than its size in NV21 (12 bits a pixel, the smallest layout) is an error; otherwise no document
     * type is found, so a frame (12101) asks for the next one and an image (12104) completes.
     */
    private String recognize(int command, Object input, String params) {
        try {
            JSONObject size = new JSONObject(params).getJSONObject("imageInputParam");
            List<byte[]> frames = new ArrayList<>();
            if (input instanceof byte[]) frames.add((byte[]) input);
            if (input instanceof CoreImageData[]) {
                for (CoreImageData image : (CoreImageData[]) input) if (image != null) frames.add(image.imgBytes);
            }
            long needed = size.getLong("width") * size.getLong("height") * 3 / 2;
            for (byte[] frame : frames) {
                if (frame == null || frame.length < needed) {
                    return error(FRAME_INCOMPLETE, "Frame has " + (frame == null ? 0 : frame.length) + " bytes, " + needed + " needed");
                }
            }
            JSONObject optical = new JSONObject().put("docType", 0).put("pagesCount", 0);
            JSONObject status = new JSONObject().put("overallStatus", 0).put("optical", 0).put("detailsOptical", optical);
            return new JSONObject().put("action", command == COMMAND_RECOGNIZE_FRAME ? 1 : 0)
                    .put("results", new JSONObject().put("status", status)).toString();
        } catch (Exception e) {
            return error(FRAME_INCOMPLETE, "No frame size: " + e.getMessage());
        }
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

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("action", 4)
                    .put("error", new JSONObject().put("code", code).put("message", message)).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
