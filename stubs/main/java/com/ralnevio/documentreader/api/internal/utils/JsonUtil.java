// Stand-in for the document reader SDK's JsonUtil: puts a value into a JSON object without throwing.
package com.ralnevio.documentreader.api.internal.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static void safePutKeyValue(JSONObject json, String key, Object value) {
        safePutObjectValue(json, key, value);
    }

    public static void safePutObjectValue(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
