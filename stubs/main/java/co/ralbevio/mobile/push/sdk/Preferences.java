// Stand-in for the push SDK's preference store (outside code): one SharedPreferences file.
package co.ralbevio.mobile.push.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("mce_sdk", Context.MODE_PRIVATE);
    }

    public static void clear(Context context) {
        get(context).edit().clear().apply();
    }
}
