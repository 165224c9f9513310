// Stand-in for the Dynatrace agent's OkHttp hook (com.dynatrace.android.callback): enqueues the call as it is.
package com.dynatrace.android.callback;

import okhttp3.Call;

public final class OkCallback {

    private OkCallback() {
    }

    public static void enqueue(Call call, okhttp3.Callback callback) {
        call.enqueue(callback);
    }
}
