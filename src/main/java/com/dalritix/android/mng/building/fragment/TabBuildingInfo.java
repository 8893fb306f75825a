/*
 * Fragment that shows one building's details: active flag, manager, name, address, contacts and
 * creation time. onCreate reads the building id and gets a BuildingInfoViewModel through
 * DetailViewModelFactory. onActivityCreated observes the view model's loading flag to toggle the
 * progress overlay, and its building to fill the text views. The observers use the view lifecycle,
 * so updates stop once the view is destroyed.
 */
package com.dalritix.android.mng.building.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalritix.android.R;
import com.dalritix.android.buildings.model.Building;
import com.dalritix.android.buildings.viewmodel.BuildingInfoViewModel;
import com.dalritix.android.viewmodel.factory.DetailViewModelFactory;
import com.dalritix.android.base.utils.TimeUtils;

public class TabBuildingInfo extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.progressLayout)
    View mProgressLayout;
    @BindView(R.id.tvActive)
    AppCompatTextView tvActive;
    @BindView(R.id.tvManager)
    AppCompatTextView tvManager;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.tvAddress)
    AppCompatTextView tvAddress;
    @BindView(R.id.tvContact)
    AppCompatTextView tvContact;
    @BindView(R.id.tvCreated)
    AppCompatTextView tvCreated;
    @BindView(R.id.contactGroup)
    Group contactGroup;

    private long buildingId;
    private BuildingInfoViewModel viewModel;

    public static Bundle createArguments(long buildingId) {
        final Bundle args = new Bundle();
        args.putLong("TabBuildingInfoarg.building.id", buildingId);
        return args;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the argument, buildingId stays 0, and that 0 is passed on to the factory and the
        // key.
        if (getArguments() != null) {
            buildingId = getArguments().getLong("TabBuildingInfoarg.building.id");
        }

        DetailViewModelFactory viewModelFactory = new DetailViewModelFactory(getActivity().getApplication(), buildingId );
        // Scoped to this fragment rather than the activity, unlike TabAppList, so the view model
        // survives configuration changes but goes when the fragment is finally destroyed. The key
        // carries the id, for example TabBuildingInfo42 for id 42.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(
                "TabBuildingInfo" + buildingId,
                BuildingInfoViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mng_building_item_tab_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::showProgress); //[true, false] events
        viewModel.getBuilding().observe(getViewLifecycleOwner(), this::showBuildingInfo);
    }

    private void showProgress(Boolean show) {
        // Null counts as hidden, and GONE also frees the overlay's layout space.
        mProgressLayout.setVisibility(show != null && show ? View.VISIBLE : View.GONE);
    }

    private void showBuildingInfo(Building building) {
        // Expects a non-null building, since every field is read from it directly.
        tvActive.setText(building.isActive() ? R.string.yes : R.string.no);
        tvManager.setText(building.getBuildingManager());
        tvName.setText(building.getName());
        tvAddress.setText(building.getAddress());
        // The contact group is only ever made visible here. Null or empty contacts leave it as the
        // line below sets it: hidden.
        contactGroup.setVisibility(View.GONE);
        if (building.getContacts() != null && !building.getContacts().isEmpty()) {
            tvContact.setText(building.getContacts());
            contactGroup.setVisibility(View.VISIBLE);
        }
        tvCreated.setText(TimeUtils.format(building.getCreated()));
    }
}
