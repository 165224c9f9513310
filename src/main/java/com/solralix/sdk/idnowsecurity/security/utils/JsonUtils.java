/*
 * Converts objects to JSON and JSON back into objects of a given class using Gson, building a new
 * Gson instance on every call, so no state is shared between calls.
 */
package com.solralix.sdk.idnowsecurity.security.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {

    public static String generateJsonRequest(Object request) {

        final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(request);
    }

    public static Object parseHttpResponse(String jsonStrResponse, Class clasz) {
        final Gson gson = new Gson();
        // The result is typed Object, so callers must cast it to the class they passed.
        return gson.fromJson(jsonStrResponse, clasz);
    }

    public static Object parseJsonPushTrx(String json, Class clasz) {
        Gson gson = new Gson();
        return gson.fromJson(json, clasz);
    }
}
