/*
 * Reads application rows from the check-in DAO filtered by equipment and account. Loading is
 * handed to the host activity through StatusCallback.setOptionFor. Each load request carries the
 * key "EquipmentInfoTabApplicationList", and the activity-scoped ScreenViewModel flag under that
 * same key drives the spinner. onCreate gathers the database, view model, account id and equipment
 * id before onActivityCreated wires the list. Tapping a row whose tag is a PhotoCounter opens the
 * application info screen through ScreenNavigator.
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
import com.dalritix.android.tech.db.filter.PhotoCounter;
import com.dalritix.android.ui.adapter.ApplicationAdapter;

/**
 * Lists applications for equipmentId and the current account, with pull-to-refresh.
 */
public class EquipmentInfoTabApplicationList extends Fragment {
    private long equipmentId;

    @BindView(R.id.recyclerView)
    HPRecyclerView vRecyclerView;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout vSwipeRefresh;
    @BindView(R.id.listStub)
    View vListStub;

    private ScreenViewModel viewModel;
    private HpDatabase database;
    private Unbinder unbinder;
    private long accountId;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The key onCreate reads the equipment id from; a caller's bundle must use this exact string.
     */
    private static final String ARG_EQUIPMENT_ID = "equipment.info.fragment.tab.orders.arg.applicationId";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_equipment_info_tab_application_list, container, false);
        unbinder = ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = HpDatabase.getInstance(requireContext());

        // Scoped to the activity, so the loading flag it reports is shared across that activity's
        // fragments.
        viewModel = new ViewModelProvider(getActivity()).get(ScreenViewModel.class);

        // The account id from default shared preferences filters the query in onActivityCreated.
        accountId = AppHelper.getApplicationId(PreferenceManager.getDefaultSharedPreferences(requireContext()));

        // With no arguments, equipmentId stays 0. With a bundle that lacks the key, it becomes
        // -1.
        if (getArguments() != null) {
            equipmentId = getArguments().getLong(ARG_EQUIPMENT_ID, -1L);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        vRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        vRecyclerView.setEmptyView(vListStub);

        ApplicationAdapter adapter = new ApplicationAdapter((view) -> onItemClick(view), null);
        vRecyclerView.bindAdapter(adapter);

        // Takes the equipment id first, then the account id. It is observed with the view
        // lifecycle, so each new view registers afresh and old observers end in onDestroyView.
        database.checkinDao().getApplications(equipmentId, accountId)
                .observe(getViewLifecycleOwner(), adapter::setApplications);

        // Uses the same key as setOptionFor below, so the spinner reflects these loads.
        viewModel.isLoading("EquipmentInfoTabApplicationList")
                .observe(getViewLifecycleOwner(), this::setRefreshing);

        vSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        vSwipeRefresh.setOnRefreshListener(() -> {
            // Refresh sends the same request as the first load. Nothing happens if getActivity() is not a
            // StatusCallback.
            if (getActivity() instanceof StatusCallback) {
                ((StatusCallback) getActivity()).setOptionFor(true, "EquipmentInfoTabApplicationList", equipmentId);
            }
        });

        // Runs only on first creation; a restored fragment keeps showing its stored rows without a
        // new request.
        if (savedInstanceState == null) {
            if (getActivity() instanceof StatusCallback) {
                ((StatusCallback) getActivity()).setOptionFor(true, "EquipmentInfoTabApplicationList", equipmentId);
            }
        }
    }

    private void onItemClick(View view) {
        Object tag = view.getTag();
        // Passes the id of the tag's building field to AppInfo.createArguments for the
        // "AppItemHolderTabInfo" screen. Taps on views without a PhotoCounter tag, or when the
        // activity is not a ScreenNavigator, do nothing.
        if (getActivity() instanceof ScreenNavigator && tag instanceof PhotoCounter) {
            ScreenNavigator screenNavigator = (ScreenNavigator) getActivity();
            Bundle bundle = AppInfo.createArguments(((PhotoCounter) tag).building.id);
            screenNavigator.openScreen("AppItemHolderTabInfo", bundle);
        }
    }

    private void setRefreshing(Boolean flag) {
        // Treats a null flag as false.
        vSwipeRefresh.setRefreshing(flag != null && flag);
    }
}
