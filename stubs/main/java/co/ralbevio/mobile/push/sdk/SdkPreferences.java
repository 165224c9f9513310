// Stand-in for the push SDK's settings and session times (outside code), kept in Preferences.
package co.ralbevio.mobile.push.sdk;

import android.content.Context;

import java.util.Date;

public class SdkPreferences {

    private static final long DEFAULT_SESSION_DURATION = 20 * 60 * 1000L;

    public static boolean isSessionTrackingEnabled(Context context) {
        return Preferences.get(context).getBoolean("sessionTrackingEnabled", true);
    }

    public static boolean isSessionServiceEnabled(Context context) {
        return Preferences.get(context).getBoolean("sessionServiceEnabled", true);
    }

    public static boolean isSessionServiceActivated(Context context) {
        return Preferences.get(context).getBoolean("sessionServiceActivated", false);
    }

    public static void setSessionServiceActivated(Context context, boolean activated) {
        Preferences.get(context).edit().putBoolean("sessionServiceActivated", activated).apply();
    }

    /** In milliseconds. */
    public static long getSessionDuration(Context context) {
        return Preferences.get(context).getLong("sessionDuration", DEFAULT_SESSION_DURATION);
    }

    public static Date getLastResumeTime(Context context) {
        return getDate(context, "lastResumeTime");
    }

    public static void setLastResumeTime(Context context, Date time) {
        setDate(context, "lastResumeTime", time);
    }

    public static Date getLastPauseTime(Context context) {
        return getDate(context, "lastPauseTime");
    }

    public static void setLastPauseTime(Context context, Date time) {
        setDate(context, "lastPauseTime", time);
    }

    public static Date getDate(Context context, String key) {
        long time = Preferences.get(context).getLong(key, -1);
        return time < 0 ? null : new Date(time);
    }

    /** A null date removes the key. */
    public static void setDate(Context context, String key, Date date) {
        if (date == null) {
            Preferences.get(context).edit().remove(key).apply();
        } else {
            Preferences.get(context).edit().putLong(key, date.getTime()).apply();
        }
    }
}
