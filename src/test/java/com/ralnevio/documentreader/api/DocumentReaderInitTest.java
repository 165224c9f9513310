package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.DocReaderConfig;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentReaderInitTest {

    @Test
    public void initializeReaderIsRefusedAtTheLicenceCheck() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Boolean> success = new AtomicReference<>();
        AtomicReference<DocumentReaderException> error = new AtomicReference<>();

        DocumentReader.Instance().initializeReader(context, new DocReaderConfig("some licence".getBytes(StandardCharsets.UTF_8)),
                (ok, e) -> {
                    success.set(ok);
                    error.set(e);
                });
        // the chain hops between worker threads and the main looper
        for (int i = 0; i < 500 && success.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(Boolean.FALSE, success.get());
        assertNotNull(error.get());
        assertEquals(403, error.get().getErrorCode());
        assertTrue(error.get().getMessage(), error.get().getMessage().startsWith("License is not valid"));
        assertFalse(DocumentReader.Instance().isReady());
        assertEquals("Not initialized", DocumentReader.Instance().getStatus());
    }
}
