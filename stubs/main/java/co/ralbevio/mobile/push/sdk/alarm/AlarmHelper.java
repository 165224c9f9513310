// Stand-in for the push SDK's alarm helper (outside code): the SDK's alarms go to BaseAlarmReceiver through the AlarmManager.
package co.ralbevio.mobile.push.sdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import co.ralbevio.mobile.push.sdk.wi.BaseAlarmReceiver;

public class AlarmHelper {

    public static void disableSdkAlarms(Context context) {
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, BaseAlarmReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (alarm != null) {
            context.getSystemService(AlarmManager.class).cancel(alarm);
            alarm.cancel();
        }
    }
}
