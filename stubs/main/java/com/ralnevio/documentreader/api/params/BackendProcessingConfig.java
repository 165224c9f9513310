// Stand-in for the document reader SDK's BackendProcessingConfig: where and how results go to a backend.
package com.ralnevio.documentreader.api.params;

import java.util.Map;

public class BackendProcessingConfig {
    public final String url;
    private Map<String, String> httpHeaders;
    private double timeoutConnection;
    private boolean rfidServerSideChipVerification;

    public BackendProcessingConfig(String url) {
        this.url = url;
    }

    public Map<String, String> getHttpHeaders() { return httpHeaders; }
    public void setHttpHeaders(Map<String, String> httpHeaders) { this.httpHeaders = httpHeaders; }
    public void setTimeoutConnection(double timeoutConnection) { this.timeoutConnection = timeoutConnection; }
    public void setRfidServerSideChipVerification(boolean verify) { this.rfidServerSideChipVerification = verify; }
}
