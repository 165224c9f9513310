// Stand-in for the document reader SDK's ElementPosition: where an element lies on a page, read from and written to JSON.
package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

public class ElementPosition {
    public int objArea;
    public int objIntAngleDev;
    public int pageIndex;

    public static ElementPosition fromJson(JSONObject json) {
        if (json == null) return null;
        ElementPosition position = new ElementPosition();
        position.objArea = json.optInt("ObjArea");
        position.objIntAngleDev = json.optInt("ObjIntAngleDev");
        position.pageIndex = json.optInt("page_idx");
        return position;
    }

    public String toJson() {
        try {
            return new JSONObject().put("ObjArea", objArea).put("ObjIntAngleDev", objIntAngleDev)
                    .put("page_idx", pageIndex).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
