// Stand-in for the document reader SDK's ApplicationExecutors: one background thread for the core, and the main thread.
package com.ralnevio.documentreader.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ApplicationExecutors {
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected volatile boolean isInProcess;

    boolean isInProcess() {
        return isInProcess;
    }

    Executor getBackground() {
        return background;
    }

    Executor getMainThread() {
        return mainHandler::post;
    }
}
