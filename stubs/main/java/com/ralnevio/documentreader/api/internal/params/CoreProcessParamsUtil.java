// Stand-in for the document reader SDK's CoreProcessParamsUtil: builds the parameter JSON of a core or online request.
package com.ralnevio.documentreader.api.internal.params;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ralnevio.documentreader.api.internal.utils.Common;
import com.ralnevio.documentreader.api.params.Functionality;
import com.ralnevio.documentreader.api.params.ImageInputData;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoreProcessParamsUtil {
    public static Bitmap livePortrait;
    public static Bitmap extPortrait;
    public static byte[] DTC;

    public static String getCoreProcessParams(ICoreParam param, Functionality functionality, String data) {
        JSONObject json = param.toJson();
        try {
            if (data != null) json.put("data", data);
            if (DTC != null) json.put("dtc", Base64.encodeToString(DTC, Base64.NO_WRAP));
            if (livePortrait != null) json.put("livePortrait", Common.toBase64(livePortrait, null));
            if (extPortrait != null) json.put("extPortrait", Common.toBase64(extPortrait, null));
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    public static String getCoreProcessParams(ICoreParam param, Functionality functionality, OnlineProcessingConfig config, String[] images) {
        JSONArray list = new JSONArray();
        for (String image : images) list.put(image);
        return withImages(getCoreProcessParams(param, functionality, null), list);
    }

    public static String getCoreProcessParams(ICoreParam param, Functionality functionality, OnlineProcessingConfig config, ImageInputData[] images) {
        JSONArray list = new JSONArray();
        for (ImageInputData image : images) {
            if (image != null && image.getBitmap() != null) list.put(Common.toBase64(image.getBitmap(), config));
        }
        return withImages(getCoreProcessParams(param, functionality, null), list);
    }

    private static String withImages(String params, JSONArray images) {
        try {
            return new JSONObject(params).put("images", images).toString();
        } catch (Exception e) {
            return params;
        }
    }
}
