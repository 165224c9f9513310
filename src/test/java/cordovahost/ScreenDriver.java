package cordovahost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalvolia.sdk.JalvoLiaSessionActivity;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.camerax.IDNowCameraActivity;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.face.getface.controllers.IDGetFaceStepController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Drives a screen that an action opened, with the input files of its line, and hands its result back. */
public class ScreenDriver {

    static final long SCREEN_TIMEOUT_MILLIS = 30000;
    private static int picks;

    static void drive(CordovaHost host, ShadowActivity.IntentForResult started, List<File> files) throws Exception {
        String screen = started.intent.getComponent() == null ? "" : started.intent.getComponent().getClassName();
        if (screen.equals(IDGetFaceStepController.class.getName())) {
            driveFace(host, started, files);
        } else if (screen.equals(IDNowCameraActivity.class.getName())) {
            // the card camera screen: the line's first file is the frame; with none, it times out
            Activity camera = CameraFeed.run(IDNowCameraActivity.class, started.intent, files.isEmpty() ? null : files.get(0));
            host.deliverResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        } else if (started.intent.getComponent() == null) {
            pick(host, started, files);
        } else {
            // a screen no driver knows is left by the user
            host.deliverResult(started.intent, Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * The system picker: the user picks the line's first file; with no file, the picker answers
     * without data.
     */
    static void pick(CordovaHost host, ShadowActivity.IntentForResult started, List<File> files) throws IOException {
        host.deliverResult(started.intent, Activity.RESULT_OK, files.isEmpty() ? null : picked(host.activity, files.get(0)));
    }

    /**
     * The picker's answer for a file: a content Uri in the form the documents provider gives
     * (".../document/image:N"), which resolves to the file.
     */
    public static Intent picked(Context context, File file) throws IOException {
        String kind = file.getName().toLowerCase().endsWith(".pdf") ? "document" : "image";
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/" + kind + ":" + ++picks);
        byte[] bytes = Files.readAllBytes(file.toPath());
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return new Intent().setData(uri);
    }

    /** The face capture: its session screen sees the line's first file as the camera's face. */
    static void driveFace(CordovaHost host, ShadowActivity.IntentForResult started, List<File> files) throws Exception {
        JalvoLiaSessionActivity.setFaceImage(files.isEmpty() ? null : files.get(0));
        IDGetFaceStepController face = Robolectric.buildActivity(IDGetFaceStepController.class, started.intent).setup().get();
        long deadline = System.currentTimeMillis() + SCREEN_TIMEOUT_MILLIS;
        while (!face.isFinishing() && System.currentTimeMillis() < deadline) {
            host.idle();
            ShadowActivity.IntentForResult session = shadowOf(face).getNextStartedActivityForResult();
            if (session == null) {
                Thread.sleep(10);
                continue;
            }
            ActivityController<JalvoLiaSessionActivity> sessionScreen =
                    Robolectric.buildActivity(JalvoLiaSessionActivity.class, session.intent).setup();
            while (!sessionScreen.get().isFinishing() && System.currentTimeMillis() < deadline) {
                host.idle();
                Thread.sleep(10);
            }
            shadowOf(face).receiveResult(session.intent, shadowOf(sessionScreen.get()).getResultCode(),
                    shadowOf(sessionScreen.get()).getResultIntent());
        }
        host.deliverResult(started.intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
    }
}
