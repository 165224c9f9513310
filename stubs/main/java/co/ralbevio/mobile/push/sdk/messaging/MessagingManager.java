// Stand-in for the push SDK's messaging manager (outside code): feedback goes to the app as a local broadcast.
package co.ralbevio.mobile.push.sdk.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.ralbevio.mobile.push.sdk.api.Constants;

public class MessagingManager {

    public static void broadcastFeedback(Context context, Constants.Feedback.BroadcastAction action, Bundle extras, String permission) {
        Intent intent = new Intent("co.ralbevio.mobile.push.sdk." + action.name()).setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent, permission);
    }
}
