package com.ralnevio.documentreader.api;

import android.content.Intent;
import android.os.Bundle;

import com.ralnevio.common.LocalizationCallbacks;
import com.ralnevio.common.VideoRecordingActivity;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.ParamsCustomization;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Base activity, implementing base functionality (like broadcasting)
 */
abstract class BaseActivity extends VideoRecordingActivity {

    protected boolean isFinishCreationActivity = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isAllowToStartActivity()) {
            DocumentReader.Instance().LOG.e("Don't allow to start activity");
            // Set before finish() because onCreate still runs to the end; subclasses check this
            // flag after super.onCreate to skip their setup.
            isFinishCreationActivity = true;
            finish();
        }

        WeakReference<LocalizationCallbacks> callback = DocumentReader.Instance().getLocalizationCallback();
        // The reference may already be cleared, leaving localizationCallback null.
        if(callback != null)
            localizationCallback = callback.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Set<String> getBroadcastActions() {
        // Copies the parent's actions, so the added names leave the returned parent set unchanged.
        Set<String> result = new HashSet<>(super.getBroadcastActions());
        // These names must match the action strings compared in performBroadcast.
        result.add(ParamsCustomization.class.getCanonicalName());
        result.add(UniversalDataTransceiver.class.getCanonicalName());
        return result;
    }

    /**
     * Check is allow for current activity to start.
     * By default only check for is document reader process initialized
     * @return false if not allow, true otherwise
     */
    protected boolean isAllowToStartActivity() {
        // Start is refused only when the reader is not ready and online processing is also off.
        if (!DocumentReader.Instance().isReady() && !ProxyFunctionality.isOnlineProcessing()) {
            DocumentReader.Instance().LOG.e("Document reader is not ready");
            DocumentReader.Instance().notifyClientAndFinishActivity(this, 4, new DocumentReaderException(500, "Initialization has not performed yet, or it passed with an error"));
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     * Special information: receive information and redirect to intermediate dispatchers(or this)
     * @param intent - information from broadcast
     */
    @Override
    public void performBroadcast(Intent intent) {
        super.performBroadcast(intent);
        if (intent != null) {
            final String action = intent.getAction();
            //Customization
            if (action.equals(ParamsCustomization.class.getCanonicalName())) {
                performCustomization();
                //UDT core response
            } else if (action.equals(UniversalDataTransceiver.class.getCanonicalName())) {
                // Extras are read here, on the broadcast thread, and captured as finals for the
                // runnable. A missing sync flag counts as false.
                final RequestResponseData responseData = (RequestResponseData) intent.getSerializableExtra("UDT_ExtraParam");
                final boolean isSync = intent.getBooleanExtra("UDT_ExtraParam_Sync", false);
                final String hash = intent.getStringExtra("UDT_ExtraParam_Hash");
                // Runs the request on a new thread so the broadcast handler returns at once;
                // performRequestFromCore must not touch views directly.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        performRequestFromCore(responseData, isSync, hash);
                    }
                }).start();
            }
        }
    }

    /**
     * Implements logic for performing customization data
     *
     * @see #performBroadcast(Intent)
     */
    public abstract void performCustomization();

    /**
     * Perform UDT redirection to client.
     *
     * Attention, called from another thread
     *
     * @see #performBroadcast(Intent)
     */
    public abstract void performRequestFromCore(RequestResponseData responseData, boolean isSync, String hash);

}
