/*
 * Shows a building's address, name, contacts, creation date and equipment total from one database
 * summary query. onCreate reads the database, account id and building id, and onCreateView binds
 * the views. onViewCreated then observes the summary, and showBuildingInfo fills the views on each
 * emission.
 */
package com.dalritix.android.tech.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.entity.BuildingSummary;
import com.dalritix.android.base.utils.TimeUtils;

public class EqBuildingInfoTabInfo extends Fragment {
    private long buildingId;

    @BindView(R.id.txtAddress)
    TextView vTxtAddress;
    @BindView(R.id.txtObjName)
    TextView vTxtObjName;
    @BindView(R.id.txtContact)
    TextView vTxtContact;
    @BindView(R.id.txtCreated)
    TextView vTxtCreated;
    @BindView(R.id.txtEqTotal)
    TextView vTxtEqTotal;
    @BindView(R.id.contactGroup)
    Group vContactGroup;

    private Unbinder unbinder;
    private long accountId;
    private HpDatabase database;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_equipment_building_info_tab_info, container, false);
        unbinder = ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = HpDatabase.getInstance(requireContext());
        accountId = AppHelper.getApplicationId(PreferenceManager.getDefaultSharedPreferences(requireContext()));

        if (getArguments() != null) {
            // EqBuildingInfo stores the id under this same literal. A bundle without it gives -1,
            // and no bundle leaves 0.
            buildingId = getArguments().getLong("equipment.building.info.tab.info.arg.building.id", -1L);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Takes the building id first and the account id second. The observer is tied to the view
        // lifecycle, so it stops in onDestroyView before the bound fields are cleared.
        database.equipmentDao().getBuildingSummary(buildingId, accountId)
                .observe(getViewLifecycleOwner(), this::showBuildingInfo);
    }

    private void showBuildingInfo(BuildingSummary buildingSummary) {
        // A null summary, such as when no row matches, leaves the views unchanged.
        if (buildingSummary != null) {
            vTxtAddress.setText(buildingSummary.address);
            vTxtObjName.setText(buildingSummary.name);
            // String.valueOf turns the count into text, because an int passed straight to setText
            // would be read as a string resource id.
            vTxtEqTotal.setText(String.valueOf(buildingSummary.equipmentTotal));

            // The contact group is hidden for null or empty contacts. The text is still set, so it
            // is current whenever the group is shown.
            vContactGroup.setVisibility(buildingSummary.contacts != null && !buildingSummary.contacts.isEmpty()
                    ? View.VISIBLE : View.GONE);
            vTxtContact.setText(buildingSummary.contacts);
            vTxtCreated.setText(TimeUtils.formatDate(buildingSummary.created));
        }
    }
}
