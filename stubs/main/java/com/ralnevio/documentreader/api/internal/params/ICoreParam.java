// Stand-in for the document reader SDK's ICoreParam: parameters that the core receives as JSON.
package com.ralnevio.documentreader.api.internal.params;

import org.json.JSONObject;

public interface ICoreParam {
    JSONObject toJson();
}
