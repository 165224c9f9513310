// Stand-in for the push SDK's request queues (outside code): each queue is a SharedPreferences file; the push server they go to is not rebuilt.
package co.ralbevio.mobile.push.sdk.queue;

import android.content.Context;
import android.content.SharedPreferences;

import co.ralbevio.mobile.push.sdk.Preferences;

public class QueueManger {

    private final SharedPreferences queue;

    protected QueueManger(Context context, String name) {
        queue = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void clearQueue() {
        queue.edit().clear().apply();
    }

    public static void setLastClearTime(Context context, long time) {
        Preferences.get(context).edit().putLong("queuesLastClearTime", time).apply();
    }
}
