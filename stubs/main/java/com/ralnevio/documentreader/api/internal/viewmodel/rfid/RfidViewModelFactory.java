// Stand-in for the document reader SDK's RfidViewModelFactory: builds the RFID screen's view model.
package com.ralnevio.documentreader.api.internal.viewmodel.rfid;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class RfidViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    public RfidViewModelFactory(Application application) {
        this.application = application;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new RfidViewModel(application);
    }
}
