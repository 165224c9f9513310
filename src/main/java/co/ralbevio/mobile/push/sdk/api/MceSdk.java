package co.ralbevio.mobile.push.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import co.ralbevio.mobile.push.sdk.Preferences;
import co.ralbevio.mobile.push.sdk.SdkPreferences;
import co.ralbevio.mobile.push.sdk.SdkTags;
import co.ralbevio.mobile.push.sdk.alarm.AlarmHelper;
import co.ralbevio.mobile.push.sdk.api.attribute.AttributesClient;
import co.ralbevio.mobile.push.sdk.api.attribute.QueuedAttributesClient;
import co.ralbevio.mobile.push.sdk.api.event.EventsClient;
import co.ralbevio.mobile.push.sdk.api.event.QueueEventsClient;
import co.ralbevio.mobile.push.sdk.api.notification.DataMceNotificationAction;
import co.ralbevio.mobile.push.sdk.api.notification.MceNotificationAction;
import co.ralbevio.mobile.push.sdk.api.notification.MceNotificationActionRegistry;
import co.ralbevio.mobile.push.sdk.api.notification.NotificationsClient;
import co.ralbevio.mobile.push.sdk.api.registration.RegistrationClient;
import co.ralbevio.mobile.push.sdk.attributes.AttributesClientImpl;
import co.ralbevio.mobile.push.sdk.attributes.AttributesQueueManager;
import co.ralbevio.mobile.push.sdk.attributes.QueuedAttributesClientImpl;
import co.ralbevio.mobile.push.sdk.attributes.StoredAttributeDatabase;
import co.ralbevio.mobile.push.sdk.events.EventsClientImpl;
import co.ralbevio.mobile.push.sdk.events.QueueEventsClientImpl;
import co.ralbevio.mobile.push.sdk.job.MceJobManager;
import co.ralbevio.mobile.push.sdk.job.MceJobRegistry;
import co.ralbevio.mobile.push.sdk.location.LocationEventsQueueManger;
import co.ralbevio.mobile.push.sdk.messaging.MessagingManager;
import co.ralbevio.mobile.push.sdk.notification.NotificationsClientImpl;
import co.ralbevio.mobile.push.sdk.notification.NotificationsUtility;
import co.ralbevio.mobile.push.sdk.plugin.Plugin;
import co.ralbevio.mobile.push.sdk.plugin.PluginRegistry;
import co.ralbevio.mobile.push.sdk.queue.QueueManger;
import co.ralbevio.mobile.push.sdk.registration.RegistrationClientImpl;
import co.ralbevio.mobile.push.sdk.registration.RegistrationQueueManger;
import co.ralbevio.mobile.push.sdk.session.SessionManager;
import co.ralbevio.mobile.push.sdk.session.SessionTrackingTask;
import co.ralbevio.mobile.push.sdk.task.MceSdkTaskScheduler;
import co.ralbevio.mobile.push.sdk.util.Iso8601;
import co.ralbevio.mobile.push.sdk.util.Logger;
import co.ralbevio.mobile.push.sdk.util.MainThreadExecutor;
import co.ralbevio.mobile.push.sdk.wi.AlarmScheduler;
import co.ralbevio.mobile.push.sdk.wi.BaseAlarmReceiver;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The main class of the Mobile Push SDK. This class will provide the APIs as well as some wrappers around the internal modules APIs.
 */
public final class MceSdk implements SdkTags {
    /**
     * Returned as-is by getSdkVerNumber.
     */
    private static final String SDK_VERSION_NAME = "3.8.7";
    private static final String TAG = "MCE";

    // Single thread on which the lifecycle events are handled
    private static final Executor LIFECYCLE_EVENTS_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Given the same single-thread executor as the lifecycle handlers below.
     */
    private static final RegistrationClient REGISTRATION_CLIENT = new RegistrationClientImpl(LIFECYCLE_EVENTS_EXECUTOR);
    private static final QueuedAttributesClient QUEUED_ATTRIBUTES_CLIENT = new QueuedAttributesClientImpl();
    private static final QueueEventsClient QUEUED_EVENTS_CLIENT = new QueueEventsClientImpl();
    private static final NotificationsClient NOTIFICATIONS_CLIENT = new NotificationsClientImpl();

    private MceSdk() {
    }

    /**
     * @return An instance of an API implementation.
     */
    public static RegistrationClient getRegistrationClient() {
        return REGISTRATION_CLIENT;
    }

    /**
     * @return An instance of an API implementation.
     */
    public static QueuedAttributesClient getQueuedAttributesClient() {
        return QUEUED_ATTRIBUTES_CLIENT;
    }

    /**
     * @param executor Executor to be used to execute the server synchronization.
     * @return An instance of API implementation.
     */
    public static AttributesClient getAttributesClient(Executor executor) {
        // A new client on every call, unlike the shared instances returned by the other getters.
        return new AttributesClientImpl(executor);
    }

