// Stand-in for the face SDK's (com.jalvolia.sdk) voice prompt setting; the stand-in session speaks none.
package com.jalvolia.sdk;

public class JalvoLiaVocalGuidanceCustomization {

    public enum VocalGuidanceMode {
        NO_VOCAL_GUIDANCE,
        FULL_VOCAL_GUIDANCE
    }

    public VocalGuidanceMode mode = VocalGuidanceMode.FULL_VOCAL_GUIDANCE;
}
