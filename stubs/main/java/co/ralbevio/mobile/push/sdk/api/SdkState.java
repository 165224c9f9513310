// Stand-in for the push SDK's state values (outside code): the one MceSdk sets.
package co.ralbevio.mobile.push.sdk.api;

public enum SdkState {
    STOPPED
}
