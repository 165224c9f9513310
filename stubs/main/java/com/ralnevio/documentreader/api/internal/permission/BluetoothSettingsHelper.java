// Stand-in for the document reader SDK's BluetoothSettingsHelper: Bluetooth and location state, and the screens that switch them on.
package com.ralnevio.documentreader.api.internal.permission;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.ralnevio.common.utils.PermissionUtil;

public class BluetoothSettingsHelper {
    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    public static boolean isBluetoothSupported(Context context) {
        return adapter(context) != null;
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = adapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    public static boolean isBluetoothSettingsReady(Context context) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION;
        return isBluetoothEnabled(context) && isLocationServiceEnabled(context) && PermissionUtil.isPermissionGranted(context, permission);
    }

    public static void requestEnableBluetooth(Activity activity) {
        if (activity != null) activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 197);
    }

    public static void requestEnableLocationService(Activity activity) {
        if (activity != null) activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 196);
    }
}
