/*
 * Tests how DocumentReader initialization fails and how the core executor handles a bitmap it
 * cannot read. Initialization answers reach the test only after work on other threads posts back
 * to the main looper, so those tests alternate idling the Robolectric main looper with short
 * sleeps until a callback has recorded something. The bitmap test instead drains the core's
 * background executor with a latch and then idles the main looper once.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.RecognizeParams;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.params.ProcessParam;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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

        // Any licence bytes fail the licence check: the callback gets false with error 403, and
        // the reader stays not ready.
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
        // A failed initialization leaves the status at "Not initialized".
        assertEquals("Not initialized", DocumentReader.Instance().getStatus());
    }

    @Test
    public void initializeReaderRunsAgainAfterAnEarlyFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<DocumentReaderException> errors = new ArrayList<>();
        // A null licence fails early, with code 400.
        DocumentReader.Instance().initializeReader(context, new DocReaderConfig(null), (ok, e) -> errors.add(e));
        for (int i = 0; i < 500 && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The second call must still run as far as the licence check and fail there with 403, so
        // the early failure does not stop a later initialization.
        DocumentReader.Instance().initializeReader(context, new DocReaderConfig("some licence".getBytes(StandardCharsets.UTF_8)),
                (ok, e) -> errors.add(e));
        for (int i = 0; i < 500 && errors.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Exactly two answers, one per call, in call order.
        assertEquals(2, errors.size());
        assertEquals(400, errors.get(0).getErrorCode());
        assertEquals(403, errors.get(1).getErrorCode());
    }

    @Test
    public void aBitmapThatCannotBeReadIsReportedOnceAndNotProcessed() throws Exception {
        // Robolectric copies out only 4-byte pixels: this bitmap's conversion throws, as an
        // oversized one runs out of memory on a device
        Bitmap unreadable = Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565);
        CoreExecutor core = DocumentReader.Instance().coreExecutor;
        List<DocumentReaderException> errors = new ArrayList<>();

        core.recognizeBitmap(12104, unreadable, new RecognizeParams(new ProcessParam()), (action, results, e) -> errors.add(e));
        // Finishing after each request records the first error before the batch runs.
        finish(core);
        // The batch holds the unreadable bitmap and a readable one.
        core.recognizeImages(new Bitmap[]{unreadable, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)},
                new RecognizeParams(new ProcessParam()), (action, results, e) -> errors.add(e));
        finish(core);

        // Two errors in all: one for the single bitmap and one for the whole batch, not one per
        // bitmap.
        assertEquals(2, errors.size());
        assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().contains("Not implemented"));
        assertTrue(errors.get(1).getMessage(), errors.get(1).getMessage().contains("Not implemented"));
    }

    /** Waits for the core's background thread to end its tasks, then runs what they posted. */
    private static void finish(CoreExecutor core) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A latch task queued behind the core's work; once it counts down, the earlier tasks have
        // run if the executor runs them in order, and idling the main looper then delivers what
        // they posted.
        core.getBackground().execute(done::countDown);
        // Capped at 10 seconds so a stuck core fails the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
