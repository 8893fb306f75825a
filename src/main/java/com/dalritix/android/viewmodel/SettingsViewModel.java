/*
 * Keyed loading-state ViewModel under its own class, so ViewModelProvider keeps it apart from
 * other subclasses.
 */
package com.dalritix.android.viewmodel;

import androidx.lifecycle.MutableLiveData;

public class SettingsViewModel extends LoadingStateViewModel {
    public SettingsViewModel() {
        new MutableLiveData<>();
        new MutableLiveData<>();
    }
}
