/*
 * ViewModelProvider factory that carries the building id and list type into
 * ApplicationListViewModel, whose constructor needs both and starts loading at once.
 */
package com.dalritix.android.applications.viewmodel.factory;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dalritix.android.applications.viewmodel.ApplicationListViewModel;

public class ApplicationListViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final long buildingId;
    private final int listType;

    public ApplicationListViewModelFactory(Application application, long buildingId, int listType) {
        this.application = application;
        this.buildingId = buildingId;
        this.listType = listType;
    }

    /**
     * Builds a new ApplicationListViewModel from the stored arguments. modelClass is not read, and
     * the unchecked cast to T assumes that type was requested.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new ApplicationListViewModel(application, buildingId, listType);
    }
}
