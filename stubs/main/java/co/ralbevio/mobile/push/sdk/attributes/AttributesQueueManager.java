// Stand-in for the push SDK's AttributesQueueManager (outside code): a QueueManger queue.
package co.ralbevio.mobile.push.sdk.attributes;

import android.content.Context;

import co.ralbevio.mobile.push.sdk.queue.QueueManger;

public class AttributesQueueManager extends QueueManger {

    public AttributesQueueManager(Context context) {
        super(context, "mce_attributes_queue");
    }
}
