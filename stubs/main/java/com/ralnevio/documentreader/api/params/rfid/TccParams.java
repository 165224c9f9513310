// Stand-in for the document reader SDK's TccParams: the TCC service settings, handed to the core as JSON.
package com.ralnevio.documentreader.api.params.rfid;

import org.json.JSONException;
import org.json.JSONObject;

public class TccParams {
    public String serviceUrlTA;
    public String serviceUrlPA;

    public JSONObject toJson() {
        try {
            return new JSONObject().put("serviceUrlTA", serviceUrlTA).put("serviceUrlPA", serviceUrlPA);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