    /**
     * @param isOkToStartNetworkOnMainThread true if the client should run network activity on the main thread.
     * @return An instance of API implementation.
     */
    public static AttributesClient getAttributesClient(boolean isOkToStartNetworkOnMainThread) {
        if (isOkToStartNetworkOnMainThread) {
            return new AttributesClientImpl(new MainThreadExecutor());
        } else {
            return new AttributesClientImpl();
        }
    }

    /**
     * @return An instance of an API implementation.
     */
    public static QueueEventsClient getQueuedEventsClient() {
        return QUEUED_EVENTS_CLIENT;
    }

    /**
     * @param executor Executor to be used to execute the server synchronization.
     * @return An instance of an API implementation.
     */
    public static EventsClient getEventsClient(Executor executor) {
        return new EventsClientImpl(executor);
    }

    /**
     * @param isOkToStartNetworkOnMainThread true if the client should run network activity on the main thread.
     * @return An instance of an API implementation.
     */
    public static EventsClient getEventsClient(boolean isOkToStartNetworkOnMainThread) {
        return new EventsClientImpl(isOkToStartNetworkOnMainThread);
    }

    /**
     * @return An instance of an API implementation.
     */
    public static NotificationsClient getNotificationsClient() {
        return NOTIFICATIONS_CLIENT;
    }

    /**
     * Should be called when the application receives an OnResume event.
     */
    public static void handleOnResume(final Context context) {
        // Work runs on the single lifecycle thread, so resume and pause tasks run one at a time in
        // call order. This method returns before the work is done.
        LIFECYCLE_EVENTS_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "SDK onResume", "SdLfck", "SdAct");

                NotificationsUtility.checkOsNotificationsStatus(context);
                MceJobManager.validateJobs(context);

                // When resuming, we stop the session tracking service if is activated.
                if (SdkPreferences.isSessionServiceActivated(context)) {
                    Logger.d(TAG, "Deactivating session tracking service", "SdLfck", "SdAct");
                    MceSdkTaskScheduler.cancelQueuedTask(context, SessionTrackingTask.getInstance());
                    // The flag is cleared so the next onPause can start the task again.
                    SdkPreferences.setSessionServiceActivated(context, false);
                }

                SessionManager.SessionState sessionState = SessionManager.getSessionState(context);

                if (SdkPreferences.isSessionTrackingEnabled(context)) {

                    long sessionDuration = SdkPreferences.getSessionDuration(context);
                    Date newStartTime = new Date();

                    Logger.d(TAG,
                            "Session state on resume: [" + Iso8601.toPrintableString(sessionState.getSessionStartDate()) + " - "
                                    + Iso8601.toPrintableString(sessionState.getSessionEndDate()) + "]", "SdLfck", "SdAct");

                    // No start date means no session exists yet, so one starts now. If both start
                    // and end dates are set, the previous session has already ended: it is closed
                    // and a new one starts now. If there is a start date but no end date, the
                    // session is still open and the crash check below applies.
                    if ((sessionState.getSessionStartDate() != null)) {

                        if (sessionState.getSessionEndDate() != null) {
                            Logger.d(TAG, "Ending the timed out session and starting a new one at " + Iso8601.toPrintableString(newStartTime), "SdLfck",
                                    "SdAct");
                            SessionManager.endSession(context, sessionState, newStartTime);
                        } else {
                            Date lastResumeTime = SdkPreferences.getLastResumeTime(context);

                            // handleOnPause always clears the last resume time. A value still set
                            // here means no pause was recorded since the previous resume. Example:
                            // last resume at 10:00, duration 30 min, now 10:45. The gap of 45 min
                            // is greater than 30, so the session is closed at 10:30 (resume +
                            // duration) and a new one starts at 10:45. A gap exactly equal to the
                            // duration keeps the session.
                            if ((lastResumeTime != null) && ((newStartTime.getTime() - lastResumeTime.getTime()) > sessionDuration)) {
                                Logger.d(TAG, "Application crash detected. Ending the timed out session and starting a new one at "
                                        + Iso8601.toPrintableString(newStartTime), "SdLfck", "SdAct");
                                sessionState = new SessionManager.SessionState(lastResumeTime, new Date(lastResumeTime.getTime() + sessionDuration));
                                SessionManager.endSession(context, sessionState, newStartTime);
                            } else {
                                Logger.d(TAG, "Keeping current session. New on resume time is: " + Iso8601.toPrintableString(newStartTime), "SdLfck",
                                        "SdAct");
                                // The resume time moves to now and the pause time is cleared, so
                                // the next resume measures from here.
                                SdkPreferences.setLastResumeTime(context, newStartTime);
                                SdkPreferences.setLastPauseTime(context, null);
                            }
                        }
                    } else {
                        Logger.d(TAG, "No session was detected. Starting a new session at: " + Iso8601.toPrintableString(newStartTime), "SdLfck",
                                "SdAct");
                        SessionManager.startSession(context, newStartTime);
                    }
                } else if ((sessionState.getSessionStartDate() != null) && (sessionState.getSessionEndDate() != null)) {
                    SessionManager.endSession(context, sessionState, null);
                }

