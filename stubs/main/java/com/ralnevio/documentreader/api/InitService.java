// Stand-in for the document reader SDK's InitService: builds the init parameters and runs initialization in the core.
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.provider.Settings;

import com.ralnevio.documentreader.api.internal.params.CoreInitInputParams;
import com.ralnevio.documentreader.api.params.BaseDocReaderConfig;
import com.ralnevio.documentreader.api.results.DocReaderVersion;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

import java.util.List;

class InitService implements Runnable {
    interface InitRunnableCallback {
        void onInitUniversalDataTransceiver(UniversalDataTransceiver transceiver);

        void onGetAvailableScenarios(List<DocumentReaderScenario> scenarios);

        void onComplete(License license, InitializationResponse response, DocReaderVersion version);
    }

    private final Context context;
    private final BaseDocReaderConfig config;
    private final InitRunnableCallback callback;

    InitService(Context context, BaseDocReaderConfig config, InitRunnableCallback callback) {
        this.context = context;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        DocumentReader reader = DocumentReader.Instance();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String params = CoreInitInputParams.toJson(reader.storagePath, reader.applicationPath, config, deviceId);
        InitializationResponse response = params == null ? null
                : InitializationResponse.fromJson(CoreWrapper.getInstance().Process(CoreWrapper.COMMAND_INIT, null, params));
        callback.onInitUniversalDataTransceiver(new UniversalDataTransceiver());
        callback.onComplete(null, response, null);
    }
}
