/*
 * Drives the face capture step against a local liveness server stub and checks the result code it
 * finishes with. It ends with 16125 when the stub does not know the licence key, cannot be
 * reached, or the refused licence leaves the session unsuccessful; 16124 after a completed
 * session; and 16126 or 16127 after a cancel or a timeout. Each test first stores the face SDK's
 * environment params through storeZoomParams, then startFace launches the step from the host and
 * turns the started intent into a live step activity. Session results go straight to the step's
 * LivenessCheckProcessor through decide, and only then is the session screen's activity result
 * delivered. The await helper pumps the main looper until a condition holds.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.getface.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvolia.sdk.JalvoLiaCustomization;
import com.jalvolia.sdk.JalvoLiaSDK;
import com.jalvolia.sdk.JalvoLiaSessionActivity;
import com.jalvolia.sdk.JalvoLiaSessionResult;
import com.jalvolia.sdk.JalvoLiaSessionStatus;
import com.solralix.sdk.idnowonboarding.steps.helper.IDRetrievedData;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera.IDNowProviders;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.processors.LivenessCheckProcessor;
import com.solralix.sdk.idnowsecurity.api.IDSecurityApiImpl;
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue;
import com.solralix.sdk.idnowsecurity.http.response.InitEnvironmentParamsResponse;
import com.solralix.stubs.keystore.AndroidKeyStoreProvider;
import com.solralix.stubs.liveness.LivenessServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IDGetFaceStepControllerTest {

    /**
     * The licence token the server stub is started with; the first test passes another value to
     * storeZoomParams to get the 16125 ending.
     */
    private static final String DEVICE_KEY = "zoom-device-key-1";

    private LivenessServer server;
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        // Installed before any step code runs, so key store lookups reach the stub.
        AndroidKeyStoreProvider.install();
        server = LivenessServer.start(DEVICE_KEY);
        // setup() takes the host through create, start and resume, so it can launch the step for a
        // result.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void answerWithoutSessionTokenOrNoAnswerEnds16125() {
        // With a key the stub does not know, the step finishes by itself with 16125 and holds no
        // processor.
        storeZoomParams("a-key-the-server-does-not-know");
        IDGetFaceStepController face = startFace();

        await(face::isFinishing);
        assertEquals(16125, shadowOf(face).getResultCode());
        assertNull(face.getLatestProcessor());

        // the liveness server unreachable
        server.stop();
        // The stored params still point at the now stopped stub, so this 16125 comes from the
        // connection failing.
        face = startFace();
        await(face::isFinishing);
        assertEquals(16125, shadowOf(face).getResultCode());
    }

    @Test
    public void tokenStartsASessionThatTheRefusedLicenceEnds16125() throws Exception {
        storeZoomParams(DEVICE_KEY);
        // A one-slot array lets the lambda write the licence answer; null means the callback has
        // not come yet.
        Boolean[] licence = new Boolean[1];
        // The Kotlin callback must return Unit.INSTANCE. The licence check is refused here
        // (false), and the rest of the test runs under that refusal.
        IDNowProviders.Companion.initRegula(host, host, (ok, message) -> {
            licence[0] = ok;
            return Unit.INSTANCE;
        });
        await(() -> licence[0] != null);
        assertEquals(false, licence[0]);

        IDGetFaceStepController face = startFace();
        ShadowActivity.IntentForResult session = awaitSession(face);
        // A face image for the session screen to hand over; deleteOnExit removes it when the JVM
        // ends.
        File image = File.createTempFile("face", ".jpg");
        image.deleteOnExit();
        Files.write(image.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        // Set before the session screen is built, so the screen has an image to use.
        JalvoLiaSessionActivity.setFaceImage(image);
        // The session screen is built from the very intent the step started, so its result answers
        // that request.
        ActivityController<JalvoLiaSessionActivity> screen =
                Robolectric.buildActivity(JalvoLiaSessionActivity.class, session.intent).setup();
        await(screen.get()::isFinishing);

        assertEquals(JalvoLiaSessionStatus.SESSION_UNSUCCESSFUL, face.getLatestSessionResult().getStatus());
        // The session screen's own result code goes back to the step, which turns the unsuccessful
        // session into 16125.
        shadowOf(face).receiveResult(session.intent, shadowOf(screen.get()).getResultCode(), null);
        assertEquals(16125, shadowOf(face).getResultCode());
    }

    @Test
    public void completedSessionStoresTheScanAndEnds16124() throws Exception {
        storeZoomParams(DEVICE_KEY);
        IDGetFaceStepController face = startFace();
        ShadowActivity.IntentForResult session = awaitSession(face);
        // NO_WRAP keeps the Base64 strings free of line breaks, so they compare exactly with the
        // stored values.
        String scan = Base64.encodeToString("face scan".getBytes(), Base64.NO_WRAP);
        String selfie = Base64.encodeToString("audit image".getBytes(), Base64.NO_WRAP);

        // behind the licence: a completed session made here, handed over as the SDK hands it
        assertEquals("proceed", decide(face, new JalvoLiaSessionResult(
                JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, scan, new String[]{selfie}, "session-42")));
        // RESULT_OK is delivered only after the processor answered proceed.
        shadowOf(face).receiveResult(session.intent, Activity.RESULT_OK, null);

        assertEquals(16124, shadowOf(face).getResultCode());
        // The completed session's data lands in the shared IDRetrievedData.
        IDRetrievedData data = IDRetrievedData.getCurrentRetrievedData();
        assertEquals(selfie, data.getSelfie());
        assertEquals(scan, data.getFaceMap());
        assertEquals("session-42", data.getSessionId());
        JSONObject body = new JSONObject(data.getJsonBody());
        assertEquals("path-5", body.getString("pathId"));
        assertEquals("uuid-5", body.getString("uuidDevice"));
        JSONArray params = body.getJSONArray("additionalsParams");
        // additionalsParams[0] carries the session id, and [2] holds a JSON liveness report as a
        // string.
        assertEquals("session-42", params.getJSONObject(0).getString("value"));
        JSONObject liveness = new JSONObject(params.getJSONObject(2).getString("value"));
        assertTrue(liveness.getBoolean("success"));
        // "face scan" is 9 ASCII bytes, so faceScanBytes counts the raw scan bytes, not its Base64
        // length of 12.
        assertEquals(9, liveness.getInt("faceScanBytes"));
    }

    @Test
    public void cancelledAndTimedOutSessionsEnd16126And16127() {
        storeZoomParams(DEVICE_KEY);
        // Each pair holds a session status and the result code the step must end with.
        Object[][] cases = {{JalvoLiaSessionStatus.USER_CANCELLED_VIA_HARDWARE_BUTTON, 16126}, {JalvoLiaSessionStatus.TIMEOUT, 16127}};
        for (Object[] c : cases) {
            // Each case starts its own step and its own session.
            IDGetFaceStepController face = startFace();
            ShadowActivity.IntentForResult session = awaitSession(face);

            // The session carries a null scan and an empty array of audit images.
            assertEquals("stop", decide(face, new JalvoLiaSessionResult((JalvoLiaSessionStatus) c[0], null, new String[0], "s-1")));
            shadowOf(face).receiveResult(session.intent, Activity.RESULT_CANCELED, null);
            assertEquals(c[1], shadowOf(face).getResultCode());
        }
    }

    /**
     * Builds the init environment answer that the face step reads its settings from. Keys and
     * values alternate in values, so i steps by 2 and values[i + 1] is the value: the 8 strings
     * give 4 KeyValues. Code "00" marks the answer as accepted before IDSecurityApiImpl stores it
     * for the host.
     */
    private void storeZoomParams(String deviceKey) {
        ArrayList<KeyValue> params = new ArrayList<>();
        String[] values = {"zoomUrl", server.url(), "zoomPublicKey", "pk-1", "zoomLicenceToken", deviceKey, "zoomLicenceText", "licence-1"};
        for (int i = 0; i < values.length; i += 2) {
            KeyValue kv = new KeyValue();
            kv.setKey(values[i]);
            kv.setValue(values[i + 1]);
            params.add(kv);
        }
        InitEnvironmentParamsResponse response = new InitEnvironmentParamsResponse();
        response.setCode("00");
        response.setEnvironmentsParams(params);
        new IDSecurityApiImpl().processEnvironmentParamsResponse(host, host, response);
    }

    /**
     * The builder's Start launches the step from host. The started request is popped from the
     * host's shadow, must carry 16123, and its intent is built into a real activity that is set
     * up.
     */
    private IDGetFaceStepController startFace() {
        new IDGetFaceController.Builder(host, host)
                .PathId("path-5")
                .UuidDevice("uuid-5")
                .Channel("APP")
                .ZoomMainCustomization(new JalvoLiaCustomization())
                .ZoomLowLightCustomization(new JalvoLiaCustomization())
                .ZoomDynamicCustomization(new JalvoLiaCustomization())
                .Build()
                .Start();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(16123, started.requestCode);
        return Robolectric.buildActivity(IDGetFaceStepController.class, started.intent).setup().get();
    }

    /** Hands a session result to the processor and returns what it told the session: proceed or stop. */
    private static String decide(IDGetFaceStepController face, JalvoLiaSessionResult result) {
        // A one-slot array lets the anonymous callbacks record which decision was made.
        String[] decision = new String[1];
        ((LivenessCheckProcessor) face.getLatestProcessor()).onSessionResult(result, new JalvoLiaSDK.SessionDecision() {
            @Override
            public void proceed() {
                decision[0] = "proceed";
            }

            @Override
            public void stop() {
                decision[0] = "stop";
            }
        });
        // Polled rather than read at once, so a decision that arrives after main-looper work still
        // counts.
        await(() -> decision[0] != null);
        return decision[0];
    }

    private static ShadowActivity.IntentForResult awaitSession(IDGetFaceStepController face) {
        ShadowActivity.IntentForResult[] session = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes the entry it returns, so each non-null answer is
        // stored at once; polling goes on until the step has started its session screen.
        await(() -> (session[0] = shadowOf(face).getNextStartedActivityForResult()) != null);
        return session[0];
    }

    private static void await(BooleanSupplier done) {
        // Polls for at most 10 000 ms. Each round idles the main looper so posted tasks run, then
        // sleeps 10 ms so other threads, such as the stub's, can progress. Reaching the deadline
        // fails with "timed out", and an interrupt becomes an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
