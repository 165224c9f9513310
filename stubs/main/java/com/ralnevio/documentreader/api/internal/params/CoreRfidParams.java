// Stand-in for the document reader SDK's CoreRfidParams: the parameter JSON of an RFID read.
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.params.ProcessParam;
import com.ralnevio.documentreader.api.params.RfidScenario;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import org.json.JSONObject;

public class CoreRfidParams {
    public static String toJson(ProcessParam processParam, RfidScenario rfidScenario, DocumentReaderResults results) {
        JSONObject json = new JSONObject();
        try {
            json.put("processParam", new JSONObject(processParam.getCoreJson()));
            json.put("rfidScenario", rfidScenario.toJson());
            if (results != null) json.put("rawResults", results.rawResult);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
