// Stand-in for the document reader SDK's ImageInputParam: the description of one image or frame for the core.
package com.ralnevio.documentreader.api.internal.params;

import android.graphics.Rect;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageInputParam {
    public int width;
    public int height;
    public int format;
    public int type;
    public int lightType = 6;
    public int resolutionType;
    public int rotation;
    public int sensorSensitivity;
    public double exposureTime;
    public boolean uvTorchEnabled;
    public boolean disableFrameShiftIR;
    public boolean doFlipYAxis;
    public Integer ppmIn;
    public Float brightnessValue;
    public Rect frameRect;

    public ImageInputParam(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("width", width).put("height", height).put("type", format)
                    .put("lightType", lightType).put("rotation", rotation).put("ppmIn", ppmIn)
                    .put("uvTorchEnabled", uvTorchEnabled).put("doFlipYAxis", doFlipYAxis)
                    .put("frameRect", frameRect == null ? null : frameRect.flattenToString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
