/*
 * Shows a non-cancelable, indeterminate spinner dialog over an activity and removes it again. The
 * dialog is kept per activity in a static map, so the instance that dismisses need not be the one
 * that showed. While a dialog is up for an activity, further show calls do nothing. The colours
 * are read from the shared IDRetrievedData instance each time show runs, so they must be set
 * before the call to take effect.
 */
package com.solralix.sdk.idnowonboarding.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import com.solralix.sdk.idnowonboarding.steps.helper.IDRetrievedData;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A loading dialog over an activity. At most one is shown per activity, so a new SVProgressHUD for
 * the same activity dismisses the one shown before. The face capture's loader colours apply when set.
 */
public class SVProgressHUD {

    /**
     * Weak keys let a finished activity's entry be collected. Because the map is static, every
     * instance for the same activity sees and removes the same dialog.
     */
    private static final Map<Activity, Dialog> shown = new WeakHashMap<>();

    private final Activity activity;

    public SVProgressHUD(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity.isFinishing() || shown.containsKey(activity)) {
            return;
        }
        String loaderColor = IDRetrievedData.getCurrentRetrievedData().getZoomLoaderColor();
        String backgroundColor = IDRetrievedData.getCurrentRetrievedData().getZoomBackgroundLoadingColor();

        ProgressBar spinner = new ProgressBar(activity);
        spinner.setIndeterminate(true);
        // A null colour keeps the spinner's default tint. Color.parseColor throws
        // IllegalArgumentException on a string it cannot read.
        if (loaderColor != null) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(loaderColor)));
        }
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(spinner);
        // A null background colour falls back to transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                backgroundColor != null ? Color.parseColor(backgroundColor) : Color.TRANSPARENT));
        dialog.show();
        shown.put(activity, dialog);
    }

    public void dismiss() {
        // remove gives null when nothing was shown or it was already dismissed, so repeated
        // dismiss calls do nothing.
        Dialog dialog = shown.remove(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
