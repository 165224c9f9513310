// Stand-in for the push SDK's session tracking task (outside code): started at pause, it times the session out
// once the app has stayed paused for the session duration.
package co.ralbevio.mobile.push.sdk.session;

import android.content.Context;
import android.os.Bundle;

import co.ralbevio.mobile.push.sdk.SdkPreferences;
import co.ralbevio.mobile.push.sdk.task.MceSdkTaskScheduler;

import java.util.Date;

public class SessionTrackingTask implements MceSdkTaskScheduler.Task {

    private static final SessionTrackingTask INSTANCE = new SessionTrackingTask();

    public static SessionTrackingTask getInstance() {
        return INSTANCE;
    }

    @Override
    public long getDelay(Context context) {
        return SdkPreferences.getSessionDuration(context);
    }

    @Override
    public void run(Context context, Bundle extras) {
        Date pauseTime = SdkPreferences.getLastPauseTime(context);
        if (pauseTime != null && SdkPreferences.getLastResumeTime(context) == null) {
            SessionManager.setSessionEndDate(context, new Date(pauseTime.getTime() + getDelay(context)));
        }
    }
}
