// Stand-in for the push SDK's tag interface (outside code) that MceSdk implements; it adds nothing MceSdk uses.
package co.ralbevio.mobile.push.sdk;

public interface SdkTags {
}
