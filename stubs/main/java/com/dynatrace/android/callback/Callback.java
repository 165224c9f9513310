// Stand-in for Dynatrace's com.dynatrace.android.callback.Callback: the instrumentation hooks, handing each call on unmonitored.
package com.dynatrace.android.callback;

import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class Callback {
    /** Only registers the connection for monitoring; the caller still sets it up and connects. */
    public static void openConnection(URLConnection connection) {
    }

    public static int getResponseCode(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode();
    }

    public static InputStream getInputStream(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public static void onClick_enter(View view) {
    }

    public static void onClick_exit() {
    }
}
