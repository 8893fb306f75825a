/*
 * Passes one item id into BuildingInfoViewModel so that ViewModelProvider can build that view
 * model with a constructor argument.
 */
package com.dalritix.android.viewmodel.factory;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dalritix.android.buildings.viewmodel.BuildingInfoViewModel;

public class DetailViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;

    private final long itemId;

    public DetailViewModelFactory(Application application, long itemId) {
        this.application = application;
        this.itemId = itemId;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not consulted; each call builds a new BuildingInfoViewModel for the stored
        // id.
        return (T) new BuildingInfoViewModel(application, itemId);
    }

}
