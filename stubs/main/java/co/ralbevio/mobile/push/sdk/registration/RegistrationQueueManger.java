// Stand-in for the push SDK's RegistrationQueueManger (outside code): a QueueManger queue.
package co.ralbevio.mobile.push.sdk.registration;

import android.content.Context;

import co.ralbevio.mobile.push.sdk.queue.QueueManger;

public class RegistrationQueueManger extends QueueManger {

    public RegistrationQueueManger(Context context) {
        super(context, "mce_registration_queue");
    }
}
