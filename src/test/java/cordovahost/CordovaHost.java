package cordovahost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.ExposedJsApi;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The Cordova host in a Robolectric activity. Actions go in the way cordova.js sends them: the
 * bridge secret from the gap_init prompt, then exec(secret, service, action, callbackId, args)
 * on the "_cordovaNative" interface; results come back through retrieveJsMessages.
 */
public class CordovaHost {

    /** One decoded callback message. */
    public static class Result {
        public String callbackId;
        public boolean success;
        public boolean keepCallback;
        public int status;
        public String message;

        @Override
        public String toString() {
            return (success ? "OK " : "ERROR ") + message;
        }
    }

    public final ActivityController<HostActivity> controller;
    public final HostActivity activity;
    private final WebView webView;
    private final ExposedJsApi bridge;
    private final int secret;
    private final List<Result> pending = new ArrayList<>();
    private int nextCallbackId = 1;

    public CordovaHost() {
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        webView = (WebView) activity.webView().getView();
        String url = activity.launchUrl();
        // the page loads: Cordova stops its load timeout
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        secret = Integer.parseInt(prompt(url, "gap_init:0"));
        idle();
    }

    private String prompt(String origin, String defaultValue) {
        String[] answer = new String[1];
        JsResult.ResultReceiver receiver = result -> answer[0] = ((JsPromptResult) result).getStringResult();
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ClassParameter.from(JsResult.ResultReceiver.class, receiver));
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, origin, "", defaultValue, result);
        return answer[0];
    }

    /** Sends an action as cordova.exec does; returns its callback id. */
    public String send(String service, String action, String argsJson) throws Exception {
        String callbackId = service + nextCallbackId++;
        pending.addAll(decode(bridge.exec(secret, service, action, callbackId, argsJson)));
        return callbackId;
    }

    /** The final result of a callback, or null while there is none yet. */
    public Result poll(String callbackId) throws Exception {
        idle();
        pending.addAll(decode(bridge.retrieveJsMessages(secret, false)));
        for (Result r : pending) {
            if (r.callbackId.equals(callbackId) && !r.keepCallback) {
                pending.remove(r);
                return r;
            }
        }
        return null;
    }

    /** Waits for the final result of a callback, up to timeoutMillis. */
    public Result await(String callbackId, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        Result r;
        while ((r = poll(callbackId)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return r;
    }

    /** Sends an action and waits for its result. */
    public Result exec(String service, String action, String argsJson) throws Exception {
        return await(send(service, action, argsJson), 10000);
    }

    /** The next activity the host started for a result, or null. */
    public ShadowActivity.IntentForResult nextStartedForResult() {
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands a result to the host activity, which routes it through Cordova to the plugin. */
    public void deliverResult(Intent requestIntent, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(requestIntent, resultCode, data);
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Decodes the messages of NativeToJsMessageQueue.popAndEncode: "<length> <message>" pairs. */
    static List<Result> decode(String packed) {
        List<Result> results = new ArrayList<>();
        int i = 0;
        while (packed != null && i < packed.length() && packed.charAt(i) != '*') {
            int space = packed.indexOf(' ', i);
            int length = Integer.parseInt(packed.substring(i, space));
            String message = packed.substring(space + 1, space + 1 + length);
            i = space + 1 + length;
            if (message.charAt(0) != 'S' && message.charAt(0) != 'F') {
                continue;
            }
            Result r = new Result();
            r.success = message.charAt(0) == 'S';
            r.keepCallback = message.charAt(1) == '1';
            int first = message.indexOf(' ');
            int second = message.indexOf(' ', first + 1);
            r.status = Integer.parseInt(message.substring(2, first));
            r.callbackId = message.substring(first + 1, second);
            r.message = payload(message.substring(second + 1));
            results.add(r);
        }
        return results;
    }

    private static String payload(String encoded) {
        if (encoded.isEmpty()) {
            return "";
        }
        switch (encoded.charAt(0)) {
            case 's':
            case 'n':
                return encoded.substring(1);
            case 't':
                return "true";
            case 'f':
                return "false";
            case 'N':
                return "null";
            default:
                return encoded;
        }
    }
}
