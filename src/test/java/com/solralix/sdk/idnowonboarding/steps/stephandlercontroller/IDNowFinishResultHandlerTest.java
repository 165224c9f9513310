/*
 * Walks a PHONE onboarding through its step list to the finish step and the verdict screen, and
 * checks that the list returns 3000 with an MR enrollment result. The Onboarding fixture supplies
 * the data, the security API and a spent retry, and its session check always answers false.
 * Results pass through deliver in the order the screens open: the finish step's result goes to the
 * list, the list opens the verdict screen with 101, and the verdict screen's result goes back to
 * the list.
 */
package com.solralix.sdk.idnowonboarding.steps.stephandlercontroller;

import static onboarding.Onboarding.await;
import static onboarding.Onboarding.click;
import static onboarding.Onboarding.deliver;
import static onboarding.Onboarding.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solralix.sdk.idnowonboarding.R;
import com.solralix.sdk.idnowonboarding.enrollresult.IDEnrollmentStatus;
import com.solralix.sdk.idnowonboarding.enrollresult.IDNowEnrollmentResult;
import com.solralix.sdk.idnowonboarding.model.data.IDNowOnboardingData;
import com.solralix.sdk.idnowonboarding.model.step.IDStepKind;
import com.solralix.sdk.idnowonboarding.steps.launchstepcontroller.IDNowLaunchStep;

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
        // The fixture's session check always answers false; no face step runs here.
        onboarding = new Onboarding(session -> false);
    }

    @After
    public void tearDown() {
        onboarding.stop();
    }

    /** The last step sends the finish request; the back end's verdict (MR once a retry was spent) is shown and returned with 3000. */
    @Test
    public void finishStepShowsTheVerdictAndReturnsIt3000() {
        IDNowOnboardingData data = onboarding.data("PHONE", "user-8");
        // the app's init enrollment made the key pair the finish agrees the push secret with
        onboarding.api.generateInitEnrollmentRequest(onboarding.app, onboarding.app, data.getConfiguration().getCommonParams(),
                data.getConfiguration().getCommonUserData(), null, null, null, "PHONE", null);
        // One retry is spent under DNIBACKNOTVALID, which this flow turns into the MR verdict.
        onboarding.spendRetry(data, "DNIBACKNOTVALID");
        // The onboarding data reaches the list under "onboardingdata".
        IDNowStepHandler list = Robolectric.buildActivity(IDNowStepHandler.class,
                new Intent(onboarding.app, IDNowStepHandler.class).putExtra("onboardingdata", data)).setup().get();
        // the phone and code steps pass
        for (int i = 0; i < 2; i++) {
            // Each start is answered with 170000 directly on the list, without going through an
            // introduction screen.
            click(list.findViewById(android.R.id.content), R.id.iniciarBtn);
            shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 170000, null);
        }

        click(list.findViewById(android.R.id.content), R.id.iniciarBtn);
        // The third start launches the finish step with 1600, and its step kind is
        // finishEnrollment.
        IDNowLaunchStep finishStep = started(list, IDNowLaunchStep.class, 1600);
        assertEquals(IDStepKind.finishEnrollment, finishStep.getIntent().getSerializableExtra("stepkind"));
        // The finish step runs on its own and finishes with 190000.
        await(finishStep::isFinishing);
        assertEquals(190000, shadowOf(finishStep).getResultCode());
        deliver(list, finishStep);

        // After 190000, the list opens the verdict screen with request code 101.
        IDNowFinishResultHandler finish = started(list, IDNowFinishResultHandler.class, 101);
        assertEquals("Su registro está en revisión", ((TextView) finish.findViewById(R.id.finishTitleTV)).getText().toString());
        assertEquals("Puntaje: 75", ((TextView) finish.findViewById(R.id.finishScoreTV)).getText().toString());
        // The button inside tn_parent closes the verdict screen, and deliver passes its result
        // back to the list.
        click(finish.findViewById(R.id.tn_parent), R.id.finishButton);
        deliver(list, finish);

        assertEquals(3000, shadowOf(list).getResultCode());
        IDNowEnrollmentResult result = (IDNowEnrollmentResult) shadowOf(list).getResultIntent().getSerializableExtra("enrollmentResult");
        assertEquals(IDEnrollmentStatus.MR, result.getStatus());
        // The returned result carries the same transaction uuid as the onboarding data.
        assertEquals(data.getUuidTransaction(), result.getUuidTransaction());
    }
}
