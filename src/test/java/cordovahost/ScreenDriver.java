package cordovahost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.camerax.IDNowCameraActivity;

import java.io.File;
import java.util.List;

import org.robolectric.shadows.ShadowActivity;

/** Drives a screen that an action opened, with the input files of its line, and hands its result back. */
class ScreenDriver {

    static void drive(CordovaHost host, ShadowActivity.IntentForResult started, List<File> files) throws Exception {
        if (started.intent.getComponent() != null
                && IDNowCameraActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            // the card camera screen: the line's first file is the frame; with none, it times out
            Activity screen = CameraFeed.run(IDNowCameraActivity.class, started.intent, files.isEmpty() ? null : files.get(0));
            host.deliverResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            return;
        }
        // a screen no driver knows is left by the user
        host.deliverResult(started.intent, Activity.RESULT_CANCELED, null);
    }
}
