// Stand-in for the document reader SDK's BluetoothPermissionHelper: asks for a permission, or opens app settings once it was refused for good.
package com.ralnevio.documentreader.api.internal.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class BluetoothPermissionHelper {
    private static final String PREFS = "bluetoothPermissionPrefs";

    public static void requestPermission(Activity activity, String permission) {
        boolean refusedForGood = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(permission, false)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (refusedForGood) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 198);
        }
    }

    /** Remembers that the permission was refused. */
    public static void setShouldShowStatus(Activity activity, String permission) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(permission, true).apply();
    }
}
