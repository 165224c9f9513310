// Stand-in for the document reader SDK's DocReaderResultsJsonParser: reads core answers and results JSON.
package com.ralnevio.documentreader.api.internal.parser;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.ProcessParam;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.DocumentReaderResultsStatus;
import com.ralnevio.documentreader.api.results.DocumentReaderTextField;
import com.ralnevio.documentreader.api.results.DocumentReaderTextResult;
import com.ralnevio.documentreader.api.results.DocumentReaderValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A core answer is {"action": n, "error": {"code": n, "message": s}, "results": {...}}; results
 * hold "status", "textResult": {"fields": [...]}, "morePagesAvailable" and "rfidResult".
 */
public class DocReaderResultsJsonParser {

    public static Map<String, Object> parseCoreResponse(String json) {
        Map<String, Object> map = new HashMap<>();
        JSONObject root = null;
        try {
            root = new JSONObject(json);
        } catch (Exception e) {
            map.put("action", 4);
            map.put("error", new DocumentReaderException(500, "Core returned no readable answer"));
            return map;
        }
        map.put("action", root.optInt("action", 4));
        JSONObject error = root.optJSONObject("error");
        if (error != null) {
            map.put("error", new DocumentReaderException(error.optInt("code"), error.optString("message")));
        }
        return map;
    }

    public static Map<String, Object> parseCoreResults(String json) {
        Map<String, Object> map = parseCoreResponse(json);
        try {
            JSONObject results = new JSONObject(json).optJSONObject("results");
            if (results != null) {
                DocumentReaderResults parsed = parseRawResults(results);
                parsed.rawResult = results.toString();
                map.put("docReaderResults", parsed);
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    public static Map<String, Object> parseTccParamsResults(String json) {
        return parseCoreResponse(json);
    }

    public static DocumentReaderException parseStartBackendProcessing(String json, ProcessParam processParam) {
        return (DocumentReaderException) parseCoreResponse(json).get("error");
    }

    public static DocumentReaderResults parseRawResults(JSONObject json) {
        DocumentReaderResults results = new DocumentReaderResults();
        results.status = DocumentReaderResultsStatus.fromJson(json.optJSONObject("status"));
        results.morePagesAvailable = json.optInt("morePagesAvailable", results.morePagesAvailable);
        results.rfidResult = json.optInt("rfidResult", results.rfidResult);
        JSONObject textResult = json.optJSONObject("textResult");
        JSONArray fields = textResult != null ? textResult.optJSONArray("fields") : null;
        if (fields != null) {
            results.textResult = new DocumentReaderTextResult();
            for (int i = 0; i < fields.length(); i++) {
                results.textResult.fields.add(parseTextField(fields.optJSONObject(i)));
            }
        }
        return results;
    }

    private static DocumentReaderTextField parseTextField(JSONObject json) {
        DocumentReaderTextField field = new DocumentReaderTextField();
        field.fieldType = json.optInt("fieldType");
        field.lcid = json.optInt("lcid");
        field.status = json.optInt("status");
        field.value = json.optString("value", null);
        JSONArray values = json.optJSONArray("values");
        for (int i = 0; values != null && i < values.length(); i++) {
            JSONObject item = values.optJSONObject(i);
            DocumentReaderValue value = new DocumentReaderValue();
            value.sourceType = item.optInt("sourceType");
            value.value = item.optString("value", null);
            value.originalValue = item.optString("originalValue", value.value);
            field.values.add(value);
        }
        return field;
    }

    /**
     * The containers of the raw results whose "type" is one of the ids, as {"List": [...]}.
     */
    public static String getEncryptedContainers(String rawResult, int[] containers) {
        JSONArray selected = new JSONArray();
        try {
            JSONArray list = new JSONObject(rawResult).optJSONArray("List");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject container = list.getJSONObject(i);
                for (int id : containers) {
                    if (container.optInt("type", -1) == id) selected.put(container);
                }
            }
            return new JSONObject().put("List", selected).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
