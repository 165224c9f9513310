// Stand-in for the push SDK's constants (outside code): the feedback broadcast MceSdk sends.
package co.ralbevio.mobile.push.sdk.api;

public final class Constants {

    public static final class Feedback {

        public enum BroadcastAction {
            SDK_REGISTRATION_CHANGED
        }
    }
}
