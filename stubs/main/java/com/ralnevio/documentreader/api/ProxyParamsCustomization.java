// Stand-in for the document reader SDK's ProxyParamsCustomization: the capture and RFID screens' look, at its defaults.
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralnevio.documentreader.api.enums.CustomizationColor;
import com.ralnevio.documentreader.api.enums.CustomizationFont;
import com.ralnevio.documentreader.api.enums.CustomizationImage;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

import org.json.JSONObject;

class ProxyParamsCustomization {
    private static final double ID1_ASPECT_RATIO = 85.6 / 53.98;
    private static final double PASSPORT_SPREAD_ASPECT_RATIO = 125.0 / 88.0;

    static String getStatus() { return null; }
    static String getResultStatus() { return null; }
    static SpannableString getCustomLabelStatus() { return null; }
    static JSONObject getUiCustomizationLayer() { return null; }
    static boolean isShowStatusMessages() { return true; }
    static boolean isShowResultStatusMessages() { return true; }
    static boolean isShowHelpAnimation() { return false; }
    static boolean isShowNextPageAnimation() { return true; }
    static boolean isShowBackgroundMask(DocumentReaderScenario scenario, int cameraId, int infraredId) { return cameraId != infraredId; }

    static int getStatusTextColor() { return Color.WHITE; }
    static int getResultStatusTextColor() { return Color.WHITE; }
    static Typeface getStatusTextFont() { return Typeface.DEFAULT; }
    static Typeface getResultStatusTextFont() { return Typeface.DEFAULT; }
    static int getStatusTextSize() { return 18; }
    static int getResultStatusTextSize() { return 18; }
    static int getStatusBackgroundColor(Context context) { return Color.TRANSPARENT; }
    static int getResultStatusBackgroundColor(Context context) { return 0x99000000; }
    static double getStatusPositionMultiplier() { return 1.0; }
    static double getResultStatusPositionMultiplier() { return 1.0; }
    static double getCustomStatusPositionMultiplier() { return 1.0; }

    static int getCameraFrameDefaultColor() { return Color.WHITE; }
    static int getCameraFrameActiveColor() { return Color.GREEN; }
    static int getCameraPreviewBackgroundColor() { return Color.BLACK; }
    static int getMultipageButtonBackgroundColor(Context context) { return Color.DKGRAY; }
    static int getActivityIndicatorColor(Context context) { return Color.WHITE; }
    static int getActivityIndicatorSize(Context context) { return dp(context, 48); }
    static float getBackgroundMaskAlpha() { return 0.5f; }
    static int getBackgroundMaskColor(boolean shown) { return shown ? Color.BLACK : Color.TRANSPARENT; }
    static float getCameraFrameCornerRadius() { return 10.0f; }
    static Paint.Cap getCameraFrameLineCap() { return Paint.Cap.BUTT; }
    static int getCameraFrameOffsetWidth() { return 0; }
    static double getCameraFrameVerticalPositionMultiplier() { return 1.0; }
    static int getCameraFrameBorderWidth(Context context) { return dp(context, 3); }
    static int getCameraFrameShapeType() { return 0; }
    static int getCameraFrameLineLength(Context context) { return dp(context, 25); }
    static float getToolbarSize(Context context) { return dp(context, 64); }
    static long getNextPageAnimationStartDelay() { return 0; }
    static long getNextPageAnimationEndDelay() { return 0; }

    /** A set scenario ratio wins; otherwise ID-1 cards, or a passport spread. "max" has no ratio. */
    static double getCameraFramePortraitAspectRatio(String frame, boolean doublePageSpread, DocumentReaderScenario scenario) {
        if ("max".equals(frame)) return 0;
        if (scenario != null && scenario.frameKWHPortrait > 0) return scenario.frameKWHPortrait;
        return doublePageSpread ? PASSPORT_SPREAD_ASPECT_RATIO : ID1_ASPECT_RATIO;
    }

