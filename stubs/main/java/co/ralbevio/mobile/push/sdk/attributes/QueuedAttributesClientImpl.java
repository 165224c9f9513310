// Stand-in for the push SDK's queued attributes client (outside code): MceSdk calls none of its members.
package co.ralbevio.mobile.push.sdk.attributes;

import co.ralbevio.mobile.push.sdk.api.attribute.QueuedAttributesClient;

public class QueuedAttributesClientImpl implements QueuedAttributesClient {
}
