/*
 * Robolectric tests that feed a push payload through CordovaHost to the HandlerBRFCMAcoustic
 * action callbackNotificationToMceFcm, then check both the reply and what the notification
 * manager's shadow recorded. A full payload must succeed and post one notification whose text is
 * the alert. A payload without sent_time, or a first argument that is not JSON, must fail and post
 * nothing. A non-numeric ttl must fail with the number parse error's message.
 */
package co.ralbevio.mobile.push.plugin.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cordovahost.CordovaHost;

@RunWith(RobolectricTestRunner.class)
public class HandlerBRFCMAcousticTest {

    /**
     * Baseline payload with every key the success case needs; each failing test removes or
     * overwrites a single key.
     */
    private static JSONObject notification() throws Exception {
        return new JSONObject().put("messageType", "mce").put("id", "m-1").put("mce", "{\"mailingId\":\"77\"}")
                .put("ttl", "3600").put("from", "123456").put("alert", "Tu transferencia fue aprobada")
                .put("sent_time", "1700000000000").put("show_notification", "true");
    }

    /**
     * Arguments go as a JSON array string: the payload serialized to a string, then the same value
     * as its from field.
     */
    private static CordovaHost.Result send(JSONObject notification) throws Exception {
        return new CordovaHost().exec("HandlerBRFCMAcoustic", "callbackNotificationToMceFcm",
                new JSONArray().put(notification.toString()).put("123456").toString());
    }

    private static List<Notification> posted() {
        // Reads back every notification the shadowed manager holds, so a check sees all posts made
        // during the test.
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void fullNotificationIsPostedWithItsAlert() throws Exception {
        CordovaHost.Result result = send(notification());

        assertTrue(result.success);
        assertEquals("Callback notification to MCE Ok!!!", result.message);
        assertEquals(1, posted().size());
        assertEquals("Tu transferencia fue aprobada", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void missingKeyOrNoJsonHandsOnNoMessageAndAnswersAnError() throws Exception {
        JSONObject notification = notification();
        // Dropping sent_time alone makes this the missing-key case.
        notification.remove("sent_time");

        CordovaHost.Result result = send(notification);

        assertFalse(result.success);
        assertEquals("Callback notification to MCE not Ok!!!", result.message);
        // The raw argument string puts plain text, not a JSON object, in the first slot.
        assertFalse(new CordovaHost().exec("HandlerBRFCMAcoustic", "callbackNotificationToMceFcm", "[\"not json\",\"123456\"]").success);
        assertTrue(posted().isEmpty());
    }

    @Test
    public void nonNumericTtlLeavesExecuteAsAnError() throws Exception {
        CordovaHost.Result result = send(notification().put("ttl", "1h"));

        assertFalse(result.success);
        // This is the NumberFormatException text, so ttl is parsed as a number.
        assertEquals("For input string: \"1h\"", result.message);
        assertTrue(posted().isEmpty());
    }
}
