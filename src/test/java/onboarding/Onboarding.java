/*
 * Drives the SDK's onboarding in a Robolectric test the way a host app would. The constructor
 * installs a key-store provider, starts a back-end server with the API user, the key and a
 * liveness predicate, builds a set-up activity, and initializes the SDK against that server's URL.
 * registerPath and spendRetry send SDK-built requests and block in await, which pumps the main
 * looper every 10 ms until a callback fills a one-element array, or fails after 10 seconds. The
 * static helpers move activity results, clicks and dialogs by hand, and each one idles the main
 * looper so that posted work runs before its checks. stop shuts the server down.
 */
package onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.solralix.sdk.idnowonboarding.model.api.IDReintentServicesImpl;
import com.solralix.sdk.idnowonboarding.model.config.IDNowOnboardingConfiguration;
import com.solralix.sdk.idnowonboarding.model.data.IDNowOnboardingData;
import com.solralix.sdk.idnowonboarding.services.reintents.IDReintentServices;
import com.solralix.sdk.idnowonboarding.services.IDServiceClient;
import com.solralix.sdk.idnowsecurity.api.IDSecurityApiImpl;
import com.solralix.sdk.idnowsecurity.http.codes.IDEnrollmentResponseCodes;
import com.solralix.sdk.idnowsecurity.http.nodes.IDBaseUrl;
import com.solralix.sdk.idnowsecurity.http.nodes.IDCredentials;
import com.solralix.sdk.idnowsecurity.http.request.CommonParamsRequest;
import com.solralix.sdk.idnowsecurity.http.request.CommonUserDataRequest;
import com.solralix.sdk.idnowsecurity.http.response.RegisterPathResponse;
import com.solralix.stubs.backend.BackendServer;
import com.solralix.stubs.keystore.AndroidKeyStoreProvider;

import java.io.IOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import kotlin.Unit;

import org.robolectric.Robolectric;

/**
 * The onboarding as an app runs it under Robolectric: the SDK initialized against the back-end
 * stand-in, and onboarding data built from the register path that the back end serves.
 */
public final class Onboarding {

    public static final String API_USER = "onboarding-app";
    public static final String API_KEY = "k3y-0001";
    /**
     * Computed once, when the class loads, and used as the target of every register path post.
     */
    public static final String REGISTER_PATH = IDServiceClient.Companion.endpoint("enrollment", "registerPath");

    /**
     * Started in the constructor and owned by this object; only stop() shuts it down.
     */
    public final BackendServer backend;
    /** The app's screen that starts the onboarding. */
    public final AppCompatActivity app;
    /**
     * The field initializer runs before the constructor body, so this instance already exists when
     * initSDK runs as the constructor's last step.
     */
    public final IDSecurityApiImpl api = new IDSecurityApiImpl();

    /**
     * The steps run in a fixed order: the key-store provider is installed first, then the server
     * starts, then the activity is built, and the SDK is initialized last with the server's URL.
     */
    public Onboarding(Predicate<String> livenessPassed) throws IOException {
        AndroidKeyStoreProvider.install();
        backend = BackendServer.start(API_USER, API_KEY, livenessPassed);
        app = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The SDK gets the same user and key that the back end was started with.
        api.initSDK(app, app, new IDCredentials(API_USER, API_KEY), new IDBaseUrl(backend.url()));
    }

    /** Posts the register path request and returns the back end's answer. */
    public RegisterPathResponse registerPath(String typeEnrollment, String user) {
        // The SDK builds both the request body and its headers; the channel "DIGITAL" and a null
        // last argument are passed in every time.
        IDSecurityApiImpl.GenerateGetRegisterPathRequestResult request = api.generateGetRegisterPathRequest(app, app,
                commonParams(), userData(user), typeEnrollment, "DIGITAL", null);
        // One-element arrays let the callback lambda write results that the waiting thread then
        // reads, since captured locals must be effectively final.
        String[] body = new String[1];
        boolean[] answered = new boolean[1];
        IDServiceClient.Companion.post(app, app, REGISTER_PATH, IDServiceClient.Companion.json(request.getRegisterPathRequest().toJson()),
                request.getHeaders(), text -> {
                    body[0] = text;
                    // A separate flag, rather than a check of body[0], ends the wait even when the
                    // answer text is null.
                    answered[0] = true;
                    return Unit.INSTANCE;
                });
        // await runs the main looper, so a callback posted to the main thread gets to run; if no
        // answer arrives within 10 s, the test fails with "timed out".
        await(() -> answered[0]);
        // A null body parses to a null response.
        return new Gson().fromJson(body[0], RegisterPathResponse.class);
    }

