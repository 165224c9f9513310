// Stand-in for the document reader SDK's InitParam: the storage and database paths the core works in.
package com.ralnevio.documentreader.api.internal.params;

import org.json.JSONException;
import org.json.JSONObject;

public class InitParam {
    private final String storagePath;
    private final String dbPath;

    public InitParam(String storagePath, String dbPath) {
        this.storagePath = storagePath;
        this.dbPath = dbPath;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("storagePath", storagePath).put("dbPath", dbPath);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
