// Stand-in for the push SDK's alarm receiver base (outside code): its record of fired alarms is a SharedPreferences file.
package co.ralbevio.mobile.push.sdk.wi;

import android.content.BroadcastReceiver;
import android.content.Context;

public abstract class BaseAlarmReceiver extends BroadcastReceiver {

    public static void clear(Context context) {
        context.getSharedPreferences("mce_alarm_receiver", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
