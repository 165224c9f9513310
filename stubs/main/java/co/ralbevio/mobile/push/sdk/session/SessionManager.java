// Stand-in for the push SDK's session manager (outside code): the open session's dates are kept in Preferences.
package co.ralbevio.mobile.push.sdk.session;

import android.content.Context;

import co.ralbevio.mobile.push.sdk.SdkPreferences;
import co.ralbevio.mobile.push.sdk.util.Iso8601;
import co.ralbevio.mobile.push.sdk.util.Logger;

import java.util.Date;

public class SessionManager {

    public static class SessionState {
        private final Date sessionStartDate;
        private final Date sessionEndDate;

        public SessionState(Date sessionStartDate, Date sessionEndDate) {
            this.sessionStartDate = sessionStartDate;
            this.sessionEndDate = sessionEndDate;
        }

        public Date getSessionStartDate() {
            return sessionStartDate;
        }

        public Date getSessionEndDate() {
            return sessionEndDate;
        }
    }

    public static SessionState getSessionState(Context context) {
        return new SessionState(SdkPreferences.getDate(context, "sessionStart"), SdkPreferences.getDate(context, "sessionEnd"));
    }

    public static void startSession(Context context, Date startTime) {
        SdkPreferences.setDate(context, "sessionStart", startTime);
        SdkPreferences.setDate(context, "sessionEnd", null);
        SdkPreferences.setLastResumeTime(context, startTime);
        SdkPreferences.setLastPauseTime(context, null);
    }

    /** Ends the given session; a new one starts at newStartTime unless it is null. */
    public static void endSession(Context context, SessionState session, Date newStartTime) {
        Logger.d("MCE", "Session ended: [" + Iso8601.toPrintableString(session.getSessionStartDate()) + " - "
                + Iso8601.toPrintableString(session.getSessionEndDate()) + "]");
        if (newStartTime != null) {
            startSession(context, newStartTime);
        } else {
            SdkPreferences.setDate(context, "sessionStart", null);
            SdkPreferences.setDate(context, "sessionEnd", null);
        }
    }

    static void setSessionEndDate(Context context, Date endTime) {
        SdkPreferences.setDate(context, "sessionEnd", endTime);
    }
}
