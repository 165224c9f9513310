/*
 * Exercises the onboarding step list: stepping through an introduction and a step, the failure
 * dialog for each result code, the retry limit, cancel, and the codes that end the flow. Tests
 * share one handler built in setUp from ONBOARDING data, and newHandler builds fresh ones from the
 * same data. The result helper presses start and answers the started introduction with a result
 * code at once, in place of everything behind it, then idles. cell reads the ProcessStepView at a
 * position in stepLayout.
 */
package com.solralix.sdk.idnowonboarding.steps.stephandlercontroller;

import static onboarding.Onboarding.await;
import static onboarding.Onboarding.click;
import static onboarding.Onboarding.deliver;
import static onboarding.Onboarding.dialog;
import static onboarding.Onboarding.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solralix.sdk.idnowonboarding.R;
import com.solralix.sdk.idnowonboarding.model.data.IDNowOnboardingData;
import com.solralix.sdk.idnowonboarding.model.step.IDNowStep;
import com.solralix.sdk.idnowonboarding.model.step.IDStepKind;
import com.solralix.sdk.idnowonboarding.steps.launchstepcontroller.IDNowLaunchStep;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.controllers.IDDNIStepController;
import com.solralix.sdk.idnowonboarding.steps.stephandlercontroller.views.ProcessStepView;
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue;

import java.util.ArrayList;

