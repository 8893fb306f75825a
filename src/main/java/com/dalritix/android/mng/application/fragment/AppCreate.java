/*
 * Fragment form for creating a new application, built on AppForm's shared fields and helpers.
 * createArguments supplies optional equipment and building ids, and -1 means none. On first
 * creation onActivityCreated asks the host ApiService to load the form. onDefaultsLoaded then
 * preselects the building, and onLookupLoaded fills the work types and preselects the equipment.
 * The submit button runs validateFiles, which posts the built form parameters once the base checks
 * pass.
 */
package com.dalritix.android.mng.application.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalritix.android.api.ApiService;
import com.dalritix.android.api.response.LookupResponse;
import com.dalritix.android.api.response.TaskDefaultsResponse;

public class AppCreate extends AppForm {

    private Long buildingId;
    private Long equipmentId;

    /**
     * Both ids must be non-null, because putLong takes a primitive long and each Long is unboxed
     * here.
     */
    public static Bundle createArguments(Long equipmentId, Long buildingId) {
        final Bundle args = new Bundle();
        args.putLong("AppCreatearg.equipment.id", equipmentId);
        args.putLong("AppCreatearg.building.id", buildingId);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or missing keys fall back to -1, which the later checks read as no
        // preselection.
        if (getArguments() != null) {
            equipmentId = getArguments().getLong("AppCreatearg.equipment.id", -1L);
            buildingId = getArguments().getLong("AppCreatearg.building.id", -1L);
        } else {
            equipmentId = -1L;
            buildingId = -1L;
        }
    }

    @Override
    protected boolean validateFiles(View view) {
        // Returns true whenever the base validation passes, even when the host activity is not an
        // ApiService and nothing is posted.
        if (super.validateFiles(view)) {
            if (getActivity() instanceof ApiService) {
                ((ApiService) getActivity()).postForm("key.preloader.global", buildFormParams(), this);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void setBlocksEnabled(boolean isEnabled) {
        acPriorityLayout.setEnabled(isEnabled);
        acEquipmentLayout.setEnabled(isEnabled);
        acWatcherLayout.setEnabled(isEnabled);
        acWorkTypeLayout.setEnabled(isEnabled);
    }

    @Override
    protected void clearDependentFields() {
        super.clearDependentFields();
        workTypeHelper.clear();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnSubmit.setText("Создать");
        btnSubmit.setOnClickListener(this::validateFiles);
        // The form is requested only when savedInstanceState is null, so a recreated fragment does
        // not load it again.
        if (savedInstanceState == null && getActivity() instanceof ApiService) {
            ((ApiService) getActivity()).loadForm("key.preloader.global", this);
        }
    }

    @Override
    public void onDefaultsLoaded(TaskDefaultsResponse response) {
        super.onDefaultsLoaded(response);
        // For example, an id of 12 selects that building, while the default -1 clears the building
        // selection.
        if (buildingId > -1 ) {
            buildingHelper.selectById(buildingId);
        } else {
            buildingHelper.selectItem(null);
        }
    }

    @Override
    public void onLookupLoaded(LookupResponse response) {
        super.onLookupLoaded(response);

        if (response.isOk()) {
            workTypeHelper.setItems(response.getPayload().getWorkTypes());
            // Runs only after a successful lookup with an equipment id of 0 or more. The break
            // object is selected before the equipment.
            if (equipmentId > -1) {
                // -7362 is the id of the equipment entry
                breakObjectHelper.selectById(-7362L);
                equipmentHelper.selectById(equipmentId);
            }
        }
    }

    @Override
    protected String getLoadingKey() {
        return "AppCreate";
    }
}
