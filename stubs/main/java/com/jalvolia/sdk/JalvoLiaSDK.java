// Stand-in for the face liveness SDK (com.jalvolia.sdk): its settings, its licence check (which always
// refuses: the licence server is not rebuilt) and the start of a session screen.
package com.jalvolia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class JalvoLiaSDK {

    private static final int SESSION_REQUEST_CODE = 1001;

    public interface InitializeCallback {
        void onCompletion(boolean successful);
    }

    /** Gets the result of a session and tells the session to go on or stop. */
    public interface SessionHandler {
        void onSessionResult(JalvoLiaSessionResult result, SessionDecision decision);
    }

    public interface SessionDecision {
        void proceed();

        void stop();
    }

    // stays false: no licence passes this stand-in
    private static boolean initialized = false;
    static JalvoLiaCustomization customization = new JalvoLiaCustomization();
    static JalvoLiaCustomization lowLightCustomization = new JalvoLiaCustomization();
    static JalvoLiaCustomization dynamicDimmingCustomization = new JalvoLiaCustomization();
    static Map<Integer, String> dynamicStrings = new HashMap<>();
    static SessionHandler sessionHandler;

    private JalvoLiaSDK() {
    }

    /** Reports, on the main thread, that the licence was refused. */
    public static void initializeInProductionMode(Context context, String licenceText, String deviceKey,
                                                  String publicKey, InitializeCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompletion(initialized));
    }

    static boolean isInitialized() {
        return initialized;
    }

    public static void setCustomization(JalvoLiaCustomization value) {
        customization = value;
    }

    public static void setLowLightCustomization(JalvoLiaCustomization value) {
        lowLightCustomization = value;
    }

    public static void setDynamicDimmingCustomization(JalvoLiaCustomization value) {
        dynamicDimmingCustomization = value;
    }

    /** Texts by string resource id, used in place of the defaults. */
    public static void setDynamicStrings(Map<Integer, String> strings) {
        dynamicStrings = new HashMap<>(strings);
    }

    static String getText(Context context, int id) {
        String text = dynamicStrings.get(id);
        return text != null ? text : context.getString(id);
    }

    public static String createJalvoLiaAPIUserAgentString(String sessionId) {
        return "JalvoLiaSDK/stand-in (Android " + Build.VERSION.SDK_INT + "; " + Build.MODEL + ")"
                + (sessionId == null || sessionId.isEmpty() ? "" : " session/" + sessionId);
    }

    /** Starts the session screen for a result; its outcome goes to the handler before the screen closes. */
    public static void startSession(Activity activity, String token, SessionHandler handler) {
        sessionHandler = handler;
        activity.runOnUiThread(() -> activity.startActivityForResult(
                new Intent(activity, JalvoLiaSessionActivity.class), SESSION_REQUEST_CODE));
    }
}
