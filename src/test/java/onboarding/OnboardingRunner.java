/*
 * Reads a script file named by a system property and replays it line by line against the
 * onboarding screens inside one Robolectric test, printing what happens. The screens list acts as
 * a back stack: commands act on its last entry, and settle() runs after each line to open what
 * that screen started for a result, pop finished screens and hand their results to the new top,
 * and print dialogs as they appear. Chooser intents are not opened; they wait in picker until the
 * next line, which answers them with a file or, for any other command, cancels them. show and
 * print walk the view tree, and extras summarizes result data.
 */
package onboarding;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvolia.sdk.JalvoLiaSessionActivity;
import com.solralix.sdk.idnowonboarding.enrollresult.IDNowEnrollmentResult;
import com.solralix.sdk.idnowonboarding.model.data.IDNowOnboardingData;
import com.solralix.sdk.idnowonboarding.model.step.IDStepReview;
import com.solralix.sdk.idnowonboarding.steps.onboardingsteps.dni.camerax.IDNowCameraActivity;
import com.solralix.sdk.idnowonboarding.steps.stephandlercontroller.IDNowStepHandler;
import com.solralix.sdk.idnowonboarding.steps.stephandlercontroller.views.ProcessStepView;
import com.solralix.sdk.idnowsecurity.http.nodes.KeyValue;
import com.solralix.sdk.idnowsecurity.http.nodes.EnrollPath;
import com.solralix.sdk.idnowsecurity.http.response.InitEnvironmentParamsResponse;
import com.solralix.sdk.idnowsecurity.http.response.RegisterPathResponse;
import com.solralix.stubs.liveness.LivenessServer;

