/*
 * Passes one type id into BuildingListViewModel so that ViewModelProvider can build that view
 * model with a constructor argument.
 */
package com.dalritix.android.viewmodel.factory;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dalritix.android.buildings.viewmodel.BuildingListViewModel;

public class ListViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;

    private final int typeId;

    public ListViewModelFactory(Application application, int typeId) {
        this.application = application;
        this.typeId = typeId;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not consulted; each call builds a new BuildingListViewModel for the stored
        // type id.
        return (T) new BuildingListViewModel(application, typeId);
    }

}
