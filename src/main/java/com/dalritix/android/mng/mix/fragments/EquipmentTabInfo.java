/*
 * Displays the details of one piece of equipment decoded from a JSON argument. onCreate reads the
 * string written by newInstance and parses it with Gson. onActivityCreated runs after ButterKnife
 * has bound the views and copies the fields into text views. The serial number and model rows are
 * hidden through their Groups when the value is null. Nothing is filled in when no argument was
 * given.
 */
package com.dalritix.android.mng.mix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.dalritix.android.R;
import com.dalritix.android.api.response.EquipmentInfo;

public class EquipmentTabInfo extends Fragment {
    @BindView(R.id.txtName)
    AppCompatTextView txtName;

    @BindView(R.id.txtCat)
    AppCompatTextView txtCat;

    @BindView(R.id.txtType)
    AppCompatTextView txtType;

    @BindView(R.id.txtBuildingName)
    AppCompatTextView txtBuildingName;

    @BindView(R.id.txtSerial)
    AppCompatTextView txtSerial;

    @BindView(R.id.txtModel)
    AppCompatTextView txtModel;

    @BindView(R.id.txtCreated)
    AppCompatTextView txtCreated;

    @BindView(R.id.modelGroup)
    Group modelGroup;

    @BindView(R.id.serialGroup)
    Group serialGroup;

    /**
     * Decoded from eqInfo in onCreate; stays null without an argument, in which case the views
     * keep their layout defaults.
     */
    private EquipmentInfo equipmentInfo;
    private Unbinder unbinder;
    private String eqInfo;

    /**
     * Returns the argument bundle, whose key must match the one read in onCreate.
     */
    public static Bundle newInstance(String eqInfo) {
        Bundle args = new Bundle();
        args.putString("EquipmentTabInfoparam.eq.info", eqInfo);
        return args;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mng_fragment_equipment_info, container, false);
        unbinder =  ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skips all view updates when no equipment was decoded.
        if (this.equipmentInfo != null) {
            this.txtName.setText(equipmentInfo.getEquipmentName());
            this.txtCat.setText(equipmentInfo.getEquipmentCategory());
            this.txtType.setText(equipmentInfo.getEquipmentType());
            this.txtBuildingName.setText(equipmentInfo.getBuildingName());
            this.txtSerial.setText(equipmentInfo.getSerialNumber());
            this.txtModel.setText(equipmentInfo.getModel());
            this.txtCreated.setText(equipmentInfo.getCreated());
            // Only null hides a row: an empty serial string keeps the row visible with a blank
            // value. Hiding the Group hides each view it references.
            this.serialGroup.setVisibility(equipmentInfo.getSerialNumber() == null ? View.GONE:View.VISIBLE);
            this.modelGroup.setVisibility(equipmentInfo.getModel() == null ? View.GONE:View.VISIBLE);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eqInfo = getArguments().getString("EquipmentTabInfoparam.eq.info", null);
        }

        if (eqInfo != null){
            // Parsing is done once per fragment instance, before any view exists, so recreated
            // views reuse the same object.
            equipmentInfo = new Gson().fromJson(eqInfo, EquipmentInfo.class);
        }
    }


}
