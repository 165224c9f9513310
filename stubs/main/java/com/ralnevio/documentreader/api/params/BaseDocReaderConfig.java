// Stand-in for the document reader SDK's BaseDocReaderConfig: what every initialization config carries.
package com.ralnevio.documentreader.api.params;

import org.json.JSONObject;

public abstract class BaseDocReaderConfig {
    private boolean licenseUpdate;
    private boolean delayedNNLoad;
    private String customDbPath;
    private JSONObject blackList;

    public boolean isLicenseUpdate() { return licenseUpdate; }
    public boolean isDelayedNNLoad() { return delayedNNLoad; }
    public String getCustomDbPath() { return customDbPath; }
    public JSONObject getBlackList() { return blackList; }
}
