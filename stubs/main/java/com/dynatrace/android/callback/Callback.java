// Stand-in for the Dynatrace agent's instrumentation hooks (com.dynatrace.android.callback): they record
// nothing and hand each call on.
package com.dynatrace.android.callback;

import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public final class Callback {

    private Callback() {
    }

    public static void onClick_enter(View view) {
    }

    public static void onClick_exit() {
    }

    /** Called after URL.openConnection(); the connection is left unconnected. */
    public static void openConnection(URLConnection connection) {
    }

    public static int getResponseCode(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode();
    }

    public static InputStream getInputStream(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }
}
