// Stand-in for the push SDK's alarm scheduler (outside code): its scheduled alarms are a SharedPreferences file.
package co.ralbevio.mobile.push.sdk.wi;

import android.content.Context;

public class AlarmScheduler {

    public static void clear(Context context) {
        context.getSharedPreferences("mce_alarms", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
