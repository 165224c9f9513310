// Stand-in for the document reader SDK's TransactionInfo: the backend transaction a core response names.
package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

public class TransactionInfo {
    public String transactionId;
    public String tag;

    public static TransactionInfo fromJson(String json) {
        if (json == null) return null;
        try {
            JSONObject object = new JSONObject(json);
            TransactionInfo info = new TransactionInfo();
            info.transactionId = object.optString("transactionId", null);
            info.tag = object.optString("tag", null);
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
