/*
 * Shows one building's applications in a list the user can pull to refresh, switch between active
 * and closed applications, and close several at once with a required comment. The chosen filter is
 * stored in default SharedPreferences under PREF_FILTER. The filter buttons only write that value.
 * The preference listener, registered only between onResume and onPause, calls loadApplications,
 * which swaps the Room LiveData that feeds the adapter. Refreshing is delegated to the hosting
 * activity through StatusCallback. The spinner follows the activity-scoped ScreenViewModel loading
 * state stored under the same key string. Checking rows replaces the filter bar with a close-all
 * box, and its dialog inserts one ResourceRef per checked application.
 */
package com.dalritix.android.tech.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalritix.android.R;
import com.dalritix.android.api.ScreenNavigator;
import com.dalritix.android.api.StatusCallback;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.HPRecyclerView;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.entity.ResourceRef;
import com.dalritix.android.tech.db.filter.PhotoCounter;
import com.dalritix.android.ui.adapter.ApplicationAdapter;
import com.dalritix.android.viewmodel.ScreenViewModel;

import com.dalritix.android.base.utils.TimeUtils;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * Registers itself as the adapter's SelectionListener, so checkbox changes in the list arrive at
 * onSelectionChanged.
 */
public class AppBuildingInfoTabApplicationList extends Fragment implements ApplicationAdapter.SelectionListener {
    /**
     * A stored value of 2 selects closed applications; any other value, including the default 1,
     * selects active ones.
     */
    public static final String PREF_FILTER = "building.info.tab.application.list.pref.filter";
    /**
     * Read with a default of -1, so a bundle without this key gives buildingId -1, while having no
     * bundle at all leaves it 0.
     */
    public static final String ARG_BUILDING_ID = "building.info.tab.application.list.arg.building.applicationId";

    private ScreenViewModel viewModel;
    private Unbinder unbinder;
    private SharedPreferences prefs;
    @BindView(R.id.recyclerView) HPRecyclerView vRecyclerView;
    @BindView(R.id.swiperefresh) SwipeRefreshLayout vSwipeRefresh;
    @BindView(R.id.filterContainer) ViewGroup vFilterContainer;
    @BindView(R.id.filterBtnClosed) View vFilterBtnClosed;
    @BindView(R.id.filterBtnActive) View vFilterBtnActive;
    @BindView(R.id.listStub) View vListStub;
    @BindView(R.id.closeAllBox) View vCloseAllBox;
    @BindView(R.id.txtCloseAll) TextView vTxtCloseAll;

    private HpDatabase database;
    private long buildingId;
    private long userId;
    private LinearLayoutManager layoutManager;
    private ApplicationAdapter adapter;
    private LiveData<List<PhotoCounter>> applicationsLiveData;
    /**
     * Reacts only to the filter key; changes to other keys in the same preferences file are
     * ignored. A missing value reads as 1, which means active.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = (sharedPreferences, key) -> {
        if(key.equals(PREF_FILTER)) {
            this.loadApplications(sharedPreferences.getInt(key, 1));
        }
    };

    public AppBuildingInfoTabApplicationList() {}

    /**
     * Removing the old observers first stops the previous query from pushing rows into the adapter
     * after a switch. Without this, switching from active to closed would leave both queries
     * writing into the same adapter. Observers are tied to the fragment's lifecycle, not its
     * view's, so they stay until they are replaced here. Needs database, adapter and buildingId to
     * be set already, so it is first called at the end of setup in onActivityCreated.
     */
    private void loadApplications(int filter) {
        if (applicationsLiveData != null) {
            applicationsLiveData.removeObservers(this);
        }
        if(filter != 2) {
            applicationsLiveData = database.checkinDao().getActiveApplications(buildingId, userId);
        } else {
            applicationsLiveData = database.checkinDao().getClosedApplications(buildingId, userId);
        }
        applicationsLiveData.observe(this, adapter::setApplications);
    }

