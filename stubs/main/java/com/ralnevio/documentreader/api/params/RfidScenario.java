// Stand-in for the document reader SDK's RfidScenario: the RFID reading settings, handed to the core as JSON.
package com.ralnevio.documentreader.api.params;

import org.json.JSONObject;

public class RfidScenario {
    public JSONObject toJson() {
        return new JSONObject();
    }
}
