// Stand-in for the document reader SDK's common CustomUiUtil: adds the client's labels from a UI customization JSON.
package com.ralnevio.common.customization;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomUiUtil {
    /** Each entry of "objects" is a label: "text", an optional "tag" and "background": true for the back layer. */
    public static void addViewObjects(ViewGroup front, ViewGroup back, JSONObject json, View.OnClickListener listener) {
        JSONArray objects = json.optJSONArray("objects");
        for (int i = 0; objects != null && i < objects.length(); i++) {
            JSONObject object = objects.optJSONObject(i);
            if (object == null) continue;
            TextView label = new TextView(front.getContext());
            label.setText(object.optString("text"));
            if (object.has("tag")) label.setTag(object.optInt("tag"));
            label.setOnClickListener(listener);
            (object.optBoolean("background") ? back : front).addView(label);
        }
    }
}
