/*
 * Checks that the SDK's resume and pause handlers keep a session across a short pause and start a
 * new one once it has run out, read back through SessionManager's stored session state. Each
 * handler hands its work to the SDK's lifecycle executor, so each helper waits for that executor
 * before reading the state. The timing test writes a small session duration into the SDK's shared
 * preferences so that half-second sleeps outlast it.
 */
package co.ralbevio.mobile.push.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import co.ralbevio.mobile.push.sdk.session.SessionManager;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MceSdkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Waits until the lifecycle thread has run what was handed to it. */
    private static void awaitLifecycle() throws Exception {
        // The executor is a static field read through reflection. The latch task is queued behind
        // the handler's work, so once it counts down, the earlier task has run if the executor
        // runs tasks in order.
        Field field = MceSdk.class.getDeclaredField("LIFECYCLE_EVENTS_EXECUTOR");
        field.setAccessible(true);
        CountDownLatch done = new CountDownLatch(1);
        ((Executor) field.get(null)).execute(done::countDown);
        // The wait is capped at 10 seconds so a stuck executor fails the test instead of hanging
        // it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Returns the start date of the session that is current after a resume; a session with an end
     * date here fails the test.
     */
    private Date resume() throws Exception {
        MceSdk.handleOnResume(context);
        awaitLifecycle();
        SessionManager.SessionState state = SessionManager.getSessionState(context);
        assertNull(state.getSessionEndDate());
        return state.getSessionStartDate();
    }

    private void pause() throws Exception {
        MceSdk.handleOnPause(context);
        awaitLifecycle();
    }

    @Test
    public void shortPauseKeepsTheSession() throws Exception {
        Date start = resume();
        assertNotNull(start);
        pause();

        // The second resume gives back the same start date, so the session carried over the pause.
        assertEquals(start, resume());
    }

    @Test
    public void sessionEndsAfterALongPauseOrAMissedPause() throws Exception {
        // A small sessionDuration under the SDK's preference file lets the 500 ms sleeps below
        // outlast a session; commit writes it synchronously, before the first resume reads it.
        context.getSharedPreferences("mce_sdk", Context.MODE_PRIVATE).edit().putLong("sessionDuration", 100).commit();
        Date first = resume();
        pause();
        Thread.sleep(500);

        // the tracking task started at pause timed the session out
        Date second = resume();
        // A later start date means a new session was opened.
        assertTrue(second.after(first));

        // no pause since the last resume and more than the duration gone: taken as a crash
        Thread.sleep(500);
        assertTrue(resume().after(second));
    }

    @Test
    public void sdkVersion() {
        assertEquals("3.8.7", MceSdk.getSdkVerNumber());
    }
}
