/*
 * Runs the card camera screen with intents built by IDNowAutoCameraController. CameraFeed supplies
 * either a card image as the frame or none. Each test asserts the result code: 17 for a saved
 * capture, 18 when saving fails, 19 when no frame comes before the timeout, 20 on cancel. A saved
 * front capture must also leave a 640x480 file with the card laid out in the frame, plus the front
 * image and a JSON body in the shared IDRetrievedData.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.camerax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.solralix.sdk.idnowonboarding.R;
import com.solralix.sdk.idnowonboarding.steps.helper.IDRetrievedData;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera.IDNowAutoCameraController;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.idnowautocamera.IDNowBitmap;

import cordovahost.CameraFeed;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IDNowCameraActivityTest {

    /**
     * The path is relative to the module directory that the tests run in.
     */
    private static final File CARD = new File("src/test/resources/card.png");

    /** The intent the auto controller starts the screen with, built as the plugin builds it. */
    private static Intent started(int side) {
        // The side passed to Start comes back as the request code. The tests use 1010 for the
        // front and 1011 for the back, and the back capture is written as idnow_card_1011.jpg in
        // the cache directory.
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new IDNowAutoCameraController.Builder(caller, caller).configuration(null)
                .PathId("path-7").Country("CO").UUIDDevice("uuid-1")
                .DocumentCancelColor("#00FFFFFF").DocumentDetectedColor("#ffffff").DocumentNonDetectedColor("#ffffff")
                .CountryFrame("CO").isGeneric(true).Build().Start(side, 45000);
        ShadowActivity.IntentForResult intent = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(side, intent.requestCode);
        return intent.intent;
    }

    @Test
    public void frontCaptureSavesTheFrameAndAnswers17() throws Exception {
        // CARD is fed as the camera frame, and run returns the screen after it has answered.
        Activity screen = CameraFeed.run(IDNowCameraActivity.class, started(1010), CARD);

        assertEquals(17, shadowOf(screen).getResultCode());
        String path = IDNowAutoCameraController.getImagePath(shadowOf(screen).getResultIntent());
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved file is 640x480 whatever the size of the source image.
        assertEquals(640, saved.getWidth());
        assertEquals(480, saved.getHeight());
        // the card's dark blue band is at the top of the frame, its light face in the middle
        int band = saved.getPixel(320, 40);
        int face = saved.getPixel(600, 240);
        assertTrue(Color.blue(band) > 100 && Color.red(band) < 60);
        assertTrue(Color.red(face) > 170 && Color.blue(face) > 210);

        // The capture is also stored in the shared IDRetrievedData: the front image as a string
        // that decodes back to a 640-wide bitmap, and a JSON body with the pathId, uuidDevice and
        // country from the Builder.
        IDRetrievedData data = IDRetrievedData.getCurrentRetrievedData();
        assertEquals(640, IDNowBitmap.Companion.getBitmapFromString(data.getDniFront()).getWidth());
        JSONObject body = new JSONObject(data.getJsonBodyDni());
        assertEquals("path-7", body.getString("pathId"));
        assertEquals("uuid-1", body.getString("uuidDevice"));
        assertEquals("CO", body.getString("country"));
    }

    @Test
    public void noFrameBeforeTheTimeoutAnswers19() throws Exception {
        // A null image means no frame arrives, so the screen answers 19 and the result holds no
        // image path.
        Activity screen = CameraFeed.run(IDNowCameraActivity.class, started(1010), null);

        assertEquals(19, shadowOf(screen).getResultCode());
        assertNull(IDNowAutoCameraController.getImagePath(shadowOf(screen).getResultIntent()));
    }

    @Test
    public void cancelAnswers20() {
        // start opens the screen without feeding a frame, so the cancel button is pressed while
        // the capture is still waiting.
        Activity screen = CameraFeed.start(IDNowCameraActivity.class, started(1011));

        screen.findViewById(R.id.cancelar).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(20, shadowOf(screen).getResultCode());
    }

    @Test
    public void frameThatCannotBeSavedAnswers18() throws Exception {
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // a folder stands where the back image goes
        assertTrue(new File(caller.getCacheDir(), "idnow_card_1011.jpg").mkdirs());
        // IDRetrievedData is shared, so the back image is cleared first; afterwards, null shows
        // that the failed capture stored nothing.
        IDRetrievedData.getCurrentRetrievedData().setDniBack(null);

        Activity screen = CameraFeed.run(IDNowCameraActivity.class, started(1011), CARD);

        assertEquals(18, shadowOf(screen).getResultCode());
        assertNull(IDRetrievedData.getCurrentRetrievedData().getDniBack());
    }
}
