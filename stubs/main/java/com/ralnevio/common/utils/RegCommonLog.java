// Stand-in for the document reader SDK's RegCommonLog: static logging through the SDK's log once one is set.
package com.ralnevio.common.utils;

import android.util.Log;

public class RegCommonLog {
    private static RegLog log;

    public static void setRegulaLog(RegLog regLog) {
        log = regLog;
    }

    public static void D(String message) {
        if (log != null) log.d(message);
    }

    public static void E(Throwable error) {
        if (log != null) log.e(error);
        else Log.e("RegCommonLog", Log.getStackTraceString(error));
    }
}
