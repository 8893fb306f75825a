/*
 * Shows a paged, pull-to-refresh equipment list for one building and type. onCreate reads the
 * building id and type from the bundle built by newInstance. It then gets an EquipmentViewModel
 * from the activity's ViewModelProvider under a key combining both, so each building and type pair
 * has its own instance. Views are bound in onCreateView, wired in onActivityCreated and unbound in
 * onDestroyView. Scrolling to the end asks for the next page, pulling down calls reload, and two
 * LiveData streams feed the spinner and the adapter.
 */
package com.dalritix.android.mng.equipment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPRecyclerView;
import com.dalritix.android.api.ApiService;
import com.dalritix.android.equipment.adapter.EquipmentListAdapter;
import com.dalritix.android.equipment.viewmodel.EquipmentViewModel;
import com.dalritix.android.equipment.viewmodel.factory.EquipmentViewModelFactory;

public class TabEquipmentList extends Fragment {

    private Unbinder unbinder;
    /**
     * Stays 0 when there are no arguments; Bundle getters also return 0 for a missing key.
     */
    private long buildingId;
    private int type;

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;

    @BindView(R.id.recyclerView)
    HPRecyclerView recyclerView;

    @BindView(R.id.listStub)
    AppCompatTextView listStub;

    private EquipmentViewModel viewModel;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // These keys must match the ones written by newInstance.
            buildingId = getArguments().getLong("TabEquipmentListarg.building.id");
            type = getArguments().getInt("TabEquipmentListarg.type");
        }

        EquipmentViewModelFactory listViewModelFactory = new EquipmentViewModelFactory(getActivity().getApplication(), buildingId, type);
        FragmentActivity activity = getActivity();
        // The key varies with buildingId and type, e.g. "TabEquipmentList42_1".
        viewModel = new ViewModelProvider(activity, listViewModelFactory).get(TabEquipmentList.class.getSimpleName()+buildingId+"_"+type, EquipmentViewModel.class);
    }

    /**
     * Returns an argument bundle, not a fragment, and the caller attaches it with setArguments.
     */
    public static Bundle newInstance(long id, int type) {
        Bundle args = new Bundle();
        args.putLong("TabEquipmentListarg.building.id", id);
        args.putInt("TabEquipmentListarg.type", type);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mng_tab_equipment_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EquipmentListAdapter mAdapter = new EquipmentListAdapter();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(listStub);
        recyclerView.bindAdapter(mAdapter);

        // Requests the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging also requires the host activity to be an ApiService; otherwise reaching
                // the end loads nothing. With 15 items it holds once position 14 is visible, and
                // it keeps holding on later scroll callbacks.
                if (layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1 && getActivity() instanceof ApiService){
                    viewModel.loadNextPage();
                }
            }
        });

        swiperefresh.setColorSchemeResources(R.color.colorAccent);

        // Pull-to-refresh calls reload, and the spinner state comes back through
        // getLoadingLiveData.
        swiperefresh.setOnRefreshListener(viewModel::reload);

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again for a new view.
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), this::setRefreshing);
        viewModel.getEquipmentLiveData().observe(getViewLifecycleOwner(), mAdapter::setItems);
    }

    private void setRefreshing(Boolean refreshing) {
        // A null value counts as not refreshing, which also avoids unboxing null.
        swiperefresh.setRefreshing(refreshing != null && refreshing);
    }
}