    /** The onboarding data of a register path response: its steps, and the user's configuration. */
    public static IDNowOnboardingData data(RegisterPathResponse response, String user) {
        IDNowOnboardingData data = new IDNowOnboardingData();
        // A fresh random transaction id is made on each call, so two calls never share one.
        data.setUuidTransaction(UUID.randomUUID().toString());
        data.setEnrollDefinition(response.getEnrollDefinition());
        data.getConfiguration().setCommonParams(commonParams());
        data.getConfiguration().setCommonUserData(userData(user));
        // The country is fixed, whatever the response holds.
        data.getConfiguration().setCountry("CO");
        return data;
    }

    /**
     * Fetches a register path for the user and wraps it the same way the static overload does.
     */
    public IDNowOnboardingData data(String typeEnrollment, String user) {
        return data(registerPath(typeEnrollment, user), user);
    }

    /**
     * Builds a new object with fixed values on every call, so callers never share one.
     */
    static CommonParamsRequest commonParams() {
        CommonParamsRequest params = new CommonParamsRequest();
        params.setChannel("APP");
        params.setAppId("onboarding-example");
        params.setUserAgent("robolectric");
        return params;
    }

    /**
     * Only the user id varies; the user type is always "CC".
     */
    static CommonUserDataRequest userData(String user) {
        CommonUserDataRequest userData = new CommonUserDataRequest();
        userData.setUserId(user);
        userData.setUserType("CC");
        return userData;
    }

    /** Sends the retry news of a failed attempt, as the steps do, and returns the back end's answer. */
    public IDEnrollmentResponseCodes spendRetry(IDNowOnboardingData data, String errorCode) {
        // Reuses the params and user data stored by data(), together with the transaction id and
        // the device UUID that the SDK reports for app.
        IDNowOnboardingConfiguration config = data.getConfiguration();
        IDReintentServicesImpl.GenerateUpdateEnrollmentReintentNewsResult request = new IDReintentServicesImpl()
                .generateUpdateEnrollmentReintenNews(app, app, config.getCommonParams(), config.getCommonUserData(),
                        data.getUuidTransaction(), api.getDeviceUUID(app, app), errorCode, config.getAdditionalHeaders());
        // Stays null until the callback runs; a callback that passes a null code can only end the
        // wait by timing out.
        IDEnrollmentResponseCodes[] code = new IDEnrollmentResponseCodes[1];
        IDReintentServices.Companion.updateEnrollmentReintenNews(app, app, (response, c) -> {
            code[0] = c;
            return Unit.INSTANCE;
        }, request);
        await(() -> code[0] != null);
        return code[0];
    }

    /**
     * Only the server is stopped; the activity is left as it is.
     */
    public void stop() {
        backend.stop();
    }

    /** The activity the parent started for a result, of the class expected, set up. */
    public static <T extends Activity> T started(Activity parent, Class<T> screen, int requestCode) {
        // Idling first records any startActivityForResult still queued on the looper.
        // getNextStartedActivityForResult then removes the entry, and if nothing was started, next
        // is null and the following line throws.
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
        // Needs an explicit intent; an intent without a component throws here.
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        // Builds the screen with the started intent, so it sees that intent's extras, and runs it
        // through setup to the resumed state.
        return Robolectric.buildActivity(screen, next.intent).setup().get();
    }

    /** Hands the finished child's result to the parent that started it. */
    public static void deliver(Activity parent, Activity child) {
        // The child must already have called finish. Its own intent is passed as the request
        // intent, which Robolectric matches against the parent's started intents to find the
        // request code.
        assertTrue(child + " has not finished", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * For a child that was never built: the request intent is rebuilt as an explicit intent to
     * that class.
     */
    public static void deliver(Activity parent, Class<?> child, int resultCode, Intent data) {
        shadowOf(parent).receiveResult(new Intent(parent, child), resultCode, data);
        idle();
    }

    /** The dialog an activity shows through IDDialog, or null. */
    public static DialogFragment dialog(FragmentActivity activity) {
        idle();
        // Gives null when no fragment has that tag; a tagged fragment that is not a DialogFragment
        // throws ClassCastException.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("IDDialog");
    }

    public static void click(View root, int id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // the assertion; an unknown id throws NullPointerException.
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    public static void idle() {
        // Runs the tasks that are due at the looper's current time; it does not move the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the back end's answers run for a while. */
    public static void settle(long millis) {
        // Measured by the wall clock. Because await fails after 10 s, settle with 10000 ms or more
        // ends in "timed out".
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() >= end);
    }

    public static void await(BooleanSupplier done) {
        // The condition is checked before the clock, so a condition that already holds returns at
        // once without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the sleep becomes a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
