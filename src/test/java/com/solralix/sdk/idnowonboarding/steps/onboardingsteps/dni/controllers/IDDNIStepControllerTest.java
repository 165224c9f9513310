/*
 * Runs the DNI step controller against the test back end that Onboarding provides, with both card
 * sides captured by the real camera screen fed through CameraFeed. Each test starts the step as
 * its introduction would, with request code 1700. It captures sides with the hint buttons and
 * presses continuarBtn, then checks the code the step finishes with and the additionalParams it
 * returns. The back end's verdicts, the attempt limits, a capture with no image and an offline
 * device are each checked. The back end records each retry spent per user, so the cases assert
 * exactly which retries were used.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.controllers;

import static onboarding.Onboarding.await;
import static onboarding.Onboarding.click;
import static onboarding.Onboarding.deliver;
import static onboarding.Onboarding.dialog;
import static onboarding.Onboarding.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.solralix.sdk.idnowonboarding.R;
import com.solralix.sdk.idnowonboarding.model.data.IDNowOnboardingData;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.camerax.IDNowCameraActivity;
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath;
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue;

import cordovahost.CameraFeed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import onboarding.Onboarding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class IDDNIStepControllerTest {

    /**
     * FRONT and BACK are the two sides of the card; the verdict cases also pass FRONT twice and a
     * blank image in their place.
     */
    private static final File FRONT = new File("src/test/resources/card.png");
    private static final File BACK = new File("src/test/resources/card-back.png");
    /**
     * The user whose retries the back end counts; spentRetries is read with it.
     */
    private static final String USER = "user-3";

    private Onboarding onboarding;
    private IDNowOnboardingData data;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own Onboarding, stopped in tearDown, so the retry lists start empty.
        onboarding = new Onboarding(session -> false);
        // data gives the configuration and the enroll paths; the tests change that configuration
        // before starting a step.
        data = onboarding.data("ONBOARDING", USER);
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the back end does not outlive the test.
        onboarding.stop();
    }

    @Test
    public void bothSidesAnalyzedPass170000() throws Exception {
        IDDNIStepController dni = dni(dniStep());
        // Both sides must answer 17 before continuarBtn is pressed.
        capture(dni, R.id.imgHintFrontal, FRONT, 17);
        capture(dni, R.id.imgHintPosterior, BACK, 17);
        click(dni.findViewById(R.id.tn_parent), R.id.continuarBtn);

        await(dni::isFinishing);
        assertEquals(170000, shadowOf(dni).getResultCode());
        Map<String, String> params = new HashMap<>();
        // The returned KeyValue list is flattened into a map so each entry can be checked by key.
        for (Object kv : (ArrayList<?>) shadowOf(dni).getResultIntent().getSerializableExtra("additionalParams")) {
            params.put(((KeyValue) kv).getKey(), ((KeyValue) kv).getValue());
        }
        assertEquals("640x480", params.get("DNI_FRONT_SIZE"));
        assertEquals("640x480", params.get("DNI_BACK_SIZE"));
        // Each file is named after its side's request code: 1010 for the front and 1011 for the
        // back.
        assertTrue(params.get("ID_FRONT_PATH").endsWith("idnow_card_1010.jpg"));
        assertTrue(params.get("ID_BACK_PATH").endsWith("idnow_card_1011.jpg"));
    }

    /** What the back end finds in the two sides, or no answer at all, ends the step with its code. */
    @Test
    public void backEndVerdictsEndTheStep() throws Exception {
        File flat = File.createTempFile("flat", ".png");
        flat.deleteOnExit();
        // A blank 160x101 image with no contrast, used as the front in the first case.
        ImageIO.write(new BufferedImage(160, 101, BufferedImage.TYPE_INT_RGB), "png", flat);
        // Each case gives a name, the front image, the back image and the expected result code;
        // the name's prefix also picks the setup in the loop.
        Object[][] cases = {
                {"62 no contrast", flat, BACK, 170051}, {"13 other country", FRONT, BACK, 170053},
                {"23 same side twice", FRONT, FRONT, 170052}, {"fail not its step", FRONT, BACK, 170050},
                {"abort no answer", FRONT, BACK, 170007}};
        for (Object[] c : cases) {
            EnrollPath step = dniStep();
            String name = (String) c[0];
            // The country is set on every pass, since the configuration is shared by all cases: PE
            // only for the other-country case, CO otherwise.
            data.getConfiguration().setCountry(name.startsWith("13") ? "PE" : "CO");
            if (name.startsWith("fail")) {
                // The second enroll path is used in place of the DNI path, so the back end's
                // verdict is that the step is not its own.
                step = data.getEnrollDefinition().getEnrollPaths().get(1);
            } else if (name.startsWith("abort")) {
                // The stopped back end stays down for the rest of the test, so the no-answer case
                // must come last.
                onboarding.backend.stop();
            }
            IDDNIStepController dni = dni(step);
            capture(dni, R.id.imgHintFrontal, (File) c[1], 17);
            capture(dni, R.id.imgHintPosterior, (File) c[2], 17);
            click(dni.findViewById(R.id.tn_parent), R.id.continuarBtn);
            await(dni::isFinishing);
            // The case name is the assertion message, which tells which case failed.
            assertEquals(name, c[3], shadowOf(dni).getResultCode());
        }
        // Only the three verdicts spend a retry, in case order; the wrong-step and no-answer cases
        // spend none.
        assertEquals(List.of("DNI62", "DNI13", "DNI23"), onboarding.backend.spentRetries(USER));
    }

    /** Captures that fail until the limit send the retry news and end the step: 3033 front, 3034 back. */
    @Test
    public void attemptLimitsSendRetryNewsAndEnd3033And3034() throws Exception {
        File noImage = File.createTempFile("frame", ".txt");
        noImage.deleteOnExit();
        // Text in place of an image makes each capture answer 18.
        Files.writeString(noImage.toPath(), "not a frame");
        data.getConfiguration().setMaxFrontAttemps(2);
        // Limits of 2 front attempts and 1 back attempt, so the front ends on its second failure
        // and the back on its first.
        data.getConfiguration().setMaxBackAttemps(1);

        IDDNIStepController dni = dni(dniStep());
        capture(dni, R.id.imgHintFrontal, noImage, 18);
        // Each failed capture opens a dialog; after the first front failure, pressing its button
        // leaves the step open.
        click(dialog(dni).requireView(), R.id.buttonDialogDaviPlata);
        assertFalse(dni.isFinishing());
        capture(dni, R.id.imgHintFrontal, noImage, 18);
        click(dialog(dni).requireView(), R.id.buttonDialogDaviPlata);
        // The second failure reaches the front limit, and pressing the dialog's button ends the
        // step with 3033.
        await(dni::isFinishing);
        assertEquals(3033, shadowOf(dni).getResultCode());

        // no frame before the camera's timeout
        dni = dni(dniStep());
        // No image means the camera times out with 19, which counts as a failed back attempt; with
        // a limit of 1 it ends the step with 3034.
        capture(dni, R.id.imgHintPosterior, null, 19);
        assertEquals("No fue posible reconocer su cédula",
                ((TextView) dialog(dni).requireView().findViewById(R.id.titleViewDialogDaviPlata)).getText().toString());
        click(dialog(dni).requireView(), R.id.buttonDialogDaviPlata);
        await(dni::isFinishing);
        assertEquals(3034, shadowOf(dni).getResultCode());
        // One retry is spent for each limit reached, the front first and then the back.
        assertEquals(List.of("DNIFRONTNOTVALID", "DNIBACKNOTVALID"), onboarding.backend.spentRetries(USER));
    }

    /** A capture reported without an image leaves that side to be taken again (the device's decoder: native graphics). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captureWithoutImageLeavesTheSideToTake() {
        IDDNIStepController dni = dni(dniStep());
        click(dni.findViewById(R.id.tn_parent), R.id.imgHintFrontal);
        // A 17 answer whose intent holds no image leaves the front side untaken, so continuarBtn
        // does not finish the step.
        shadowOf(dni).receiveResult(shadowOf(dni).getNextStartedActivityForResult().intent, 17, new Intent());
        click(dni.findViewById(R.id.tn_parent), R.id.continuarBtn);
        assertFalse(dni.isFinishing());
    }

    @Test
    public void offlineStepEnds170007() {
        ConnectivityManager connectivity = (ConnectivityManager) onboarding.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, pressing continuarBtn opens a dialog, and its button ends the
        // step with 170007; the code is read straight after the click, with no waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        IDDNIStepController dni = dni(dniStep());
        click(dni.findViewById(R.id.tn_parent), R.id.continuarBtn);
        click(dialog(dni).requireView(), R.id.buttonDialogDaviPlata);
        assertEquals(170007, shadowOf(dni).getResultCode());
    }

    private EnrollPath dniStep() {
        // The first enroll path of the definition is the DNI step.
        return data.getEnrollDefinition().getEnrollPaths().get(0);
    }

    /** The DNI step, started as its introduction starts it. */
    private IDDNIStepController dni(EnrollPath step) {
        // Started from the application as the introduction would start it; started then finds the
        // step screen launched with request code 1700.
        new IDDNIController.Builder(onboarding.app, onboarding.app).configuration(data.getConfiguration()).stepParams(step).Build().Start();
        return started(onboarding.app, IDDNIStepController.class, 1700);
    }

    /** Takes one side with the card camera screen, which sees the image (none: it times out). */
    private static void capture(IDDNIStepController dni, int side, File image, int resultCode) throws Exception {
        // Pressing a side's hint opens the camera screen for result, and CameraFeed runs that
        // screen with the given image. The camera's own code is checked before deliver passes the
        // result back to the step.
        click(dni.findViewById(R.id.tn_parent), side);
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(dni).getNextStartedActivityForResult();
        IDNowCameraActivity screen = CameraFeed.run(IDNowCameraActivity.class, camera.intent, image);
        assertEquals(resultCode, shadowOf(screen).getResultCode());
        deliver(dni, screen);
    }
}
