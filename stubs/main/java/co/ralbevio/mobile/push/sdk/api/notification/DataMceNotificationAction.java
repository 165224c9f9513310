// Stand-in for the push SDK's notification action that holds data (outside code).
package co.ralbevio.mobile.push.sdk.api.notification;

import android.content.Context;

public interface DataMceNotificationAction extends MceNotificationAction {

    void clearData(Context context);
}
