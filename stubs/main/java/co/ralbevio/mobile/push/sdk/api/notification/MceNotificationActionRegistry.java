// Stand-in for the push SDK's registry of notification actions (outside code); registering is not part of this fragment.
package co.ralbevio.mobile.push.sdk.api.notification;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MceNotificationActionRegistry {

    private static final Map<String, MceNotificationAction> ACTIONS = new ConcurrentHashMap<>();

    public static Collection<MceNotificationAction> getAllActions() {
        return ACTIONS.values();
    }
}
