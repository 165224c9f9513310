// Stand-in for the push SDK's events client (outside code): the push server it sends to is not rebuilt, and MceSdk calls none of its members.
package co.ralbevio.mobile.push.sdk.events;

import co.ralbevio.mobile.push.sdk.api.event.EventsClient;

import java.util.concurrent.Executor;

public class EventsClientImpl implements EventsClient {

    public EventsClientImpl(Executor executor) {
    }

    public EventsClientImpl(boolean isOkToStartNetworkOnMainThread) {
    }
}
