/*
 * Rebuilds a push notification that arrives from the web layer as a JSON string into a Firebase
 * RemoteMessage and hands it to the SDK's FCM handler. execute stores the JSON and the sender id
 * in static fields, then calls callbackNotificationToMceFcm, which converts the JSON through
 * notificationToRemoteMessage. The conversion reads senderId from that field, so execute must set
 * it first. The outcome reaches the caller as a Cordova success or error callback.
 */
package co.ralbevio.mobile.push.plugin.br;

import android.content.Context;
import android.os.Bundle;

import co.ralbevio.mobile.push.sdk.api.fcm.FcmApi;

import com.google.firebase.messaging.RemoteMessage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandlerBRFCMAcoustic extends CordovaPlugin {

    private static String notificationJson = "";
    /**
     * Static, so it is shared by every instance: execute writes it and notificationToRemoteMessage
     * reads it.
     */
    private static String senderId = "";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("callbackNotificationToMceFcm")) {
            Context context = this.cordova.getActivity().getApplicationContext();

            notificationJson = args.getString(0);
            senderId = args.getString(1) + "@fcm.googleapis.com";

            if (callbackNotificationToMceFcm(context, notificationJson).equals("Ok")) {
                callbackContext.success("Callback notification to MCE Ok!!!");
            } else {
                callbackContext.error("Callback notification to MCE not Ok!!!");
            }
            return true;
        } else {
            callbackContext.error("Callback notification to MCE not Ok!!!");
            // Returning false tells Cordova that the action name is not handled here.
            return false;
        }
    }

    private String callbackNotificationToMceFcm(Context context, String notificationJson) throws JSONException {
        RemoteMessage remoteMessage = notificationToRemoteMessage(notificationJson);
        // a notification that is not JSON or lacks a key gives no message to hand on
        if (remoteMessage == null) {
            return "Not Ok";
        }
        FcmApi.handleMceFcmMessage(context, remoteMessage);

        return "Ok";
    }

    private RemoteMessage notificationToRemoteMessage(String notificationJson) {
        RemoteMessage remoteMessage = null;

        try {
            JSONObject mceExtra = new JSONObject(notificationJson);

            Bundle extras = new Bundle();
            // Each of these eight keys must be present in the JSON, since getString throws
            // JSONException for a missing key and the catch below then leaves the result null.
            extras.putString("messageType", mceExtra.getString("messageType"));
            extras.putString("id", mceExtra.getString("id"));
            extras.putString("mce", mceExtra.getString("mce"));
            extras.putString("ttl", mceExtra.getString("ttl"));
            extras.putString("from", mceExtra.getString("from"));
            extras.putString("alert", mceExtra.getString("alert"));
            extras.putString("sent_time", mceExtra.getString("sent_time"));

            extras.putString("show_notification", mceExtra.getString("show_notification"));

            Map<String, String> data = new LinkedHashMap<>();
            for (String key : extras.keySet()) {
                data.put(key, extras.getString(key));
            }

            // A ttl that is not a decimal number throws NumberFormatException, which the
            // JSONException catch does not handle.
            Long ttl = new Long(extras.getString("ttl"));

            // Uses the sender id stored by the most recent execute call.
            RemoteMessage.Builder builder = new RemoteMessage.Builder(senderId);

            builder.setMessageType(extras.getString("messageType"))
                    .setMessageId(extras.getString("id"))
                    .setData(data)
                    .setTtl(ttl.intValue());

            remoteMessage = builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return remoteMessage;
    }
}
