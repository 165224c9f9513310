// Stand-in for the document reader SDK's InitCompletion: turns the core's init answer into the client's callback.
package com.ralnevio.documentreader.api.internal.init;

import android.os.Handler;
import android.os.Looper;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.completions.IDocumentReaderInitCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public class InitCompletion {
    /**
     * Code 0 is success; any other code fails with the core's message. The callback runs on the
     * main looper.
     */
    public static void initCompletion(int code, String message, IDocumentReaderInitCompletion completion) {
        if (completion == null) return;
        boolean success = code == 0 && DocumentReader.Instance().isReady();
        DocumentReaderException error = success ? null : new DocumentReaderException(code, message);
        new Handler(Looper.getMainLooper()).post(() -> completion.onInitCompleted(success, error));
    }
}
