/*
 * Builds the JSON string used to initialise the core. It combines initParam, processParam (the
 * current process parameters with delayedNNLoad added), the blacklist, and a systemInfo block.
 * systemInfo holds the license, device and user identity, and the API version. For a
 * BleDeviceConfig the license is read from the BLE device, blocking the calling thread for up to
 * 10 seconds, and toJson returns null when that license comes back null.
 */
package com.ralnevio.documentreader.api.internal.params;

import android.os.Build;
import android.util.Base64;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.ble.BleWrapperCallback;
import com.ralnevio.documentreader.api.internal.helpers.Adb;
import com.ralnevio.documentreader.api.internal.utils.JsonUtil;
import com.ralnevio.documentreader.api.params.BaseDocReaderConfig;
import com.ralnevio.documentreader.api.params.BleDeviceConfig;
import com.ralnevio.documentreader.api.params.DocReaderConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreInitInputParams {

    public static String toJson(String sdkProcessParams, String defaultDbPath, BaseDocReaderConfig config, String deviceUUID){
        JSONObject coreInitInputParams = new JSONObject();
        JSONObject processParam = new JSONObject();
        JSONObject systemInfo = new JSONObject();
        try {
            // If the current process params fail to parse, processParam stays an empty object and
            // still receives delayedNNLoad.
            processParam =  new JSONObject(DocumentReader.Instance().processParams().getCoreJson());
        } catch (JSONException e) {
            DocumentReader.Instance().LOG.e(e);
        }
        JsonUtil.safePutObjectValue(processParam, "delayedNNLoad", config.isDelayedNNLoad());
        // A non-null custom database path from the config takes precedence over defaultDbPath.
        JsonUtil.safePutKeyValue(coreInitInputParams, "initParam", new InitParam(sdkProcessParams, config.getCustomDbPath() != null ? config.getCustomDbPath() : defaultDbPath).toJson());
        JsonUtil.safePutObjectValue(coreInitInputParams, "processParam", processParam);
        JsonUtil.safePutObjectValue(coreInitInputParams, "blacklist", config.getBlackList());
        if (config instanceof BleDeviceConfig) {
            BleDeviceConfig bleDeviceConfig = (BleDeviceConfig) config;
            byte[] license = get7310License(bleDeviceConfig);
            // A null license aborts the whole build, so callers must handle a null return.
            if (license == null) return null;
            JsonUtil.safePutKeyValue(systemInfo, "license", Base64.encodeToString(license, Base64.NO_WRAP));
            JsonUtil.safePutObjectValue(systemInfo, "torchId", Adb.fdzk(bleDeviceConfig.getBleWrapper().getHardwareId()));
        } else {
            // Any config that is not a BleDeviceConfig is cast to DocReaderConfig, so another
            // subclass would throw ClassCastException.
            JsonUtil.safePutKeyValue(systemInfo, "license", Base64.encodeToString(((DocReaderConfig) config).getLicense(), Base64.NO_WRAP));
        }
        JsonUtil.safePutObjectValue(systemInfo, "licenseUpdate", config.isLicenseUpdate());
        JsonUtil.safePutKeyValue(systemInfo, "userId", deviceUUID);
        JsonUtil.safePutKeyValue(systemInfo, "apiVersion", "7.5.10412");
        JsonUtil.safePutKeyValue(systemInfo, "deviceModel", Build.BRAND + " " + Build.MODEL);
        // systemInfo is stored as a serialized string, not as a nested object, so the core
        // receives JSON embedded within JSON.
        JsonUtil.safePutKeyValue(coreInitInputParams, "systemInfo", systemInfo.toString());
        return coreInitInputParams.toString();
    }

    private static byte[] get7310License(final BleDeviceConfig bleDeviceConfig){
        // The one-element outer array lets the anonymous callback assign the result that this
        // method returns.
        final byte[][] license = new byte[1][1];
        final CountDownLatch latch = new CountDownLatch(1);
        bleDeviceConfig.getBleWrapper().readLicense();
        bleDeviceConfig.getBleWrapper().addCallback(new BleWrapperCallback() {
            @Override
            public void onGotLicense(boolean result, String message, byte[] license_) {
                // The callback unregisters itself, so it handles only the first license delivered
                // after registration.
                bleDeviceConfig.getBleWrapper().removeCallback(this);
                license[0] = license_;
                latch.countDown();
            }
        });
        try {
            // The boolean result of await is ignored, so on timeout the method simply returns
            // whatever license[0] holds at that point.
            latch.await(10L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            DocumentReader.Instance().LOG.d(e);
        }
        return license[0];
    }
}
