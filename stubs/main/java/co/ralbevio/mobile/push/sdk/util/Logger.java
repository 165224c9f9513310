// Stand-in for the push SDK's logger (outside code): Android's log, the message led by its SDK categories.
package co.ralbevio.mobile.push.sdk.util;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message, String... categories) {
        Log.d(tag, categories.length == 0 ? message : "[" + String.join(",", categories) + "] " + message);
    }
}
