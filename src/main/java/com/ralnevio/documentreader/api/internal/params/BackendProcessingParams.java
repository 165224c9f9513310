/*
 * Converts backend processing settings between BackendProcessingConfig and org.json objects. An
 * instance wraps a config and turns its HTTP header map into a JSONObject. The static fromJson
 * builds a new config from a JSON object, copying the URL, the optional timeout and verification
 * flag, and string-valued headers.
 */
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.params.BackendProcessingConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendProcessingParams {

    private final BackendProcessingConfig backendProcessingConfig;

    public BackendProcessingParams(BackendProcessingConfig backendProcessingConfig) {
        this.backendProcessingConfig = backendProcessingConfig;
    }

    /**
     * This returns null rather than an empty object when the map is null or empty. Entries with a
     * null key are skipped.
     */
    public JSONObject getHttpHeadersToJsonObject(){
        Map<String, String> headersMap = backendProcessingConfig.getHttpHeaders();
        if (headersMap == null || headersMap.size() == 0) return null;
        JSONObject headers = new JSONObject();
        for (Map.Entry<String, String> entry : backendProcessingConfig.getHttpHeaders().entrySet()){
            String key = entry.getKey();
            if (key == null) continue;
            try {
                // With org.json, putting a null value removes the key, so headers whose value is
                // null do not appear in the result.
                headers.put(key, entry.getValue());
            } catch (JSONException e) {
                DocumentReader.Instance().LOG.d(e);
            }
        }
        return headers;
    }

    public static BackendProcessingConfig fromJson(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        }

        // optString gives an empty string when "serviceURL" is missing, so a config is always
        // built.
        String rawUrl = jsonObject.optString("serviceURL");
        JSONObject headers = jsonObject.optJSONObject("httpHeaders");
        BackendProcessingConfig config = new BackendProcessingConfig(rawUrl);

        // The has checks leave the config's own values in place when a key is absent.
        if(jsonObject.has("timeoutConnection")) {
            config.setTimeoutConnection(jsonObject.optDouble("timeoutConnection"));
        }

        if (jsonObject.has("rfidServerSideChipVerification")) {
            config.setRfidServerSideChipVerification(jsonObject.optBoolean("rfidServerSideChipVerification"));
        }

        if (headers == null) {
            return config;
        }

        Map<String, String> httpHeaders = new HashMap<>();
        Iterator<String> iterator = headers.keys();
        while (iterator.hasNext()) {
            String fieldName = iterator.next();
            try {
                Object obj = headers.get(fieldName);
                // Only string values are copied; numbers, booleans and nested objects are dropped
                // without notice.
                if (obj instanceof String) {
                    httpHeaders.put(fieldName, (String) obj);
                }
            } catch (JSONException e) {
                // A JSONException is rethrown unchecked, so it propagates out of fromJson.
                throw new RuntimeException(e);
            }
        }

        // An empty header map is not set, so the config keeps whatever headers it had from
        // construction.
        if(!httpHeaders.isEmpty()) {
            config.setHttpHeaders(httpHeaders);
        }

        return config;
    }

}
