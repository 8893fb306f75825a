/*
 * Lists building summaries for the current account and opens a building's tab screen when a row is
 * tapped. Rows come from a database LiveData query. Loads are requested from the host activity
 * through StatusCallback.setFlag with the key "EqBuildingsList". The same key names the
 * activity-scoped ScreenViewModel flag that drives the refresh spinner. Setup is split across
 * onCreate (database, view model, account id), onCreateView (binding) and onActivityCreated
 * (adapter, observers, listeners and the first load).
 */
package com.dalritix.android.tech.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.dalritix.android.fragment.BaseViewModelFragment;
import com.dalritix.android.viewmodel.ScreenViewModel;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.entity.BuildingSummary;
import com.dalritix.android.ui.adapter.BuildingSummaryAdapter;

public class EqBuildingList extends BaseViewModelFragment {
    @BindView(R.id.recyclerView)
    HPRecyclerView vRecyclerView;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout vSwipeRefresh;
    @BindView(R.id.listStub)
    View vListStub;

    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with the other fragments of
     * the same activity.
     */
    private ScreenViewModel viewModel2;
    private BuildingSummaryAdapter adapter;
    private HpDatabase database;
    private long accountId;
    private Unbinder unbinder;
    private SharedPreferences preferences2;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_equipment_building_list, container, false);
        unbinder = ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = HpDatabase.getInstance(requireContext());

        viewModel2 = new ViewModelProvider(getActivity()).get(ScreenViewModel.class);
        preferences2 = PreferenceManager.getDefaultSharedPreferences(requireContext());
        accountId = AppHelper.getApplicationId(preferences2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        vRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        vRecyclerView.setEmptyView(vListStub);

        adapter = new BuildingSummaryAdapter((view) -> onItemClick(view));
        adapter.setHasStableIds(true);
        vRecyclerView.bindAdapter(adapter);

        // One key serves the loading observer, refresh and first load, and it equals the value
        // getLoadingKey returns.
        final String key = "EqBuildingsList";
        viewModel2.isLoading(key)
                .observe(getViewLifecycleOwner(), this::setRefreshing);

        vSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        // Refresh sends the same request as the first load, and nothing is sent unless the
        // activity is a StatusCallback.
        vSwipeRefresh.setOnRefreshListener(() -> {
            if (getActivity() instanceof StatusCallback) {
                ((StatusCallback) getActivity()).setFlag(true, key);
            }
        });

        // Each change in the stored summaries replaces the adapter's buildings, and the observer
        // ends with the view.
        database.equipmentDao().getBuildingSummaries(accountId)
                .observe(getViewLifecycleOwner(), adapter::setBuildings);

        // Skipped when state is restored, so a rotation reuses the stored rows instead of loading
        // again.
        if (savedInstanceState == null) {
            if (getActivity() instanceof StatusCallback) {
                ((StatusCallback) getActivity()).setFlag(true, key);
            }
        }
    }

    private void onItemClick(View view) {
        Object tag = view.getTag();
        // A click does nothing unless the view carries a BuildingSummary and getActivity() is a
        // ScreenNavigator.
        if (tag instanceof BuildingSummary && getActivity() instanceof ScreenNavigator) {
            BuildingSummary building = (BuildingSummary) tag;

            // Builds the bundle from which EqBuildingInfo.onCreate reads its building id.
            Bundle bundle = EqBuildingInfo.newArguments(building.id);
            ((ScreenNavigator) getActivity()).openScreen("EqBuildingInfo", bundle);
        }
    }

    private void setRefreshing(Boolean flag) {
        // Null, before any loading state is set, counts as not refreshing.
        vSwipeRefresh.setRefreshing(flag != null && flag);
    }

    /**
     * Returns the same string used as the loading key in onActivityCreated.
     */
    @Override
    protected String getLoadingKey() {
        return "EqBuildingsList";
    }
}
