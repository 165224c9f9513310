/*
 * Runs the phone step and the code step end to end from their introduction. Each step is started
 * from its intro, given a valid input in editTextPhone and submitted with launchButton. The test
 * waits for the step to finish and delivers its result to the intro. The intro must then answer
 * its own caller with 170000.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps;

import static onboarding.Onboarding.await;
import static onboarding.Onboarding.click;
import static onboarding.Onboarding.deliver;
import static onboarding.Onboarding.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.solralix.sdk.idnowonboarding.R;
import com.solralix.sdk.idnowonboarding.model.step.IDStepKind;
import com.solralix.sdk.idnowonboarding.steps.launchstepcontroller.IDNowLaunchStep;
import com.solralix.sdk.idnowonboarding.steps.launchstepcontroller.IDNowLaunchStepTest;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.registerPhone.controllers.IDRegisterPhoneStepController;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.validateOtp.controllers.IDValidateOtpStepController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone (O4) and code (O5) steps, each run from its introduction, which hands its 170000 on. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndOtpStepsTest {

    @Test
    public void phoneStepPasses170000() {
        run(IDStepKind.registerPhone, IDRegisterPhoneStepController.class, "3001234567");
    }

    @Test
    public void otpStepPasses170000() {
        run(IDStepKind.validateOtp, IDValidateOtpStepController.class, "123456");
    }

    /**
     * Both steps use the same input id and button id, so one routine serves both; started looks up
     * the step screen the intro launched with request code 1700.
     */
    private static void run(IDStepKind kind, Class<? extends Activity> screen, String input) {
        IDNowLaunchStep intro = IDNowLaunchStepTest.intro(kind);
        click(intro.findViewById(R.id.tn_parent), R.id.comenzarBtn);
        Activity step = started(intro, screen, 1700);
        ((EditText) step.findViewById(R.id.editTextPhone)).setText(input);
        click(step.findViewById(android.R.id.content), R.id.launchButton);
        // The step finishes only after it has handled the submitted input, so the test waits
        // rather than checking right away.
        await(step::isFinishing);
        // Hands the step's result to the intro, whose own result code is then read.
        deliver(intro, step);
        assertEquals(170000, shadowOf(intro).getResultCode());
    }
}
