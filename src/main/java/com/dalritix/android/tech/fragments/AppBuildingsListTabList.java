/*
 * Shows the current user's buildings as a list, filtered by a due-date window stored in default
 * shared preferences. onCreate gathers the database, the activity-scoped ScreenViewModel, the
 * preferences and the user id. onActivityCreated then wires the list, the adapter, pull-to-refresh
 * and the first query. Each filter value swaps the observed database LiveData that feeds the
 * adapter. Refreshing is delegated to a host implementing StatusCallback, and the loading state
 * under the tag "AppBuildingsListTabList" drives the spinner.
 */
package com.dalritix.android.tech.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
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
import com.dalritix.android.tech.db.entity.Building;
import com.dalritix.android.tech.db.view.BuildingView;
import com.dalritix.android.ui.adapter.BuildingAdapter;

import java.util.List;

public class AppBuildingsListTabList extends Fragment {

    @BindView(R.id.recyclerView)
    HPRecyclerView vRecyclerView;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout vSwipeRefresh;
    @BindView(R.id.listStub)
    View vListStub;

    private Unbinder unbinder;
    private HpDatabase database;
    private BuildingAdapter adapter;
    private ScreenViewModel viewModel;
    private SharedPreferences preferences;
    /**
     * Query currently feeding the adapter; it is kept so the next applyFilter can detach its
     * observers before replacing it.
     */
    private LiveData<List<BuildingView>> buildingsData;
    private long userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_building_list_tab_list, container, false);
        // Binds the @BindView fields to this view; the returned Unbinder clears them again in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = HpDatabase.getInstance(requireContext());
        // The provider is the host activity, so the ViewModel instance belongs to the activity
        // rather than to this fragment.
        viewModel = new ViewModelProvider(getActivity()).get(ScreenViewModel.class);
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        userId = AppHelper.getApplicationId(preferences);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        vRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        vRecyclerView.setEmptyView(vListStub);

        adapter = new BuildingAdapter(this::onItemClicked);
        adapter.setHasStableIds(true);
        vRecyclerView.bindAdapter(adapter);

        // Observed with the view lifecycle owner, so spinner updates stop once the view is
        // destroyed.
        viewModel.getLoadingState("AppBuildingsListTabList")
                .observe(getViewLifecycleOwner(), this::setRefreshing);

        vSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        // A pull asks the host to reload under this fragment's tag; the spinner is turned off
        // later through the observed loading state.
        vSwipeRefresh.setOnRefreshListener(() -> {
            if (getActivity() instanceof StatusCallback) {
                ((StatusCallback) getActivity()).setOption(true, "AppBuildingsListTabList");
            }
        });

        // A missing preference falls back to 4, which the switch treats as all buildings.
        applyFilter(preferences.getInt("buildings.list.pref.filter", 4));

        // Only a fresh creation asks the host for an initial load; a recreated fragment with saved
        // state skips this request.
        if (savedInstanceState == null && getActivity() instanceof StatusCallback) {
            ((StatusCallback) getActivity()).setOption(true, "AppBuildingsListTabList");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only between onResume and onPause, so filter changes are
        // applied live only while the fragment is resumed.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    // 1 = day, 2 = week, 3 = month, anything else = all buildings
    private void applyFilter(int filter) {
        // Without this removal, the old query would keep pushing its rows into the adapter
        // alongside the new one.
        if (buildingsData != null) {
            buildingsData.removeObservers(this);
        }

        // For example, a stored 2 queries getDueBy(oneWeekFromNow(), userId), while 4 or any value
        // outside 1 to 3 uses getAll.
        switch (filter) {
            case 1:
                buildingsData = database.buildingDao()
                        .getDueBy(AppBuildingsList.oneDayFromNow(), userId);
                break;
            case 2:
                buildingsData = database.buildingDao()
                        .getDueBy(AppBuildingsList.oneWeekFromNow(), userId);
                break;
            case 3:
                buildingsData = database.buildingDao()
                        .getDueBy(AppBuildingsList.oneMonthFromNow(), userId);
                break;
            default:
                buildingsData = database.buildingDao().getAll(userId);
                break;
        }

        // Observed with the fragment itself as owner, so updates continue until the fragment is
        // destroyed, not just its view.
        buildingsData.observe(this, adapter::setBuildings);
    }

    /**
     * Held in a field because SharedPreferences keeps its listeners only weakly; an inline lambda
     * could be garbage collected.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (prefs, key) -> {
                // Other keys in the default preferences are ignored.
                if (key.equals("buildings.list.pref.filter")) {
                    applyFilter(prefs.getInt(key, 4));
                }
            };

    private void onItemClicked(View item) {
        // Rows carry their Building as the view tag. Any other tag, or a host that is not a
        // ScreenNavigator, makes the click do nothing.
        Object data = item.getTag();
        if (data instanceof Building) {
            if (getActivity() instanceof ScreenNavigator) {
                ScreenNavigator navigator = (ScreenNavigator) getActivity();
                navigator.openScreen("AppBuildingInfo",
                        AppBuildingInfo.newArguments(((Building) data).id.longValue()));
            }
        }
    }

    private void setRefreshing(Boolean state) {
        // A null loading state counts as not refreshing.
        vSwipeRefresh.setRefreshing(state != null && state);
    }
}
