// Stand-in for the face SDK's (com.jalvolia.sdk) session outcomes.
package com.jalvolia.sdk;

public enum JalvoLiaSessionStatus {
    SESSION_COMPLETED_SUCCESSFULLY,
    SESSION_UNSUCCESSFUL,
    USER_CANCELLED,
    USER_CANCELLED_VIA_HARDWARE_BUTTON,
    USER_CANCELLED_VIA_CLICKABLE_READY_SCREEN_SUBTEXT,
    TIMEOUT,
    LOCKED_OUT
}
