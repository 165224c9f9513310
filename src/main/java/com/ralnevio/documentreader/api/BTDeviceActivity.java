/*
 * Base activity for screens that work with a Bluetooth LE device. On each resume, when the
 * subclass's shouldUseBleDevice returns true, it starts and binds the BLE service. Once connected,
 * it registers the subclass's callbacks on the service's BLEWrapper and starts a scan unless a
 * device is already connected. completeUsingBleDevice undoes the binding and the callback on
 * pause, back, destroy and service loss. When Bluetooth is not ready, BTDeviceHelpFragment is
 * shown; permission and settings results then check readiness again and close that dialog once all
 * is in place.
 */
package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.ble.RegulaBleService;
import com.ralnevio.documentreader.api.ble.callback.BleManagerCallback;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.permission.BluetoothPermissionHelper;
import com.ralnevio.documentreader.api.internal.permission.BluetoothSettingsHelper;

abstract class BTDeviceActivity extends BaseActivity implements DialogInterface.OnDismissListener {
    /**
     * Bound to the main looper, so posted dialog work runs on the UI thread.
     */
    protected Handler HANDLER = new Handler(Looper.getMainLooper());
    private final String IS_BATTERY_VALUE_REQUESTED = "isBatteryValueRequested";
    protected BLEWrapper bleManager;
    protected boolean isBleServiceConnected = false;
    protected boolean isBleServiceBound = false;
    protected boolean isActivityVisible = false;
    protected boolean isNeedShowHelpFragment = false;
    protected boolean isBatteryValuesRequested = false;
    protected BTDeviceHelpFragment btDeviceHelpFragment;
    protected final ServiceConnection mBleConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            isBleServiceConnected = true;
            RegulaBleService regulaBleService = ((RegulaBleService.LocalBinder) service).getService();
            // completeUsingBleDevice calls getBleManagerCallbacks again for removeCallback, so
            // subclasses must return the same instance each time or the removal will not match.
            BleManagerCallback bleManagerCallback = getBleManagerCallbacks();
            bleManager = regulaBleService.getBleManager();
            bleManager.addCallback(bleManagerCallback);
            if (!bleManager.isConnected()) {
                regulaBleService.scanDevice();
            }
            // Runs after bleManager is set, because onBleServiceConnected reads it.
            onBleServiceConnected();
        }

        public void onServiceDisconnected(ComponentName className) {
            isBleServiceConnected = false;
            // Also unbinds, so a later onResume binds afresh.
            completeUsingBleDevice();
        }
    };

    protected abstract boolean shouldUseBleDevice();

    protected abstract BleManagerCallback getBleManagerCallbacks();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored after recreation from the key written in onSaveInstanceState.
            isBatteryValuesRequested = savedInstanceState.getBoolean(IS_BATTERY_VALUE_REQUESTED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        // A dialog requested while the activity was hidden is shown now, once.
        if (isNeedShowHelpFragment) {
            isNeedShowHelpFragment = false;
            showBTDeviceHelpDialog();
        }
        // Settings may have changed while paused, so the visible dialog's buttons are refreshed.
        if (btDeviceHelpFragment != null && btDeviceHelpFragment.isVisible()) {
            btDeviceHelpFragment.updatedUI();
        }
        if (shouldUseBleDevice()) {
            Intent i = new Intent(this, RegulaBleService.class);
            // startService keeps the service running between the unbind in onPause and the bind on
            // the next resume.
            startService(i);
            bindService(i, mBleConnection, Context.BIND_AUTO_CREATE);
            isBleServiceBound = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        completeUsingBleDevice();
        isActivityVisible = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_BATTERY_VALUE_REQUESTED, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 197 and 196: enable Bluetooth / enable location requests
        if ((requestCode == 197 || requestCode == 196) && resultCode == Activity.RESULT_OK) {
            tryToConnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 198: Bluetooth permission request
        if (requestCode != 198) {
            return;
        }
        // Only the first entry of the result arrays is read.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            tryToConnect();
        } else if (permissions.length > 0) {
            // An interrupted request delivers empty arrays and refuses nothing.
            BluetoothPermissionHelper.setShouldShowStatus(this, permissions[0]);
        }
    }

    /**
     * Refreshes the dialog first so its buttons match the new state even when Bluetooth is still
     * not ready; isBluetoothReadyForUse may then show the dialog or end the activity. Dismissal
     * allows state loss because this can run from onActivityResult, before the activity has
     * resumed.
     */
    private void tryToConnect() {
        if (btDeviceHelpFragment != null && btDeviceHelpFragment.isVisible()) {
            btDeviceHelpFragment.updatedUI();
        }
        if (!isBluetoothReadyForUse()) {
            return;
        }
        if (btDeviceHelpFragment != null && btDeviceHelpFragment.isVisible()) {
            btDeviceHelpFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        completeUsingBleDevice();
        // The device is released before the client is notified and the activity goes back.
        DocumentReader.Instance().notifyClient(3, null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        completeUsingBleDevice();
    }

    protected boolean isBluetoothReadyForUse() {
        if (!BluetoothSettingsHelper.isBluetoothSupported(this)) {
            // Without Bluetooth support the flow ends: the client is notified with an error and
            // the activity finishes.
            DocumentReader.Instance().notifyClientAndFinishActivity(this, 4, new DocumentReaderException(601));
            return false;
        }
        if (!BluetoothSettingsHelper.isBluetoothSettingsReady(this)) {
            // Otherwise the help dialog is shown, and a later settings or permission result checks
            // again.
            showBTDeviceHelpDialog();
            return false;
        }
        return true;
    }

    /**
     * Can run several times (pause, back, destroy, disconnect); the flag and the null check keep
     * unbind and removeCallback to one call each. A binding is undone even before the service
     * connected.
     */
    protected void completeUsingBleDevice() {
        DocumentReader.Instance().LOG.d("completeUsingBleDevice");
        if (isBleServiceBound) {
            unbindService(mBleConnection);
            isBleServiceBound = false;
            isBleServiceConnected = false;
        }
        if (bleManager != null) {
            bleManager.removeCallback(getBleManagerCallbacks());
        }
        // Cleared so later calls skip removeCallback; isSearchBTDevice and onBleServiceConnected
        // need it set again before use.
        bleManager = null;
    }

    protected void showBTDeviceHelpDialog() {
        // Called while hidden, it only sets isNeedShowHelpFragment, and onResume shows the dialog
        // later.
        if (!isActivityVisible) {
            isNeedShowHelpFragment = true;
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The activity may have paused between post and run, so visibility is checked
                // again.
                if (!isActivityVisible) {
                    isNeedShowHelpFragment = true;
                    return;
                }
                if (btDeviceHelpFragment == null) {
                    btDeviceHelpFragment = new BTDeviceHelpFragment();
                }
                // showNow commits at once, so a second queued run sees isAdded and does not show
                // the dialog twice.
                if (!btDeviceHelpFragment.isVisible() && !btDeviceHelpFragment.isAdded()) {
                    btDeviceHelpFragment.showNow(getSupportFragmentManager(), "");
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The help fragment forwards its dismissal here, and the bars are hidden again once the
        // dialog is gone.
        hideNavBarAndStatusBar();
    }

    protected void updateBatteryLevel(int batteryLevel, ImageView batteryLevelImg) {
        if (batteryLevelImg == null) {
            return;
        }
        // Five levels: 80 and up, 61–79, 41–60, 21–40, and 20 or less including negatives; 65
        // picks reg_1120_4.
        if (batteryLevel >= 80) {
            batteryLevelImg.setImageResource(R.drawable.reg_1120_5);
        } else if (batteryLevel >= 61) {
            batteryLevelImg.setImageResource(R.drawable.reg_1120_4);
        } else if (batteryLevel >= 41) {
            batteryLevelImg.setImageResource(R.drawable.reg_1120_3);
        } else if (batteryLevel >= 21) {
            batteryLevelImg.setImageResource(R.drawable.reg_1120_2);
        } else {
            batteryLevelImg.setImageResource(R.drawable.reg_1120_1);
        }
    }

    protected boolean isSearchBTDevice() {
        // Needs bleManager, so it is only valid between service connection and
        // completeUsingBleDevice.
        return bleManager.getConnectionState() == BLEWrapper.STATE_SEARCHING;
    }

    protected void onBleServiceConnected() {
        BleManagerCallback bleManagerCallback = getBleManagerCallbacks();
        // When the wrapper is already connected, the subclass's onDeviceConnected is called
        // directly, with null for the device.
        if (bleManager.isConnected()) {
            bleManagerCallback.onDeviceConnected(null);
        }
    }
}
