package com.solralix.sdk.idnowonboarding.steps.stephandlercontroller;

import static onboarding.Onboarding.await;
import static onboarding.Onboarding.click;
import static onboarding.Onboarding.deliver;
import static onboarding.Onboarding.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solralix.sdk.idnowonboarding.R;
import com.solralix.sdk.idnowonboarding.enrollresult.IDEnrollmentStatus;
import com.solralix.sdk.idnowonboarding.enrollresult.IDNowEnrollmentResult;
import com.solralix.sdk.idnowonboarding.model.data.IDNowOnboardingData;
import com.solralix.sdk.idnowonboarding.model.step.IDStepKind;
import com.solralix.sdk.idnowonboarding.steps.launchstepcontroller.IDNowLaunchStep;
import com.solralix.sdk.idnowonboarding.steps.launchstepcontroller.IDNowLaunchStepController;

import onboarding.Onboarding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDNowFinishResultHandlerTest {

    private Onboarding onboarding;

    @Before
    public void setUp() throws Exception {
        onboarding = new Onboarding(session -> false);
    }

    @After
    public void tearDown() {
        onboarding.stop();
    }

    /** The back end's verdict: R for a clean enrollment, MR (manual review) once a retry was spent. */
    @Test
    public void finishedEnrollmentShowsTheVerdictAndReturnsIt3000() {
        IDNowOnboardingData data = onboarding.data("ONBOARDING", "user-8");
        // the app's init enrollment made the key pair the finish agrees the push secret with
        onboarding.api.generateInitEnrollmentRequest(onboarding.app, onboarding.app, data.getConfiguration().getCommonParams(),
                data.getConfiguration().getCommonUserData(), null, null, null, "ONBOARDING", null);
        Object[][] cases = {{IDEnrollmentStatus.R, "Registro exitoso", "100"}, {IDEnrollmentStatus.MR, "Su registro está en revisión", "75"}};
        for (Object[] c : cases) {
            if (c[0] == IDEnrollmentStatus.MR) {
                onboarding.spendRetry(data, "DNIBACKNOTVALID");
            }
            IDNowStepHandler list = Robolectric.buildActivity(IDNowStepHandler.class,
                    new Intent(onboarding.app, IDNowStepHandler.class).putExtra("onboardingdata", data)).setup().get();
            click(list.findViewById(android.R.id.content), R.id.iniciarBtn);
            Intent launched = shadowOf(list).getNextStartedActivityForResult().intent;

            new IDNowLaunchStepController.Builder(onboarding.app, onboarding.app).stepKind(IDStepKind.compareSignature)
                    .stepParams(data.getEnrollDefinition().getEnrollPaths().get(4)).configuration(data.getConfiguration()).Build().Start();
            IDNowLaunchStep signature = started(onboarding.app, IDNowLaunchStep.class, 1600);
            await(signature::isFinishing);
            assertEquals(190000, shadowOf(signature).getResultCode());
            assertEquals(c[0].toString(), shadowOf(signature).getResultIntent().getStringExtra("status"));
            assertNotNull(onboarding.api.getSHSPush(onboarding.app, onboarding.app));

            shadowOf(list).receiveResult(launched, 190000, shadowOf(signature).getResultIntent());
            IDNowFinishResultHandler finish = started(list, IDNowFinishResultHandler.class, 101);
            assertEquals(c[1], ((TextView) finish.findViewById(R.id.finishTitleTV)).getText().toString());
            assertEquals("Puntaje: " + c[2], ((TextView) finish.findViewById(R.id.finishScoreTV)).getText().toString());
            click(finish.findViewById(R.id.tn_parent), R.id.finishButton);
            deliver(list, finish);

            assertEquals(3000, shadowOf(list).getResultCode());
            IDNowEnrollmentResult result = (IDNowEnrollmentResult) shadowOf(list).getResultIntent().getSerializableExtra("enrollmentResult");
            assertEquals(c[0], result.getStatus());
            assertEquals(data.getUuidTransaction(), result.getUuidTransaction());
        }
    }
}
