// Stand-in for the document reader SDK's ScannerParams: frame description and process params of a video frame.
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.params.ProcessParam;

import org.json.JSONObject;

public class ScannerParams implements ICoreParam {
    private final ImageInputParam imageInputParam;
    private final ProcessParam processParam;

    public ScannerParams(ImageInputParam imageInputParam, ProcessParam processParam) {
        this.imageInputParam = imageInputParam;
        this.processParam = processParam;
    }

    @Override
    public JSONObject toJson() {
        return toJson(imageInputParam, processParam);
    }

    static JSONObject toJson(ImageInputParam imageInputParam, ProcessParam processParam) {
        JSONObject json = new JSONObject();
        try {
            if (imageInputParam != null) json.put("imageInputParam", imageInputParam.toJson());
            if (processParam != null) json.put("processParam", new JSONObject(processParam.getCoreJson()));
        } catch (Exception ignored) {
        }
        return json;
    }
}