    /**
     * Releases the ButterKnife binding made in onCreateView; each bind must be matched by exactly
     * one unbind, because a second unbind throws.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override public void onPause() {
        super.onPause();
        // Because the listener is attached only while the fragment is resumed, the filter writes
        // made during onActivityCreated do not cause a second load, and changes made while paused
        // do not reach this listener.
        prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
    }

    @Override public void onResume() {
        super.onResume();
        prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_building_info_tab_application_list,
                container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = HpDatabase.getInstance(requireContext());
        // Scoped to the activity, so the loading state and count are shared with other fragments
        // in the same activity.
        viewModel = new ViewModelProvider(getActivity()).get(ScreenViewModel.class);

        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // userId comes from preferences, not from fragment arguments.
        userId = AppHelper.getApplicationId(prefs);

        // With no arguments, buildingId stays 0. It is passed unchanged into the queries and into
        // the refresh requests.
        if (getArguments() != null) {
            buildingId = getArguments().getLong(ARG_BUILDING_ID, -1);
        }
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        layoutManager = new LinearLayoutManager(requireContext());
        vRecyclerView.setLayoutManager(layoutManager);
        vRecyclerView.setEmptyView(vListStub);
        // Row clicks go to onApplicationClick, and passing this as the SelectionListener sends
        // checkbox changes to onSelectionChanged; the stub is set as the list's empty view.
        adapter = new ApplicationAdapter(this::onApplicationClick, this);
        vRecyclerView.bindAdapter(adapter);

        viewModel.count.setValue(2);
        // Uses the same key string as the setFlagFor calls below, and the spinner shows only while
        // that state is true.
        viewModel.getLoadingState("AppBuildingInfoTabApplicationList")
                .observe(getViewLifecycleOwner(), this::setRefreshing);

        vSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        // A pull only asks the activity to refresh; the spinner stops only when setRefreshing
        // receives a false or null state. If the activity does not implement StatusCallback, the
        // pull never stops the spinner.
        vSwipeRefresh.setOnRefreshListener(() -> {
            if (getActivity() instanceof StatusCallback) {
                StatusCallback callback = (StatusCallback) getActivity();
                callback.setFlagFor(true, "AppBuildingInfoTabApplicationList", buildingId);
            }
        });

        // Loads directly because the preference listener is not registered until onResume. The
        // performClick calls below then only mark the matching button and write back the same
        // value.
        int filter = prefs.getInt(PREF_FILTER, 1);
        loadApplications(filter);

        if(filter != 2) {
            vFilterBtnActive.performClick();
        } else {
            vFilterBtnClosed.performClick();
        }

        // A refresh is requested only on first creation; nothing is requested after recreation
        // from saved state.
        if (savedInstanceState == null) {
            if (getActivity() instanceof StatusCallback) {
                StatusCallback callback = (StatusCallback) getActivity();
                callback.setFlagFor(true, "AppBuildingInfoTabApplicationList", buildingId);
            }
        }
    }

    /**
     * Clears the selected state on every child of the container before marking this one, so
     * exactly one filter button appears selected.
     */
    @OnClick void onBtnFilterActiveClick(View v) {
        vFilterContainer.dispatchSetSelected(false);
        v.setSelected(true);
        // While the fragment is resumed, this write reaches prefsChangeListener, which reloads the
        // list as active applications.
        prefs.edit().putInt(PREF_FILTER, 1).apply();
    }

    @OnClick void onBtnFilterClosedClick(View v) {
        vFilterContainer.dispatchSetSelected(false);
        v.setSelected(true);
        prefs.edit().putInt(PREF_FILTER, 2).apply();
    }

    /**
     * Rows carry their PhotoCounter as the view tag; clicks on views with any other tag do
     * nothing. Opens the info screen with arguments built from the building id.
     */
    private void onApplicationClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof PhotoCounter) {
            PhotoCounter p = (PhotoCounter) tag;
            if (getActivity() instanceof ScreenNavigator) {
                ScreenNavigator callback = (ScreenNavigator) getActivity();
                callback.openScreen("AppItemHolderTabInfo", AppInfo.createArguments(p.building.id));
            }
        }
    }

    /**
     * A null loading state counts as not refreshing.
     */
    private void setRefreshing(Boolean b) {
        vSwipeRefresh.setRefreshing(b != null && b);
    }

    /**
     * Example: checking 3 rows shows "Выбрано: 3" and puts the close-all box in place of the
     * filter bar; unchecking back to 0 restores the filter bar.
     */
    @Override
    public void onSelectionChanged() {
        int selected = adapter.countChecked();
        vTxtCloseAll.setText(String.format("Выбрано: %d", selected));
        if(selected > 0) {
            vCloseAllBox.setVisibility(View.VISIBLE);
            vFilterContainer.setVisibility(View.GONE);
        } else {
            vCloseAllBox.setVisibility(View.GONE);
            vFilterContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * clearSelection resets the adapter's checked state, and notifyDataSetChanged redraws every
     * row so the check marks match it.
     */
    @OnClick
    public void onBtnSelectionCancelClick() {
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        vCloseAllBox.setVisibility(View.GONE);
        vFilterContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after the dialog is shown, because getButton returns null before then. Setting the
     * positive button's listener directly replaces the dialog's automatic dismiss, so an empty
     * comment shows a toast and leaves the dialog open.
     */
    public void setupCloseAllDialog(AlertDialog dialog, AppCompatEditText input, DialogInterface dI) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((v) -> {
            if(input.getEditableText().toString().equals("")) {
                Toast.makeText(requireContext(), "Комментарий обязателен", Toast.LENGTH_SHORT).show();
            } else {
                // Walks every adapter row and checks its state by building id. Each checked row
                // gets its own ResourceRef, with the comment as its label and the current time in
                // seconds.
                for(int i = 0; i < adapter.getItemCount(); i++) {
                    PhotoCounter application = adapter.getItem(i);
                    if(adapter.isChecked(application.building.id)) {
                        ResourceRef resourceRef = new ResourceRef();
                        resourceRef.ownerId = application.building.localId;
                        resourceRef.buildingId = application.building.id;
                        resourceRef.equipmentId = 5L;
                        resourceRef.createdAt = TimeUtils.nowSeconds();
                        resourceRef.label = input.getText().toString();
                        // Each insert runs on its own new single-thread executor, so inserts for
                        // several rows have no fixed order relative to each other.
                        Executors.newSingleThreadExecutor().execute(() -> database.checkinDao().insert(resourceRef));
                    }
                }
                // Clears the selection and restores the filter bar before closing the dialog.
                onBtnSelectionCancelClick();
                dialog.dismiss();
            }
        });
    }
}
