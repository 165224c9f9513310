// Stand-in for the push SDK's job manager (outside code): a stopped SDK keeps no jobs.
package co.ralbevio.mobile.push.sdk.job;

import android.content.Context;

import co.ralbevio.mobile.push.sdk.registration.RegistrationClientImpl;

public class MceJobManager {

    public static void validateJobs(Context context) {
        if (RegistrationClientImpl.isSdkStopped(context)) {
            MceJobRegistry.getInstance(context).clear(context);
        }
    }
}
