// Stand-in for the document reader SDK's common BaseRegulaSDK: the log and localized strings shared by the SDK.
package com.ralnevio.common;

import android.content.Context;

import com.ralnevio.common.utils.RegLog;

import java.lang.ref.WeakReference;

public abstract class BaseRegulaSDK {
    public final RegLog LOG = new RegLog();
    protected WeakReference<LocalizationCallbacks> localizationCallback;

    public WeakReference<LocalizationCallbacks> getLocalizationCallback() {
        return localizationCallback;
    }

    /**
     * The client's localization wins, keyed by the resource name; otherwise the app's resource.
     */
    public String getRegString(Context context, LocalizationCallbacks callbacks, int resId) {
        if (callbacks != null) {
            String localized = callbacks.onLocalize(context.getResources().getResourceEntryName(resId));
            if (localized != null) return localized;
        }
        return context.getString(resId);
    }
}
