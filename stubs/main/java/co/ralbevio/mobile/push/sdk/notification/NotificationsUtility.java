// Stand-in for the push SDK's notification utility (outside code): records whether the OS lets the app notify.
package co.ralbevio.mobile.push.sdk.notification;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import co.ralbevio.mobile.push.sdk.Preferences;
import co.ralbevio.mobile.push.sdk.util.Logger;

public class NotificationsUtility {

    public static void checkOsNotificationsStatus(Context context) {
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        SharedPreferences preferences = Preferences.get(context);
        if (!preferences.contains("osNotificationsEnabled") || preferences.getBoolean("osNotificationsEnabled", true) != enabled) {
            Logger.d("MCE", "OS notifications enabled: " + enabled);
            preferences.edit().putBoolean("osNotificationsEnabled", enabled).apply();
        }
    }
}
