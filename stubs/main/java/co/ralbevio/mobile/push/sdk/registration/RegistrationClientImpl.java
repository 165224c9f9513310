// Stand-in for the push SDK's registration client (outside code): the push server is not rebuilt, so the device is
// never registered; the SDK's stopped flag and state are kept in Preferences.
package co.ralbevio.mobile.push.sdk.registration;

import android.content.Context;

import co.ralbevio.mobile.push.sdk.Preferences;
import co.ralbevio.mobile.push.sdk.api.SdkState;
import co.ralbevio.mobile.push.sdk.api.registration.RegistrationClient;

import java.util.concurrent.Executor;

public class RegistrationClientImpl implements RegistrationClient {

    public RegistrationClientImpl(Executor executor) {
    }

    public static boolean isSdkStopped(Context context) {
        return Preferences.get(context).getBoolean("sdkStopped", false);
    }

    public static void setSdkStopped(Context context, boolean stopped) {
        Preferences.get(context).edit().putBoolean("sdkStopped", stopped).apply();
    }

    public static void setSdkState(Context context, SdkState state) {
        Preferences.get(context).edit().putString("sdkState", state.name()).apply();
    }
}