                Logger.d(TAG, "SDK onResume end", "SdLfck", "SdAct");
            }
        });
    }

    /**
     * Should be called when the application receives an onPause event.
     */
    public static void handleOnPause(final Context context) {
        LIFECYCLE_EVENTS_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "SDK onPause", "SdLfck", "SdAct");

                NotificationsUtility.checkOsNotificationsStatus(context);
                MceJobManager.validateJobs(context);

                if (SdkPreferences.isSessionTrackingEnabled(context)) {
                    // Launch the session tracking task at pause time if the session service is enabled.
                    if (SdkPreferences.isSessionServiceEnabled(context)) {
                        Logger.d(TAG, "Activating session tracking service");
                        MceSdkTaskScheduler.startOneTimeTask(context, SessionTrackingTask.getInstance(), null, true);
                        SdkPreferences.setSessionServiceActivated(context, true);
                    }

                    Date newPauseTime = new Date();

                    Logger.d(TAG, "Recording parameters for session tracking on pause at: " + Iso8601.toPrintableString(newPauseTime), "SdLfck",
                            "SdAct");
                    // A null resume time with a set pause time is the state handleOnResume expects
                    // after a normal pause.
                    SdkPreferences.setLastResumeTime(context, null);
                    SdkPreferences.setLastPauseTime(context, newPauseTime);
                }

                Logger.d(TAG, "SDK onPause end", "SdLfck", "SdAct");
            }
        });
    }

    /**
     * Function to determine whether or not the Mobile Push SDK was requested to stop.
     *
     * @return True, if the SDK stopped, otherwise - false.
     */
    public static boolean isSdkStopped(Context context) {
        return RegistrationClientImpl.isSdkStopped(context);
    }

    /**
     * Clears the data associated with the SDK, such as user preferences, all queued requests, alarms, etc.
     */
    private static void clearData(Context context) {
        Preferences.clear(context);
        new RegistrationQueueManger(context).clearQueue();
        new AttributesQueueManager(context).clearQueue();
        StoredAttributeDatabase.clear(context);
        new LocationEventsQueueManger(context).clearQueue();
        // Records when the queues were emptied.
        QueueManger.setLastClearTime(context, System.currentTimeMillis());

        // Only actions that hold their own data are asked to clear it.
        for (MceNotificationAction action : MceNotificationActionRegistry.getAllActions()) {
            if (action instanceof DataMceNotificationAction) {
                ((DataMceNotificationAction) action).clearData(context);
            }
        }

        BaseAlarmReceiver.clear(context);
        AlarmScheduler.clear(context);
        MceJobRegistry.getInstance(context).clear(context);

        Plugin inAppMessagingPlugin = PluginRegistry.getRegisteredPlugin("inApp");

        // The in-app plugin is cleared only if it is registered under "inApp".
        if (inAppMessagingPlugin != null) {
            inAppMessagingPlugin.clearData(context);
        }
    }

    /**
     * Stops the SDK
     */
    static void stopSdk(Context context, boolean shouldClearGlobalSdkData) {
        // Alarms are disabled even when data is kept.
        AlarmHelper.disableSdkAlarms(context);

        if (shouldClearGlobalSdkData) {
            clearData(context);
            // The registration-changed broadcast is sent only when data was cleared.
            MessagingManager.broadcastFeedback(context, Constants.Feedback.BroadcastAction.SDK_REGISTRATION_CHANGED, null, null);
        }

        // The stopped flag and state are set after clearing, so they are not removed by
        // Preferences.clear.
        RegistrationClientImpl.setSdkStopped(context, true);
        RegistrationClientImpl.setSdkState(context, SdkState.STOPPED);
        MceApplication.sdkStopped();
    }

    /**
     * Starts the SDK.
     */
    static void startSdk(final Context context) {
        MceApplication.restart();
    }

    /**
     * Restarts the SDK.
     */
    static void restart(Context context) {
        Logger.d(TAG, "Restarting SDK", "SdLfck", "SdInit");
        // A restart always clears all SDK data before starting again.
        stopSdk(context, true);
        startSdk(context);
    }

    /**
     * Broadcasts a request to close the system dialogs on Android versions below 12.
     */
    public static void closeSystemDialogs(final Context context) {
        // Android 12 (S) restricts this broadcast for apps, so nothing is sent on S and above.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(i);
        }
    }

    /**
     * Gets the version number of the MCE SDK
     *
     * @return Version number of MCE SDK
     */
    public static String getSdkVerNumber() {
        return SDK_VERSION_NAME;
    }
}