import onboarding.Onboarding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDNowStepHandlerTest {

    private static final String USER = "user-7";

    private Onboarding onboarding;
    private IDNowOnboardingData data;
    private IDNowStepHandler handler;

    @Before
    public void setUp() throws Exception {
        // The session check always answers false; these flows involve no face step.
        onboarding = new Onboarding(session -> false);
        data = onboarding.data("ONBOARDING", USER);
        handler = Robolectric.buildActivity(IDNowStepHandler.class,
                new Intent(onboarding.app, IDNowStepHandler.class).putExtra("onboardingdata", data)).setup().get();
    }

    @After
    public void tearDown() {
        onboarding.stop();
    }

    @Test
    public void stepListRunsEachStepThroughItsIntroduction() {
        LinearLayout list = handler.findViewById(R.id.stepLayout);
        // The ONBOARDING data yields five steps; before any run, the first is SELECTED and the
        // last is PENDING.
        assertEquals(5, list.getChildCount());
        assertEquals(ProcessStepView.STATUS.SELECTED, cell(0).getEstado());
        assertEquals(ProcessStepView.STATUS.PENDING, cell(4).getEstado());

        click(handler.findViewById(android.R.id.content), R.id.iniciarBtn);
        // Start opens the introduction of the selected step with request code 1600.
        IDNowLaunchStep intro = started(handler, IDNowLaunchStep.class, 1600);
        assertEquals(IDStepKind.analizeDni, intro.getIntent().getSerializableExtra("stepkind"));
        assertEquals("Tomar foto de su cédula", ((TextView) intro.findViewById(R.id.tituloTV)).getText().toString());
        // Comenzar in the introduction starts the DNI step itself with 1700.
        click(intro.findViewById(R.id.tn_parent), R.id.comenzarBtn);
        started(intro, IDDNIStepController.class, 1700);

        // the step passes: its result goes back through the introduction to the list
        ArrayList<KeyValue> params = new ArrayList<>();
        params.add(keyValue("ID_FRONT_PATH", "/front.jpg"));
        // The DNI step's 170000 and its params go to the introduction, which hands them on to the
        // list.
        deliver(intro, IDDNIStepController.class, 170000, new Intent().putExtra("additionalParams", params));
        deliver(handler, intro);

        assertEquals(ProcessStepView.STATUS.SUCCESS, cell(0).getEstado());
        assertEquals(ProcessStepView.STATUS.SELECTED, cell(1).getEstado());
        // The list records what the step returned: the step id from the action id, the kind, and
        // the params as metadata.
        IDNowStep passed = handler.getIdNowSteps().get(0);
        assertEquals(passed.getAction().getId(), passed.getStepData().getStepId());
        assertEquals(IDStepKind.analizeDni, passed.getStepData().getStepKind());
        assertEquals("/front.jpg", passed.getStepData().getMetadata().get(0).getValue());

        click(handler.findViewById(android.R.id.content), R.id.iniciarBtn);
        // Start now opens the second step, registerPhone.
        IDNowLaunchStep next = started(handler, IDNowLaunchStep.class, 1600);
        assertEquals(IDStepKind.registerPhone, next.getIntent().getSerializableExtra("stepkind"));
    }

    @Test
    public void failedStepsShowWhyAndCheckTheRetries() {
        // Each case pairs a result code with a piece of the dialog text; 170001 shows no dialog at
        // all.
        Object[][] cases = {
                {3033, "parte frontal"}, {3034, "parte posterior"}, {3035, "No pudimos tomar su foto"},
                {170050, "Error inesperado"}, {170051, "toda la información"}, {170052, "número de cédula"},
                {170053, "cédula de ciudadania"}, {170001, null}};
        for (Object[] c : cases) {
            // One handler takes every case; a failure keeps the first step current, so cell 0
            // turns FAIL each time.
            result(handler, (Integer) c[0], new Intent());
            assertEquals(ProcessStepView.STATUS.FAIL, cell(0).getEstado());
            DialogFragment shown = dialog(handler);
            if (c[1] != null) {
                String message = ((TextView) shown.requireView().findViewById(R.id.textViewDialogDaviPlata)).getText().toString();
                assertTrue(message, message.contains((String) c[1]));
                // Closing the dialog lets the retry check run.
                click(shown.requireView(), R.id.buttonDialogDaviPlata);
            } else {
                assertNull(shown);
            }
            // the retry news answer that the user may go on: the list stays
            Onboarding.settle(200);
            assertFalse(handler.isFinishing());
        }
    }

    @Test
    public void userWhoseRetriesRanOutIsBlocked3020() {
        // Three retries are spent under DNIFRONTNOTVALID, so the next failure finishes the list
        // with 3020.
        for (int i = 0; i < 3; i++) {
            onboarding.spendRetry(data, "DNIFRONTNOTVALID");
        }
        // 170001 shows no dialog, so the retry check follows at once.
        result(handler, 170001, new Intent());

        await(handler::isFinishing);
        assertEquals(3020, shadowOf(handler).getResultCode());
    }

    @Test
    public void cancelAndFlowEndingResults() {
        // Cancel opens a confirm dialog, and its button ends the list with 3030.
        click(handler.findViewById(android.R.id.content), R.id.cancelar);
        click(dialog(handler).requireView(), R.id.buttonDialogDaviPlata);
        assertEquals(3030, shadowOf(handler).getResultCode());

        // Each pair holds an incoming code and the expected finishing code; 3030 and 170007 end
        // the list at once, with no dialog, even with null data.
        int[][] ends = {{3030, 3030}, {170007, 170007}};
        for (int[] end : ends) {
            IDNowStepHandler screen = newHandler();
            result(screen, end[0], null);
            assertTrue(screen.isFinishing());
            assertEquals(end[1], shadowOf(screen).getResultCode());
        }

        IDNowStepHandler screen = newHandler();
        // 170008 marks the step failed and shows a dialog; confirming it finishes the list with
        // 3050.
        result(screen, 170008, new Intent());
        assertEquals(ProcessStepView.STATUS.FAIL, cell(screen, 0).getEstado());
        click(dialog(screen).requireView(), R.id.buttonDialogDaviPlata);
        assertEquals(3050, shadowOf(screen).getResultCode());
    }

    @Test
    public void finishScreenLeftWithoutItsVerdict170007() {
        // 190000 with status R opens the verdict screen; leaving it with code 0 and no data ends
        // the list with 170007.
        result(handler, 190000, new Intent().putExtra("status", "R"));
        deliver(handler, IDNowFinishResultHandler.class, 0, null);
        assertEquals(170007, shadowOf(handler).getResultCode());
    }

    /** The result of the current step, as its introduction hands it back. */
    private static void result(IDNowStepHandler screen, int resultCode, Intent data) {
        click(screen.findViewById(android.R.id.content), R.id.iniciarBtn);
        // Pops the introduction request just started and answers it directly; the idle then lets
        // posted work finish.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, resultCode, data);
        Onboarding.idle();
    }

    private IDNowStepHandler newHandler() {
        return Robolectric.buildActivity(IDNowStepHandler.class,
                new Intent(onboarding.app, IDNowStepHandler.class).putExtra("onboardingdata", data)).setup().get();
    }

    private ProcessStepView cell(int index) {
        return cell(handler, index);
    }

    private static ProcessStepView cell(IDNowStepHandler screen, int index) {
        // Reads the cell from the given screen's stepLayout, so fresh handlers can be checked too.
        return (ProcessStepView) ((LinearLayout) screen.findViewById(R.id.stepLayout)).getChildAt(index);
    }

    private static KeyValue keyValue(String key, String value) {
        KeyValue kv = new KeyValue();
        kv.setKey(key);
        kv.setValue(value);
        return kv;
    }
}
