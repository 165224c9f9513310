/*
 * Checks that the face match step and the face match enroll step each run the face capture and
 * finish with 170000 once a completed session passes the liveness server stub. setUp starts the
 * stub, builds an Onboarding fixture whose session check is the stub's passed method, and stores
 * the face SDK's environment params through the fixture's API. Both tests build their step from
 * the fixture's onboarding data and one enroll path. assertMatched then completes the nested face
 * step, delivers that step's result to the match step, and reads the match step's result.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.matchface.controllers;

import static onboarding.Onboarding.await;
import static onboarding.Onboarding.deliver;
import static onboarding.Onboarding.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;

import com.jalvolia.sdk.JalvoLiaSDK;
import com.jalvolia.sdk.JalvoLiaSessionResult;
import com.jalvolia.sdk.JalvoLiaSessionStatus;
import com.solralix.sdk.idnowonboarding.model.data.IDNowOnboardingData;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.getface.controllers.IDGetFaceStepController;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.matchenrollface.controllers.IDMatchEnrollFaceController;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.matchenrollface.controllers.IDMatchEnrollFaceStepController;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.processors.LivenessCheckProcessor;
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue;
import com.solralix.sdk.idnowsecurity.http.response.InitEnvironmentParamsResponse;
import com.solralix.stubs.liveness.LivenessServer;

import java.util.ArrayList;

import onboarding.Onboarding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The face match (O6) and face match enroll (O7) steps, behind the face SDK's licence. */
@RunWith(RobolectricTestRunner.class)
public class IDMatchFaceStepControllerTest {

    /**
     * The licence token the stub is started with; the stored zoomLicenceToken equals it.
     */
    private static final String DEVICE_KEY = "zoom-device-key-6";

    private LivenessServer liveness;
    private Onboarding onboarding;

    @Before
    public void setUp() throws Exception {
        liveness = LivenessServer.start(DEVICE_KEY);
        // The fixture's session check is liveness::passed, so the stub's verdict on a session
        // feeds the fixture.
        onboarding = new Onboarding(liveness::passed);
        ArrayList<KeyValue> params = new ArrayList<>();
        String[] values = {"zoomUrl", liveness.url(), "zoomPublicKey", "pk-1", "zoomLicenceToken", DEVICE_KEY, "zoomLicenceText", "licence-1"};
        // Keys and values alternate, so i steps by 2; the four pairs point the face SDK at the
        // stub.
        for (int i = 0; i < values.length; i += 2) {
            KeyValue kv = new KeyValue();
            kv.setKey(values[i]);
            kv.setValue(values[i + 1]);
            params.add(kv);
        }
        InitEnvironmentParamsResponse response = new InitEnvironmentParamsResponse();
        response.setCode("00");
        response.setEnvironmentsParams(params);
        // The "00" answer is processed against the fixture's app, so the face step later finds
        // these params.
        onboarding.api.processEnvironmentParamsResponse(onboarding.app, onboarding.app, response);
    }

    @After
    public void tearDown() {
        onboarding.stop();
        liveness.stop();
    }

    @Test
    public void matchedFacePasses170000() {
        IDNowOnboardingData data = onboarding.data("ONBOARDING", "user-6");
        // Face match takes the fourth enroll path (index 3) of the ONBOARDING data.
        new IDMatchFaceController.Builder(onboarding.app, onboarding.app).configuration(data.getConfiguration())
                .stepParams(data.getEnrollDefinition().getEnrollPaths().get(3)).Build().Start();
        // The step must have been started from the app with request code 1700.
        Activity step = started(onboarding.app, IDMatchFaceStepController.class, 1700);
        assertMatched(step, "session-6");
    }

    @Test
    public void enrolledFacePasses170000() {
        IDNowOnboardingData data = onboarding.data("REENROLL", "user-7");
        // Face match enroll takes the first enroll path (index 0) of the REENROLL data.
        new IDMatchEnrollFaceController.Builder(onboarding.app, onboarding.app).configuration(data.getConfiguration())
                .stepParams(data.getEnrollDefinition().getEnrollPaths().get(0)).Build().Start();
        Activity step = started(onboarding.app, IDMatchEnrollFaceStepController.class, 1700);
        assertMatched(step, "session-7");
    }

    /** Completes the step's face capture with a session the liveness server passes, and waits for the match. */
    private static void assertMatched(Activity step, String sessionId) {
        // The match step launches the face capture with 16123.
        IDGetFaceStepController face = started(step, IDGetFaceStepController.class, 16123);
        ShadowActivity.IntentForResult[] session = new ShadowActivity.IntentForResult[1];
        // The started entry is popped by the call, so each non-null answer is kept at once.
        await(() -> (session[0] = shadowOf(face).getNextStartedActivityForResult()) != null);
        String scan = Base64.encodeToString("face scan".getBytes(), Base64.NO_WRAP);
        boolean[] proceeded = new boolean[1];
        // behind the licence: a completed session made here, handed over as the SDK hands it
        ((LivenessCheckProcessor) face.getLatestProcessor()).onSessionResult(new JalvoLiaSessionResult(
                JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, scan, new String[]{scan}, sessionId), new JalvoLiaSDK.SessionDecision() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void stop() {
            }
        });
        // The face step gets its RESULT_OK only after the processor answered proceed.
        await(() -> proceeded[0]);
        shadowOf(face).receiveResult(session[0].intent, Activity.RESULT_OK, null);
        // deliver passes the finished face step's result on to the match step.
        deliver(step, face);

        await(step::isFinishing);
        assertEquals(170000, shadowOf(step).getResultCode());
        // additionalParams holds KeyValues, and its first one carries the session id.
        ArrayList<?> params = (ArrayList<?>) shadowOf(step).getResultIntent().getSerializableExtra("additionalParams");
        assertEquals(sessionId, ((KeyValue) params.get(0)).getValue());
    }
}
