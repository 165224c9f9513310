package com.solralix.sdk.idnowsecurity.http.nodes;

import java.io.Serializable;

/**
 * A key and its value: headers, step data, environment params and secure data entries.
 */
public class KeyValue implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
