package cordovahost;

import android.app.Activity;

import java.io.File;
import java.util.List;

import org.robolectric.shadows.ShadowActivity;

/** Drives a screen that an action opened, with the input files of its line, and hands its result back. */
class ScreenDriver {

    static void drive(CordovaHost host, ShadowActivity.IntentForResult started, List<File> files) throws Exception {
        // a screen no driver knows is left by the user
        host.deliverResult(started.intent, Activity.RESULT_CANCELED, null);
    }
}
