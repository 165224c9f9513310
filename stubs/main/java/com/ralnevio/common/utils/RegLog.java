// Stand-in for the document reader SDK's log object (BaseRegulaSDK.LOG): logcat when enabled, plus an optional file logger.
package com.ralnevio.common.utils;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RegLog {
    private static final String TAG = "DocumentReader";
    public boolean isEnableLog;
    private Logger logger;

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void d(String message) {
        if (isEnableLog) Log.d(TAG, message);
        if (logger != null) logger.log(Level.INFO, message);
    }

    public void d(Throwable error) {
        d(Log.getStackTraceString(error));
    }

    public void e(String message) {
        Log.e(TAG, message);
        if (logger != null) logger.log(Level.SEVERE, message);
    }

    public void e(Throwable error) {
        e(Log.getStackTraceString(error));
    }
}
