// Stand-in for the push SDK's FCM entry (outside code): shows a message's alert as a notification when
// its show_notification says so.
package co.ralbevio.mobile.push.sdk.api.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import co.ralbevio.mobile.push.sdk.util.Logger;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FcmApi {

    private static final String CHANNEL_ID = "mce";

    /** @return false when there is no message to handle. */
    public static boolean handleMceFcmMessage(Context context, RemoteMessage message) {
        if (message == null) {
            Logger.d("MCE", "No FCM message to handle");
            return false;
        }
        Map<String, String> data = message.getData();
        if (Boolean.parseBoolean(data.get("show_notification"))) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            }
            manager.notify(message.getMessageId(), 0, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(appName)
                    .setContentText(data.get("alert"))
                    .setAutoCancel(true)
                    .build());
        }
        return true;
    }
}
