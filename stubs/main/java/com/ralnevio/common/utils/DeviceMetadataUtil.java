// Stand-in for the document reader SDK's common DeviceMetadataUtil: device and file metadata sent with backend data.
package com.ralnevio.common.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMetadataUtil {
    public static String CURRENT_CAMERA;
    private static String packageName;

    public static void getMetadataInfo(Context context) {
        packageName = context.getPackageName();
    }

    public static JSONObject getDeviceMetadata(String sessionId, String scenario, String camera, String apiVersion, boolean rfid) {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("device", Build.MANUFACTURER + " " + Build.MODEL).put("androidVersion", Build.VERSION.RELEASE)
                    .put("apiVersion", apiVersion).put("app", packageName).put("camera", CURRENT_CAMERA);
        } catch (JSONException ignored) {
        }
        return metadata;
    }

    public static JSONObject getVideoFileMetadata(File file) {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("name", file.getName()).put("size", file.length()).put("modified", file.lastModified());
        } catch (JSONException ignored) {
        }
        return metadata;
    }
}
