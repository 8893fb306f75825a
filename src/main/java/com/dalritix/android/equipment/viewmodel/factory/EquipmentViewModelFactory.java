/*
 * Supplies the building id and list type that EquipmentViewModel takes in its constructor, so that
 * ViewModelProvider can create it.
 */
package com.dalritix.android.equipment.viewmodel.factory;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dalritix.android.equipment.viewmodel.EquipmentViewModel;

public class EquipmentViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;

    private final long itemId;

    private final int listType;

    public EquipmentViewModelFactory(Application application, long itemId, int listType) {
        this.application = application;
        this.itemId = itemId;
        this.listType = listType;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not consulted: each call builds a new EquipmentViewModel, with itemId
        // passed as its building id and listType passed on.
        return (T) new EquipmentViewModel(application, itemId, listType);
    }

}
