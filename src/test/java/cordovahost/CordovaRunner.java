/*
 * Runs a script of plugin actions through one shared CordovaHost, so whatever one line leaves in
 * the host is there for the next. runLine splits a line into an action, JSON arguments and input
 * files, and sends the action. It then alternates between polling for the final callback and
 * handing any screen the action started to ScreenDriver with that line's files, until an answer
 * comes or 60 seconds pass.
 */
package cordovahost;

import com.solralix.stubs.keystore.AndroidKeyStoreProvider;
import com.solralix.stubs.liveness.LivenessServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs plugin actions in the Cordova host, one line each, in one session:
 *   [Service.]action JSON-ARGS [input file ...]
 * The service defaults to IdNowSecuritySuite. Input files feed the screens an action opens.
 * The run starts the face liveness server stand-in on 127.0.0.1 for the device key
 * LIVENESS_DEVICE_KEY; $LIVENESS_URL in a line stands for its address.
 * Started by bin/cordova-run with -Drunner.input=FILE (and -Drunner.dir, where relative paths start).
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaRunner {

    static final String DEFAULT_SERVICE = "IdNowSecuritySuite";
    static final long TIMEOUT_MILLIS = 60000;
    static final String LIVENESS_DEVICE_KEY = "zoom-device-key";

    @Test
    public void run() throws Exception {
        // Without the property the test returns at once and passes, so ordinary test runs skip it.
        String input = System.getProperty("runner.input");
        if (input == null) {
            return;
        }
        File dir = new File(System.getProperty("runner.dir", "."));
        // Installed before the host is built, so it is in place before any action runs.
        AndroidKeyStoreProvider.install();
        LivenessServer liveness = LivenessServer.start(LIVENESS_DEVICE_KEY);
        try {
            CordovaHost host = new CordovaHost();
            for (String line : Files.readAllLines(new File(input).toPath(), StandardCharsets.UTF_8)) {
                line = line.trim().replace("$LIVENESS_URL", liveness.url());
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                System.out.println("< " + runLine(host, line, dir));
            }
        } finally {
            // Stops the liveness server even when a line throws.
            liveness.stop();
        }
    }

    public static String runLine(CordovaHost host, String line, File dir) throws Exception {
        int space = line.indexOf(' ');
        String action = space < 0 ? line : line.substring(0, space);
        // A bare action is sent with an empty argument array.
        String rest = space < 0 ? "[]" : line.substring(space + 1).trim();
        // For the rest [1,{"k":"v"}] a.jpg b.jpg the end is 13, so the arguments are [1,{"k":"v"}]
        // and the files are a.jpg and b.jpg under dir.
        int end = jsonEnd(rest);
        JSONArray args = new JSONArray(rest.substring(0, end));
        List<File> files = new ArrayList<>();
        for (String name : rest.substring(end).trim().split("\\s+")) {
            // With no file names the remainder splits into one empty string, which is skipped
            // here.
            if (!name.isEmpty()) {
                files.add(new File(name).isAbsolute() ? new File(name) : new File(dir, name));
            }
        }
        String service = DEFAULT_SERVICE;
        int dot = action.indexOf('.');
        // Requiring dot > 0 keeps a name with a leading dot on the default service; Camera.open
        // goes to service Camera, action open.
        if (dot > 0) {
            service = action.substring(0, dot);
            action = action.substring(dot + 1);
        }
        String callbackId = host.send(service, action, args.toString());
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        // Polling before looking for started screens lets a result that is already in end the line
        // without driving anything; every screen found gets the same file list.
        while (System.currentTimeMillis() < deadline) {
            CordovaHost.Result result = host.poll(callbackId);
            if (result != null) {
                return result.toString();
            }
            ShadowActivity.IntentForResult started = host.nextStartedForResult();
            if (started != null) {
                ScreenDriver.drive(host, started, files);
            } else {
                Thread.sleep(10);
            }
        }
        return "(no result)";
    }

    /** The index just past the JSON array that starts the text. */
    private static int jsonEnd(String text) {
        int depth = 0;
        boolean inString = false;
        // Brackets inside strings don't count, and a backslash skips the next character so an
        // escaped quote doesn't close the string; for ["a]b",[2]] the depth runs 1, 2, 1, 0 and
        // the result is 12.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if ((c == ']' || c == '}') && --depth == 0) {
                return i + 1;
            }
        }
        // With no closing bracket the whole text is taken as the array, and JSONArray decides
        // whether it parses.
        return text.length();
    }
}
