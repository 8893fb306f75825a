/*
 * Edits an existing application, identified by an id passed in the fragment arguments, on top of
 * the AppForm screen. onCreate reads the id, and onActivityCreated requests the edit data on first
 * creation, passing this fragment as the callback. onDefaultsLoaded stores the saved values and
 * the feature flag, and onLookupLoaded fills the lookup-driven pickers from them. Submitting runs
 * validateFiles, which posts the base form fields plus app_id. restrictToBuilding decides two
 * things: whether the work-type picker is filled from the defaults or from the lookup, and whether
 * enable and clear calls reach it.
 */
package com.dalritix.android.mng.application.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;
import com.dalritix.android.R;
import com.dalritix.android.api.response.LookupResponse;
import com.dalritix.android.api.response.TaskDefaultsResponse;
import com.dalritix.android.api.ApiService;

import java.util.Map;

public class AppEdit extends AppForm {

    /**
     * Packs the id under the key that onCreate reads back. appId must be non-null: putLong takes a
     * primitive, and unboxing null throws NullPointerException.
     */
    public static Bundle createArguments(Long appId) {
        Bundle args = new Bundle();
        args.putLong("AppEdit.param.app.id", appId);
        return args;
    }

    @BindView(R.id.btnSubmit) AppCompatButton btnSubmit;
    @BindView(R.id.acWorkTypeLayout) TextInputLayout acWorkTypeLayout;
    @BindView(R.id.etDescription) AppCompatEditText etDescription;

    private long appId;
    private TaskDefaultsResponse.TaskDefaults appDetails;
    private boolean restrictToBuilding;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        if ( getArguments() != null ) {
            // A missing key gives -1; with no arguments at all, appId keeps its default of 0.
            appId = getArguments().getLong( "AppEdit.param.app.id", -1 );
        }
        setCurrentKey( String.format(getString(R.string.subtitle_number), appId) );
    }

    @Override
    protected boolean validateFiles(View view) {
        // If base validation fails, nothing is posted. Otherwise the method returns true even when
        // the activity is not an ApiService and no request is sent.
        boolean passed = super.validateFiles(view);
        if (!passed)
            return passed;

        if (getActivity() instanceof ApiService) {
            ApiService apiService = (ApiService) getActivity();
            // This is the same map that this class's buildFormParams returns: the base fields plus
            // app_id as a decimal string.
            Map<String, String> formMap = super.buildFormParams();
            formMap.put("app_id", String.valueOf(appId));

            apiService.postFormData("key.preloader.global", formMap, appId, this);
        }
        return true;
    }

    @Override
    protected void setBlocksEnabled(boolean enabled) {
        acPriorityLayout.setEnabled(enabled);
        acEquipmentLayout.setEnabled(enabled);
        acWatcherLayout.setEnabled(enabled);
        // restrictToBuilding is only set in onDefaultsLoaded, so this method and
        // clearDependentFields leave the work type alone until it has run.
        if (restrictToBuilding) {
            acWorkTypeLayout.setEnabled(enabled);
        }
    }

    @Override
    protected void clearDependentFields() {
        super.clearDependentFields();
        if (restrictToBuilding) {
            workTypeHelper.clearSelection();
        }
    }

    @Override
    protected Map<String, String> buildFormParams() {
        Map<String, String> formMap = super.buildFormParams();
        formMap.put("app_id", String.valueOf(appId));

        return formMap;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnSubmit.setText("\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c");
        // The method reference works as a click listener because validateFiles takes the clicked
        // View.
        btnSubmit.setOnClickListener(this::validateFiles);

        // Only a fresh creation requests the edit data; after a state restore, no request is made
        // here.
        if (savedInstanceState == null) {
            if ( getActivity() instanceof ApiService ) {
                final ApiService apiService = (ApiService) getActivity();
                apiService.loadEditInfo("key.preloader.global", appId, true, this);
            }
        }
    }

    @Override
    public void onDefaultsLoaded(TaskDefaultsResponse response) {
        super.onDefaultsLoaded(response);

        appDetails = response.getDefaults();
        // With the flag off, work types come grouped from this response and are selected here.
        // With it on, both the list and the selection are left to onLookupLoaded.
        restrictToBuilding = response.getFeatureFlags().contains("APP_RESTRICT_TOW_TO_BUILDING");
        if (!restrictToBuilding) {
            workTypeHelper.setGroupedItems(response.getPayload().getWorkTypes());
        }

        buildingHelper.selectById(appDetails.getBuildingId());
        if (!restrictToBuilding) {
            workTypeHelper.selectById(appDetails.getTypeOfWorkId());
        }
        if (appDetails.getBreakdownPlaceId() != null) {
            breakPlaceHelper.selectById(appDetails.getBreakdownPlaceId());
        }

        // An equipment id takes precedence: the break object is then set to the fixed id -7362
        // instead of the stored break-object id.
        if (appDetails.hasEquipmentId()) {
            breakObjectHelper.selectById(-7362L);
        } else if (appDetails.getBreakdownObjectId() != null) {
            breakObjectHelper.selectById(appDetails.getBreakdownObjectId());
        }

        etDescription.setText(appDetails.getDescription());
    }

    @Override
    public void onLookupLoaded(LookupResponse response) {
        super.onLookupLoaded(response);

        // Selections rely on appDetails. If this arrives before onDefaultsLoaded, nothing is
        // selected, and because restrictToBuilding is still false, no work types are loaded
        // either.
        if (response.isOk()) {
            if (restrictToBuilding) {
                workTypeHelper.setItems(response.getPayload().getWorkTypes());
            }
            if (appDetails != null) {
                if (null != appDetails.getPriorityId()) {
                    priorityHelper.selectById(appDetails.getPriorityId());
                }

                if (restrictToBuilding && null != appDetails.getTypeOfWorkId()) {
                    workTypeHelper.selectById(appDetails.getTypeOfWorkId());
                }

                if (null != appDetails.getEquipmentId()) {
                    equipmentHelper.selectById(appDetails.getEquipmentId());
                }

                if (null != appDetails.getWatcherId()) {
                    watcherHelper.selectById(appDetails.getWatcherId());
                }
            }
        }
    }

    @Override
    protected String getLoadingKey() {
        return "AppEdit";
    }
}
