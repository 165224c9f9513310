// Stand-in for the document reader SDK's NfcUtil: NFC foreground dispatch for IsoDep chips, and which RFID errors retry.
package com.ralnevio.documentreader.api.internal.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;

public class NfcUtil {
    public static void setupForegroundDispatch(Activity activity, NfcAdapter adapter) {
        if (adapter == null) return;
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
        IntentFilter[] filters = {new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
        adapter.enableForegroundDispatch(activity, pendingIntent, filters, new String[][]{{IsoDep.class.getName()}});
    }

    public static void stopForegroundDispatch(Activity activity, NfcAdapter adapter) {
        if (adapter != null) adapter.disableForegroundDispatch(activity);
    }

    /** This stand-in knows no transient RFID error codes, so no failed read is retried. */
    public static boolean isRestartRfidErrorCode(int errorCode) {
        return false;
    }
}
