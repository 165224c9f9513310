// Stand-in for the push SDK's queued events client (outside code): MceSdk calls none of its members.
package co.ralbevio.mobile.push.sdk.events;

import co.ralbevio.mobile.push.sdk.api.event.QueueEventsClient;

public class QueueEventsClientImpl implements QueueEventsClient {
}
