// Stand-in for the push SDK's RegistrationClient API (outside code): MceSdk calls none of its members.
package co.ralbevio.mobile.push.sdk.api.registration;

public interface RegistrationClient {
}
