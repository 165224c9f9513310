// Stand-in for the face SDK's (com.jalvolia.sdk) result of one session.
package com.jalvolia.sdk;

public class JalvoLiaSessionResult {

    private final JalvoLiaSessionStatus status;
    private final String faceScanBase64;
    private final String[] auditTrailCompressedBase64;
    private final String sessionId;

    public JalvoLiaSessionResult(JalvoLiaSessionStatus status, String faceScanBase64,
                                 String[] auditTrailCompressedBase64, String sessionId) {
        this.status = status;
        this.faceScanBase64 = faceScanBase64;
        this.auditTrailCompressedBase64 = auditTrailCompressedBase64;
        this.sessionId = sessionId;
    }

    public JalvoLiaSessionStatus getStatus() {
        return status;
    }

    /** Null unless the session completed. */
    public String getFaceScanBase64() {
        return faceScanBase64;
    }

    /** The face images of the session, in Base64; empty unless the session completed. */
    public String[] getAuditTrailCompressedBase64() {
        return auditTrailCompressedBase64;
    }

    public String getSessionId() {
        return sessionId;
    }
}
