// Stand-in for the push SDK's NotificationsClient API (outside code): MceSdk calls none of its members.
package co.ralbevio.mobile.push.sdk.api.notification;

public interface NotificationsClient {
}
