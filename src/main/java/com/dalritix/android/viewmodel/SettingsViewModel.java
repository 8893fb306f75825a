package com.dalritix.android.viewmodel;

import androidx.lifecycle.q;

/**
 * Adds no fields; loading state comes from LoadingStateViewModel.
 */
public class SettingsViewModel extends LoadingStateViewModel {
    public SettingsViewModel() {
        new q<>();
        new q<>();
    }
}
