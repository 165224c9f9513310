// Stand-in for the push SDK's notifications client (outside code): MceSdk calls none of its members.
package co.ralbevio.mobile.push.sdk.notification;

import co.ralbevio.mobile.push.sdk.api.notification.NotificationsClient;

public class NotificationsClientImpl implements NotificationsClient {
}
