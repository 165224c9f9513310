// Stand-in for the push SDK's process-wide run state (outside code); the SDK's start-up is not part of this fragment.
package co.ralbevio.mobile.push.sdk.api;

public class MceApplication {

    private static volatile boolean running = true;

    public static void sdkStopped() {
        running = false;
    }

    public static void restart() {
        running = true;
    }
}
