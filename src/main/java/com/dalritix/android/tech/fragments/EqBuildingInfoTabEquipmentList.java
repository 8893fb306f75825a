/*
 * Lists the equipment of one building for the current account, with pull-to-refresh and more rows
 * requested on scroll. Rows come from a database LiveData query observed for the view's lifetime.
 * Loading is handed to the host activity through StatusCallback.setSubscription. The spinner
 * follows the activity-scoped ScreenViewModel flag under "EqBuildInfoTabEqList". onCreate gathers
 * the database, view model, building id and account id, and onCreateView binds the views.
 * onActivityCreated then wires the adapter, listeners and observers before the first load, and
 * tapping a row opens the equipment info screen through ScreenNavigator.
 */
package com.dalritix.android.tech.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.HPRecyclerView;
import com.dalritix.android.api.ScreenNavigator;
import com.dalritix.android.api.StatusCallback;
import com.dalritix.android.viewmodel.ScreenViewModel;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.entity.Equipment2;
import com.dalritix.android.ui.adapter.EquipmentAdapter;

public class EqBuildingInfoTabEquipmentList extends Fragment {
    private long buildingId;

    /**
     * Puts the id under ARG_BUILDING_ID, the key onCreate reads; EqBuildingInfo uses it for its
     * first tab.
     */
    public static Bundle newArguments(long buildingId) {
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_BUILDING_ID, buildingId);
        return arguments;
    }

    private static final String ARG_BUILDING_ID = "equipment.building.info.tab.equipment.list.arg.buillding.id";

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout vSwipeRefresh;
    @BindView(R.id.recyclerView)
    HPRecyclerView vRecyclerView;
    @BindView(R.id.listStub)
    View vListStub;

    private HpDatabase database;
    private ScreenViewModel viewModel;
    private Unbinder unbinder;
    private long accountId;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = HpDatabase.getInstance(requireContext());

        // Scoped to the activity, so every fragment in that activity shares this view model and
        // its keyed loading flags.
        viewModel = new ViewModelProvider(getActivity()).get(ScreenViewModel.class);

        if (getArguments() != null) {
            // Without arguments the id stays 0; a bundle without the key gives -1.
            buildingId = getArguments().getLong(ARG_BUILDING_ID, -1L);
        }

        // The account id from default shared preferences filters the equipment query together with
        // the building id.
        accountId = AppHelper.getApplicationId(PreferenceManager.getDefaultSharedPreferences(requireContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_equipment_list, container, false);
        unbinder = ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        vRecyclerView.setLayoutManager(layoutManager);
        vRecyclerView.setEmptyView(vListStub);

        EquipmentAdapter adapter = new EquipmentAdapter((view) -> onItemClick(view));
        // Declares that getItemId gives each row a lasting id, which RecyclerView uses to match
        // rows across updates.
        adapter.setHasStableIds(true);
        vRecyclerView.bindAdapter(adapter);

        // Requests the next page once the end of the list is reached
        vRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also calls onScrolled with zero deltas after a layout, so this
                // check runs without user scrolling too. With 20 rows and row 19 visible, 19 >= 19
                // holds, so the next request uses offset 20. On an empty list, -1 >= -1 holds and
                // offset 0 is requested. Unlike refresh, this call passes useCache false and no
                // flag.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadEquipment(false, null, adapter.getItemCount());
                }
            }
        });

        // Each change in the stored rows replaces the adapter's list. The observer is bound to the
        // view lifecycle, so it ends in onDestroyView and is added again for a new view.
        database.equipmentDao().getEquipmentList(accountId, buildingId)
                .observe(getViewLifecycleOwner(), adapter::submitList);

        // This key must match the flag passed to loadEquipment on refresh and on first load, or
        // the spinner will not follow those loads.
        viewModel.isLoading("EqBuildInfoTabEqList")
                .observe(getViewLifecycleOwner(), this::setRefreshing);

        vSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        vSwipeRefresh.setOnRefreshListener(() -> {
            loadEquipment(true, "EqBuildInfoTabEqList", 0);
        });

        // Runs only on first creation; after a restore, the stored rows show without a new
        // request.
        if (savedInstanceState == null) {
            loadEquipment(true, "EqBuildInfoTabEqList", 0);
        }
    }

    /**
     * Opens "EquipmentTabInfo" with the tapped row's id, but only when the activity is a
     * ScreenNavigator and the view's tag is an Equipment2.
     */
    private void onItemClick(View view) {
        Object tag = view.getTag();
        if (getActivity() instanceof ScreenNavigator && tag instanceof Equipment2) {
            Bundle bundle = EquipmentInfoFragment.newArguments(((Equipment2) tag).id);
            ((ScreenNavigator) getActivity()).openScreen("EquipmentTabInfo", bundle);
        }
    }

    private void setRefreshing(Boolean flag) {
        // A null flag, as before any value is set, counts as not refreshing.
        vSwipeRefresh.setRefreshing(flag != null && flag);
    }

    /**
     * First load and refresh use offset 0 with useCache true, while the scroll listener passes the
     * current item count as the offset.
     */
    private void loadEquipment(boolean useCache, String flag, long offset) {
        // If getActivity() is not a StatusCallback, nothing is requested and no error is raised.
        if (getActivity() instanceof StatusCallback) {
            ((StatusCallback) getActivity()).setSubscription(buildingId, useCache, flag, offset);
        }
    }
}
