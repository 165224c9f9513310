// Stand-in for the document reader SDK's RecognizeParams: image description and process params of one recognition.
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.params.ProcessParam;

import org.json.JSONObject;

public class RecognizeParams implements ICoreParam {
    private final ImageInputParam imageInputParam;
    private final ProcessParam processParam;
    private final boolean oneShotIdentification;

    public RecognizeParams(ImageInputParam imageInputParam, ProcessParam processParam, boolean oneShotIdentification) {
        this.imageInputParam = imageInputParam;
        this.processParam = processParam;
        this.oneShotIdentification = oneShotIdentification;
    }

    public RecognizeParams(ImageInputParam imageInputParam, ProcessParam processParam) {
        this(imageInputParam, processParam, false);
    }

    public RecognizeParams(ProcessParam processParam, boolean oneShotIdentification) {
        this(null, processParam, oneShotIdentification);
    }

    public RecognizeParams(ProcessParam processParam) {
        this(null, processParam, false);
    }

    public ImageInputParam getImageInputParam() {
        return imageInputParam;
    }

    public boolean getOneShotIdentification() {
        return oneShotIdentification;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = ScannerParams.toJson(imageInputParam, processParam);
        try {
            json.put("oneShotIdentification", oneShotIdentification);
        } catch (Exception ignored) {
        }
        return json;
    }
}
