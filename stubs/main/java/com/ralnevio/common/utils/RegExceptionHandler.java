// Stand-in for the document reader SDK's RegExceptionHandler: logs an uncaught exception, then hands it to the handler it replaced.
package com.ralnevio.common.utils;

public class RegExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler userUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    public Thread.UncaughtExceptionHandler getUserUncaughtExceptionHandler() {
        return userUncaughtExceptionHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        RegCommonLog.E(error);
        if (userUncaughtExceptionHandler != null) userUncaughtExceptionHandler.uncaughtException(thread, error);
    }
}
