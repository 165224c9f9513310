// Stand-in for the push SDK's QueuedAttributesClient API (outside code): MceSdk calls none of its members.
package co.ralbevio.mobile.push.sdk.api.attribute;

public interface QueuedAttributesClient {
}
