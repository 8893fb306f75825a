/*
 * Shows the details of one equipment record in a tab. onCreate reads the equipment id from the
 * arguments and the current user id from the default shared preferences. onActivityCreated
 * observes the equipment DAO's live record for that pair and renders each emission through
 * showInfo. On first creation only, it also asks a StatusCallback host to load the equipment; that
 * request is separate from the observation. The bound view fields exist only between onCreateView
 * and onDestroyView.
 */
package com.dalritix.android.tech.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalritix.android.R;
import com.dalritix.android.api.StatusCallback;
import com.dalritix.android.base.utils.TimeUtils;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.entity.Equipment2;

public class EquipmentInfoTabInfo extends Fragment {

    @BindView(R.id.txtName)
    AppCompatTextView vTxtName;
    @BindView(R.id.txtModel)
    AppCompatTextView vTxtModel;
    @BindView(R.id.txtSerial)
    AppCompatTextView vTxtSerial;
    @BindView(R.id.txtCreated)
    AppCompatTextView vTxtCreated;
    @BindView(R.id.txtAppActive)
    AppCompatTextView vTxtAppActive;
    @BindView(R.id.txtAppTotal)
    AppCompatTextView vTxtAppTotal;
    @BindView(R.id.serialGroup)
    Group serialGroup;

    private Unbinder unbinder;

    private HpDatabase database;
    /**
     * Stays 0 (the field default) when there is no arguments bundle, and becomes -1 when the
     * bundle lacks the key.
     */
    private long equipmentId;
    private long currentUserId;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view references so the fragment keeps no views after its view is
        // destroyed; a second unbind on the same binding throws.
        unbinder.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equipment_info_tab_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = HpDatabase.getInstance(getContext());
        // The user id is read through AppHelper.getApplicationId and is used together with
        // equipmentId as the query key.
        currentUserId = AppHelper.getApplicationId(PreferenceManager.getDefaultSharedPreferences(getContext()));

        if (getArguments() != null) {
            equipmentId = getArguments().getLong("equipment.info.fragment.tab.info.arg.applicationId", -1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The observer is tied to the view lifecycle, so updates stop when the view is destroyed
        // and never reach the unbound fields; each new view registers a fresh observer.
        database.equipmentDao().getEquipment(equipmentId, currentUserId).observe(getViewLifecycleOwner(), this::showInfo);

        // A restored fragment skips the load request, so a configuration change does not repeat
        // it; the observation above still runs every time.
        if (savedInstanceState == null) {
            if (getActivity() instanceof StatusCallback) {
                ((StatusCallback) getActivity()).loadEquipment(equipmentId);
            }
        }
    }

    /**
     * A null record, meaning no matching row, leaves the views showing whatever they last held.
     */
    private void showInfo(Equipment2 info) {
        if (info != null) {
            // A null or empty serial hides the whole serial group: for example, "" gives GONE, and
            // "A1" gives VISIBLE.
            serialGroup.setVisibility(info.serialNumber != null && !info.serialNumber.isEmpty() ? View.VISIBLE : View.GONE);

            vTxtSerial.setText(info.serialNumber);
            vTxtName.setText(info.name);
            vTxtModel.setText(info.model);
            // The creation value is formatted by TimeUtils.formatDate rather than shown raw.
            vTxtCreated.setText(TimeUtils.formatDate(info.created));
            // Both counts are shown as plain decimal text.
            vTxtAppTotal.setText(String.valueOf(info.appsTotal));
            vTxtAppActive.setText(String.valueOf(info.appsActive));
        }
    }
}