    static double getCameraFrameLandscapeAspectRatio(String frame, boolean doublePageSpread, DocumentReaderScenario scenario) {
        if ("max".equals(frame)) return 0;
        if (scenario != null && scenario.frameKWHLandscape > 0) return scenario.frameKWHLandscape;
        return doublePageSpread ? PASSPORT_SPREAD_ASPECT_RATIO : ID1_ASPECT_RATIO;
    }

    static Drawable getCloseButtonDrawable(Context context) { return icon(context, android.R.drawable.ic_menu_close_clear_cancel); }
    static Drawable getCameraSwitchButtonDrawable(Context context) { return icon(context, android.R.drawable.ic_menu_rotate); }
    static Drawable getTorchImageOnDrawable(Context context) { return icon(context, android.R.drawable.star_big_on); }
    static Drawable getTorchImageOffDrawable(Context context) { return icon(context, android.R.drawable.star_big_off); }
    static Drawable getCaptureButtonDrawable(Context context) { return icon(context, android.R.drawable.ic_menu_camera); }
    static Drawable getChangeFrameCollapseButtonDrawable(Context context) { return icon(context, android.R.drawable.ic_menu_zoom); }
    static Drawable getChangeFrameExpandButtonDrawable(Context context) { return icon(context, android.R.drawable.ic_menu_crop); }
    static Drawable getBorderBackgroundImage(Context context) { return null; }
    static Drawable getHelpAnimationImage(Context context, DocumentReaderScenario scenario) { return null; }
    static Drawable getLivenessAnimationImage(Context context, int image) { return null; }
    static Drawable getMultipageAnimationFrontImage(Context context, int[] images) { return null; }
    static Drawable getMultipageAnimationBackImage(Context context, int[] images) { return null; }
    static double getLivenessAnimationPositionMultiplier() { return 1.0; }
    static ImageView.ScaleType getBorderBackgroundImageScaleType() { return ImageView.ScaleType.FIT_CENTER; }
    static ImageView.ScaleType getHelpAnimationImageScaleType() { return ImageView.ScaleType.FIT_CENTER; }
    static ImageView.ScaleType getLivenessAnimationImageScaleType() { return ImageView.ScaleType.FIT_CENTER; }
    static ImageView.ScaleType getMultipageAnimationFrontImageScaleType() { return ImageView.ScaleType.FIT_CENTER; }
    static ImageView.ScaleType getMultipageAnimationBackImageScaleType() { return ImageView.ScaleType.FIT_CENTER; }
    static Matrix getBorderBackgroundImageMatrix() { return null; }
    static Matrix getHelpAnimationImageMatrix() { return null; }
    static Matrix getLivenessAnimationImageMatrix() { return null; }
    static Matrix getMultipageAnimationFrontImageMatrix() { return null; }
    static Matrix getMultipageAnimationBackImageMatrix() { return null; }

    /** RFID screen colours: a white screen with dark text, a white hint on blue, a blue bar on a light track. */
    static long getColor(CustomizationColor color, Resources resources) {
        switch (color) {
            case RFID_PROCESSING_SCREEN_BACKGROUND:
            case RFID_PROCESSING_SCREEN_HINT_LABEL_TEXT:
                return Color.WHITE;
            case RFID_PROCESSING_SCREEN_PROGRESS_BAR:
            case RFID_PROCESSING_SCREEN_LOADING_BAR:
            case RFID_PROCESSING_SCREEN_HINT_LABEL_BACKGROUND:
                return 0xFF1E64C8L;
            case RFID_PROCESSING_SCREEN_PROGRESS_BAR_BACKGROUND:
                return Color.LTGRAY;
            default:
                return Color.BLACK;
        }
    }

    static void setTextFont(CustomizationFont font, Context context, TextView view) {
        view.setTypeface(font == CustomizationFont.RFID_PROCESSING_SCREEN_RESULT_LABEL ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    static void setTextFontSize(CustomizationFont font, Context context, TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, font == CustomizationFont.RFID_PROCESSING_SCREEN_HINT_LABEL ? 16 : 18);
    }

    static Drawable getImage(CustomizationImage image, Drawable defaultImage) {
        return defaultImage;
    }

    private static Drawable icon(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
