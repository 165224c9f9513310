// Stand-in for the document reader SDK's RegulaBleService: the bound service that owns the BLE device link.
package com.ralnevio.documentreader.api.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class RegulaBleService extends Service {
    private final BLEWrapper bleManager = new BLEWrapper();
    private final LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public RegulaBleService getService() {
            return RegulaBleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public BLEWrapper getBleManager() {
        return bleManager;
    }

    public void scanDevice() {
        bleManager.search();
    }
}