import cordovahost.CameraFeed;
import cordovahost.ScreenDriver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the onboarding screens against the back-end and liveness stand-ins, one line of input each:
 *   start TYPE USER      fetch the register path of TYPE for USER and open IDNowStepHandler with it
 *   open NAME            start the onboarding screen of that simple class name for a result, as an app does
 *   click ID | type ID TEXT | file PATH (the camera's frame, the system picker's pick, or the face the next session sees)
 *   wait SECONDS (timers run) | show
 * Prints what each screen shows when it opens and the result code each screen ends with.
 * Started by bin/onboarding-run with -Drunner.input=FILE (and -Drunner.dir, where relative paths start).
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingRunner {

    /**
     * Index 0 holds the onboarding's app activity, which is never popped, because settle only
     * removes a screen while more than one remains.
     */
    private final List<Activity> screens = new ArrayList<>();
    private Onboarding onboarding;
    private File dir;
    /**
     * The dialog printed last, compared by reference so that the same dialog is not printed again
     * on each pass; it becomes null again once the dialog goes away.
     */
    private Object shownDialog;
    /** The system picker a screen opened and the screen waiting for it; the next line's file answers it. */
    private ShadowActivity.IntentForResult picker;
    /**
     * Set together with picker; only picker is cleared, so picker == null is the test for a
     * pending picker.
     */
    private Activity pickerParent;

    @Test
    public void run() throws Exception {
        String input = System.getProperty("runner.input");
        if (input == null) {
            // Without the property the test passes and does nothing.
            return;
        }
        // Relative paths in "file" lines resolve against this folder, which defaults to the
        // working directory.
        dir = new File(System.getProperty("runner.dir", "."));
        LivenessServer liveness = LivenessServer.start("zoom-device-key");
        // The back end asks the liveness server, through this predicate, whether a session passed.
        onboarding = new Onboarding(liveness::passed);
        screens.add(onboarding.app);
        // Granted before any screen opens, so screens that check for the camera find it allowed.
        shadowOf(onboarding.app.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Must come after onboarding is assigned, since it calls onboarding.api.
        storeZoomSettings(liveness.url());
        // finally stops both servers even when a line throws.
        try {
            for (String line : Files.readAllLines(new File(input).toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    // Splits into at most three words, so the last one keeps its spaces: "type
                    // name  Ana Ruiz" gives ["type", "name", "Ana Ruiz"].
                    run(line.split("\\s+", 3));
                    // Runs after every line, including unknown commands.
                    settle();
                }
            }
        } finally {
            onboarding.stop();
            liveness.stop();
        }
    }

    private void run(String[] words) throws Exception {
        // A picker left pending is answered with RESULT_CANCELED and no data, and settled, before
        // any other command reads the top screen.
        if (picker != null && !words[0].equals("file")) {
            System.out.println("  <- the system picker: left without a pick");
            shadowOf(pickerParent).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
            picker = null;
            settle();
        }
        Activity top = top();
        switch (words[0]) {
            case "start":
                // Needs both TYPE and USER; a line with fewer words throws
                // ArrayIndexOutOfBoundsException.
                RegisterPathResponse response = onboarding.registerPath(words[1], words[2]);
                System.out.println("  register path: code " + response.getCode() + " " + response.getDescriptionStr());
                IDNowOnboardingData data = Onboarding.data(response, words[2]);
                // the app's init enrollment makes the key pair that the finish agrees the push secret with
                onboarding.api.generateInitEnrollmentRequest(top, top, data.getConfiguration().getCommonParams(),
                        data.getConfiguration().getCommonUserData(), null, null, null, words[1], null);
                // The data travels under the "onboardingdata" extra with request code 998; the
                // settle after this line builds the started screen.
                top.startActivityForResult(new Intent(top, IDNowStepHandler.class).putExtra("onboardingdata", data), 998);
                break;
            case "open":
                // Matches the manifest's activities by the suffix "." + NAME, so "Foo" does not
                // match "BarFoo"; every match is started with request code 1000, and no match
                // starts nothing.
                for (ActivityInfo screen : top.getPackageManager().getPackageInfo(top.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                    if (screen.name.endsWith("." + words[1])) {
                        top.startActivityForResult(new Intent().setClassName(top, screen.name), 1000);
                    }
                }
                break;
            case "click":
                // Unlike Onboarding.click, a view without a listener is not an error here.
                view(top, words[1]).performClick();
                break;
            case "type":
                ((TextView) view(top, words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "file":
                File file = new File(words[1]).isAbsolute() ? new File(words[1]) : new File(dir, words[1]);
                // The target depends on state, checked in this order: a pending picker, then a
                // camera screen on top, and otherwise the face image of the next liveness session.
                if (picker != null) {
                    shadowOf(pickerParent).receiveResult(picker.intent, Activity.RESULT_OK, ScreenDriver.picked(pickerParent, file));
                    picker = null;
                } else if (top instanceof IDNowCameraActivity) {
                    CameraFeed.feed(top, file);
                } else {
                    JalvoLiaSessionActivity.setFaceImage(file);
                }
                break;
            case "wait":
                // Fractional seconds are allowed: "wait 1.5" gives 1500 ms. The Robolectric clock
                // moves ahead by that much so due timers run, then the real sleep gives server
                // threads time to answer.
                long millis = (long) (Double.parseDouble(words[1]) * 1000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
                Thread.sleep(millis);
                break;
            case "show":
                show(top);
                break;
            default:
                System.out.println("  unknown command");
        }
    }

    /** Runs the screens until nothing changes for a while: opens what they start, hands back what they end with. */
    private void settle() throws InterruptedException {
        // The loop ends after 400 ms with no change, or 30 s after it started, whichever comes
        // first; every handled change restarts the quiet period.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() - quietSince < 400 && System.currentTimeMillis() < end) {
            Onboarding.idle();
            Activity top = top();
            // Taking the entry removes it, so each started screen is handled once.
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            Object dialog = top instanceof FragmentActivity ? Onboarding.dialog((FragmentActivity) top) : null;
            // Only one change is handled per pass, in this order: a started screen, then a
            // finishing top, then a change of dialog.
            if (started != null) {
                open(top, started);
            } else if (top.isFinishing() && screens.size() > 1) {
                screens.remove(top);
                int code = shadowOf(top).getResultCode();
                Intent data = shadowOf(top).getResultIntent();
                System.out.println("  <- " + top.getClass().getSimpleName() + " ended with " + code + extras(data));
                // The result goes to the new top, with the child's intent as the request intent,
                // so Robolectric finds the request code the child was started with.
                shadowOf(top()).receiveResult(top.getIntent(), code, data);
            } else if (dialog != shownDialog) {
                shownDialog = dialog;
                if (dialog != null) {
                    show(top);
                }
            } else {
                // continue skips the reset of quietSince, so passes with no change count toward
                // the 400 ms.
                Thread.sleep(10);
                continue;
            }
            quietSince = System.currentTimeMillis();
        }
    }

    private void open(Activity parent, ShadowActivity.IntentForResult started) {
        // The chooser is not built; it is kept for the next script line to answer.
        if (Intent.ACTION_CHOOSER.equals(started.intent.getAction())) {
            System.out.println("  -> the system picker (request " + started.requestCode + "): the next line's file picks");
            picker = started;
            pickerParent = parent;
            return;
        }
        // An implicit intent with no component is cancelled at once.
        if (started.intent.getComponent() == null) {
            System.out.println("  -> " + started.intent.getAction() + ": no such screen here, left");
            shadowOf(parent).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        try {
            // A class that is not an Activity throws ClassCastException; a missing class becomes
            // an IllegalStateException.
            Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("  -> " + screen.getSimpleName() + " (request " + started.requestCode + ")");
            // Built with the started intent and pushed on top, so later commands act on it.
            screens.add(Robolectric.buildActivity(screen, started.intent).setup().get());
            Onboarding.idle();
            show(top());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return screens.get(screens.size() - 1);
    }

    private static View view(Activity screen, String idName) {
        // The id is looked up by resource entry name in the screen's package; an unknown name
        // gives 0, which finds no view.
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        DialogFragment dialog = screen instanceof FragmentActivity ? Onboarding.dialog((FragmentActivity) screen) : null;
        // The dialog's views are searched first, so an id inside a dialog wins over the same id on
        // the screen behind it.
        View view = dialog != null && dialog.getView() != null ? dialog.getView().findViewById(id) : null;
        view = view != null ? view : screen.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + screen.getClass().getSimpleName());
        }
        return view;
    }

    /** Prints the texts the screen shows, and those of its dialog. */
    private static void show(Activity screen) {
        System.out.println("  [" + screen.getClass().getSimpleName() + "]");
        print(screen.getWindow().getDecorView(), "    ");
        DialogFragment dialog = screen instanceof FragmentActivity ? Onboarding.dialog((FragmentActivity) screen) : null;
        if (dialog != null && dialog.getView() != null) {
            System.out.println("    dialog:");
            print(dialog.getView(), "      ");
        }
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Prints a step cell as one line from its first two children and its state: children "1"
        // and "Document" with state S print "1. Document (S)". Both children are cast to TextView.
        if (view instanceof ProcessStepView) {
            ProcessStepView cell = (ProcessStepView) view;
            System.out.println(indent + ((TextView) cell.getChildAt(0)).getText() + ". "
                    + ((TextView) cell.getChildAt(1)).getText() + " (" + cell.getEstado() + ")");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText)) {
            // The line is prefixed with the view's resource entry name when it has an id.
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(indent + name + ((TextView) view).getText());
        }
    }

    private static String extras(Intent data) {
        // Null data, or data with no extras, adds nothing to the line.
        if (data == null || data.getExtras() == null || data.getExtras().isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Each extra is appended as ", key: value". Lists show KeyValue entries as key=value,
        // EnrollPath shows its internal step name, and an enrollment result is reduced to its main
        // fields and step names.
        for (String key : data.getExtras().keySet()) {
            Object value = data.getExtras().get(key);
            if (value instanceof List) {
                List<String> entries = new ArrayList<>();
                for (Object entry : (List<?>) value) {
                    entries.add(entry instanceof KeyValue ? ((KeyValue) entry).getKey() + "=" + brief(((KeyValue) entry).getValue()) : String.valueOf(entry));
                }
                value = entries;
            } else if (value instanceof EnrollPath) {
                value = ((EnrollPath) value).getInternalStepName();
            } else if (value instanceof IDNowEnrollmentResult) {
                IDNowEnrollmentResult result = (IDNowEnrollmentResult) value;
                List<String> reviews = new ArrayList<>();
                for (IDStepReview review : result.getStepReviews()) {
                    reviews.add(review.getInternalStepName());
                }
                value = "status " + result.getStatus() + ", finalScoring " + result.getFinalScoring() + ", seed " + result.getSeed()
                        + ", uuidTransaction " + result.getUuidTransaction() + ", stepReviews " + reviews;
            }
            // String values go through brief, so cache file paths print short.
            text.append(", ").append(key).append(": ").append(value instanceof String ? brief((String) value) : value);
        }
        return text.toString();
    }

    /** A file of the run's cache by its name. */
    private static String brief(String value) {
        // Only absolute paths of files that exist are shortened, for example an existing
        // "/x/y/face.jpg" becomes "<cache>/face.jpg"; null and other strings are returned
        // unchanged.
        return value != null && value.startsWith("/") && new File(value).exists() ? "<cache>/" + new File(value).getName() : value;
    }

    /** The face capture's settings, as an init enrollment's environment params bring them: the liveness stand-in's address. */
    private void storeZoomSettings(String zoomUrl) {
        ArrayList<KeyValue> params = new ArrayList<>();
        // Keys and values alternate in the array, and the loop steps by 2 to pair them; the
        // licence token is the same string that LivenessServer.start received.
        String[] values = {"zoomUrl", zoomUrl, "zoomPublicKey", "pk-1", "zoomLicenceToken", "zoom-device-key", "zoomLicenceText", "licence-1"};
        for (int i = 0; i < values.length; i += 2) {
            KeyValue param = new KeyValue();
            param.setKey(values[i]);
            param.setValue(values[i + 1]);
            params.add(param);
        }
        // The response is built here and handed straight to processEnvironmentParamsResponse; no
        // request is sent.
        InitEnvironmentParamsResponse response = new InitEnvironmentParamsResponse();
        response.setCode("00");
        response.setEnvironmentsParams(params);
        onboarding.api.processEnvironmentParamsResponse(onboarding.app, onboarding.app, response);
    }
}
