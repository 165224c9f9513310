// Stand-in for the push SDK's QueueEventsClient API (outside code): MceSdk calls none of its members.
package co.ralbevio.mobile.push.sdk.api.event;

public interface QueueEventsClient {
}
