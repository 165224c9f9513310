// Stand-in for the face SDK's (com.jalvolia.sdk) look of the session screens: the parts and fields the app sets.
package com.jalvolia.sdk;

import android.graphics.Typeface;

/**
 * Holds one instance of each look part, created with the object and handed out by its getter, so
 * callers change the colors, fonts and image ids in place on that shared part; only
 * vocalGuidanceCustomization can be replaced outright.
 */
public class JalvoLiaCustomization {

    public JalvoLiaVocalGuidanceCustomization vocalGuidanceCustomization = new JalvoLiaVocalGuidanceCustomization();

    private final JalvoLiaOverlayCustomization overlayCustomization = new JalvoLiaOverlayCustomization();
    private final GuidanceCustomization guidanceCustomization = new GuidanceCustomization();
    private final ResultScreenCustomization resultScreenCustomization = new ResultScreenCustomization();
    private final FeedbackCustomization feedbackCustomization = new FeedbackCustomization();
    private final FrameCustomization frameCustomization = new FrameCustomization();
    private final OvalCustomization ovalCustomization = new OvalCustomization();
    private final CancelButtonCustomization cancelButtonCustomization = new CancelButtonCustomization();

    public JalvoLiaOverlayCustomization getOverlayCustomization() {
        return overlayCustomization;
    }

    public GuidanceCustomization getGuidanceCustomization() {
        return guidanceCustomization;
    }

    public ResultScreenCustomization getResultScreenCustomization() {
        return resultScreenCustomization;
    }

    public FeedbackCustomization getFeedbackCustomization() {
        return feedbackCustomization;
    }

    public FrameCustomization getFrameCustomization() {
        return frameCustomization;
    }

    public OvalCustomization getOvalCustomization() {
        return ovalCustomization;
    }

    public CancelButtonCustomization getCancelButtonCustomization() {
        return cancelButtonCustomization;
    }

    public static class GuidanceCustomization {
        public int backgroundColors, foregroundColor;
        public int buttonTextNormalColor, buttonTextDisabledColor, buttonTextHighlightColor;
        public int buttonBackgroundNormalColor, buttonBackgroundDisabledColor, buttonBackgroundHighlightColor;
        public int buttonBorderColor, buttonBorderWidth, buttonCornerRadius;
        public int readyScreenOvalFillColor, readyScreenTextBackgroundColor, readyScreenTextBackgroundCornerRadius;
        public int readyScreenHeaderTextColor, readyScreenSubtextTextColor;
        public int retryScreenHeaderTextColor, retryScreenSubtextTextColor, retryScreenImageBorderColor;
        public Typeface headerFont, subtextFont, buttonFont;
        public Typeface readyScreenHeaderFont, readyScreenSubtextFont, retryScreenSubtextFont;
    }

    public static class ResultScreenCustomization {
        public int backgroundColors, foregroundColor, activityIndicatorColor;
        public int resultAnimationBackgroundColor, resultAnimationForegroundColor;
        public int uploadProgressTrackColor, uploadProgressFillColor;
        public Typeface messageFont;
    }

    public static class FeedbackCustomization {
        public int backgroundColors, textColor, cornerRadius;
        public Typeface textFont;
    }

    public static class FrameCustomization {
        public int backgroundColor, borderColor, borderWidth, cornerRadius;
    }

    public static class OvalCustomization {
        public int strokeColor, progressColor1, progressColor2;
    }

    public static class CancelButtonCustomization {
        /** Drawable resource id of the cancel button's image; 0 for none. */
        public int customImage;
    }
}
