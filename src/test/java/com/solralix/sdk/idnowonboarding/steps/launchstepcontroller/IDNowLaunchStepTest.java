/*
 * Checks the step introduction screen, IDNowLaunchStep, which the step list starts with request
 * code 1600 through IDNowLaunchStepController.Builder. For each step kind, the intro must show the
 * kind's title and, when comenzarBtn is pressed, start that kind's controller for result with
 * request code 1700, passing the EnrollPath on as "stepparams". The intro must also hand listed
 * result codes from the step back to its caller unchanged and finish. With another code it stays
 * open. intro is public static so that other step tests can start steps the same way.
 */
package com.solralix.sdk.idnowonboarding.steps.launchstepcontroller;

import static onboarding.Onboarding.click;
import static onboarding.Onboarding.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solralix.sdk.idnowonboarding.R;
import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration;
import com.solralix.sdk.idnowonboarding.model.step.IDStepKind;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.controllers.IDDNIStepController;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.matchenrollface.controllers.IDMatchEnrollFaceStepController;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.matchface.controllers.IDMatchFaceStepController;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.registerPhone.controllers.IDRegisterPhoneStepController;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.validateOtp.controllers.IDValidateOtpStepController;
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath;
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IDNowLaunchStepTest {

    @Test
    public void introductionLaunchesTheControllerOfItsKind() {
        // Each row is the step kind, the title the intro must show, and the controller class it
        // must start.
        Object[][] kinds = {
                {IDStepKind.analizeDni, "Tomar foto de su cédula", IDDNIStepController.class},
                {IDStepKind.matchFaceZoom, "Tomar foto de su rostro", IDMatchFaceStepController.class},
                {IDStepKind.matchEnrollFaceZoom, "CAPTURA ROSTRO", IDMatchEnrollFaceStepController.class},
                {IDStepKind.registerPhone, "REGISTRO TELÉFONO", IDRegisterPhoneStepController.class},
                {IDStepKind.validateOtp, "VALIDACIÓN TELÉFONO", IDValidateOtpStepController.class}};
        for (Object[] kind : kinds) {
            IDNowLaunchStep intro = intro((IDStepKind) kind[0]);
            assertEquals(kind[1], ((TextView) intro.findViewById(R.id.tituloTV)).getText().toString());
            click(intro.findViewById(R.id.tn_parent), R.id.comenzarBtn);
            ShadowActivity.IntentForResult step = shadowOf(intro).getNextStartedActivityForResult();
            assertEquals(1700, step.requestCode);
            // The started component's class name is compared, so the kind picks exactly which
            // controller runs.
            assertEquals(((Class<?>) kind[2]).getName(), step.intent.getComponent().getClassName());
            // The id set in intro() arrives intact after two launches, first to the intro and then
            // to the step.
            assertEquals("path-1", ((EnrollPath) step.intent.getSerializableExtra("stepparams")).getId());
        }
    }

    @Test
    public void stepResultsGoBackToTheStepList() {
        // Each of these codes, returned by the step, must become the intro's own result code.
        int[] forwarded = {170000, 170001, 170007, 170008, 3030, 3033, 3034, 3035, 170050, 170051, 170052, 170053};
        for (int code : forwarded) {
            // A fresh intro per code is needed because each forwarded code finishes it.
            IDNowLaunchStep intro = launched();
            Intent data = new Intent();
            // Only for 170000 does the data carry a one-element additionalParams list; the size
            // check below shows the list is handed on with the result.
            if (code == 170000) {
                ArrayList<KeyValue> params = new ArrayList<>();
                params.add(new KeyValue());
                data.putExtra("additionalParams", params);
            }
            // Answering the intent the intro itself started makes the result go to its pending
            // 1700 request.
            shadowOf(intro).receiveResult(shadowOf(intro).getNextStartedActivityForResult().intent, code, data);
            assertTrue(intro.isFinishing());
            assertEquals(code, shadowOf(intro).getResultCode());
            if (code == 170000) {
                assertEquals(1, ((ArrayList<?>) shadowOf(intro).getResultIntent().getSerializableExtra("additionalParams")).size());
            }
        }
        // the face capture's own codes are not a step's result: the introduction stays
        IDNowLaunchStep intro = launched();
        // 16125 is not one of the listed codes, and the data is null here; the intro must not
        // finish.
        shadowOf(intro).receiveResult(shadowOf(intro).getNextStartedActivityForResult().intent, 16125, null);
        assertFalse(intro.isFinishing());
    }

    private static IDNowLaunchStep launched() {
        // Opens an analizeDni intro and presses start, so a 1700 request is pending for the caller
        // to answer.
        IDNowLaunchStep intro = intro(IDStepKind.analizeDni);
        click(intro.findViewById(R.id.tn_parent), R.id.comenzarBtn);
        return intro;
    }

    /** The introduction of a step, started as the step list starts it. */
    public static IDNowLaunchStep intro(IDStepKind kind) {
        AppCompatActivity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EnrollPath path = new EnrollPath();
        path.setId("path-1");
        // The same plain activity serves as both Builder arguments; Start must launch the intro
        // with request code 1600, which is checked below.
        new IDNowLaunchStepController.Builder(list, list).stepKind(kind).stepParams(path)
                .configuration(new IDNowOnboardingConfiguration()).Build().Start();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1600, started.requestCode);
        // The intro is built from the captured intent, so it sees exactly the extras the
        // controller put in.
        IDNowLaunchStep intro = Robolectric.buildActivity(IDNowLaunchStep.class, started.intent).setup().get();
        idle();
        return intro;
    }
}
