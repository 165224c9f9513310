// Stand-in for the push SDK's LocationEventsQueueManger (outside code): a QueueManger queue.
package co.ralbevio.mobile.push.sdk.location;

import android.content.Context;

import co.ralbevio.mobile.push.sdk.queue.QueueManger;

public class LocationEventsQueueManger extends QueueManger {

    public LocationEventsQueueManger(Context context) {
        super(context, "mce_location_events_queue");
    }
}
