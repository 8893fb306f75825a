/*
 * Shows a paged, pull-to-refresh list of buildings of one type and opens a building screen when an
 * item is tapped. onCreate reads the type from the arguments and gets a BuildingListViewModel from
 * the activity's ViewModelProvider under a key built from that type, so fragments of the same
 * activity share one instance per type. ButterKnife binds the views in onCreateView and clears
 * them in onDestroyView. onActivityCreated runs after binding and wires the adapter, scroll
 * paging, the refresh gesture and the LiveData observers. Tapping an item reads a Long id from the
 * view's tag and asks the host ScreenNavigator to open BuildingItem.
 */
package com.dalritix.android.mng.building.fragment;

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
import com.dalritix.android.api.ScreenNavigator;
import com.dalritix.android.buildings.adapter.BuildingAdapter;
import com.dalritix.android.buildings.viewmodel.BuildingListViewModel;
import com.dalritix.android.viewmodel.factory.ListViewModelFactory;

public class TabBuildingList extends Fragment {

    private Unbinder unbinder;
    /**
     * Building type from the arguments, or -1 when absent; it goes both to the view model factory
     * and to BuildingItem's arguments.
     */
    private int buildingType;

    @BindView(R.id.recyclerView)
    HPRecyclerView recyclerView;

    @BindView(R.id.listStub)
    AppCompatTextView listStub;

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;


    private BuildingListViewModel viewModel;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields so the fragment keeps no views after its view is gone; it
        // needs the unbinder set in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Falls back to -1 when the key is missing from the bundle.
            buildingType = getArguments().getInt("TabBuildingListarg.type", -1);
        } else {
            buildingType = -1;
        }

        ListViewModelFactory listViewModelFactory = new ListViewModelFactory(getActivity().getApplication(), buildingType);
        FragmentActivity activity = getActivity();
        // For type 3 the key is "TabBuildingList3", so tabs of different types get separate view
        // models. A recreated fragment of the same type reuses the existing one, and the factory
        // is used only when no model exists yet for that key.
        viewModel = new ViewModelProvider(activity, listViewModelFactory).get(TabBuildingList.class.getSimpleName()+buildingType, BuildingListViewModel.class);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mng_building_tab_list, container, false);

        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observing with the view lifecycle owner stops delivery when the view is destroyed and
        // avoids stacking observers when the view is recreated.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::setRefreshing);

        BuildingAdapter mAdapter = new BuildingAdapter(this::onItemClick);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(listStub);
        recyclerView.bindAdapter(mAdapter);

        // Requests the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Holds on every scroll callback while the last item is visible, so loadNextPage
                // can be called many times in a row. With 20 items it holds once position 19 is on
                // screen.
                if (layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    viewModel.loadNextPage();
                }
            }
        });
        swiperefresh.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh calls reset on the view model; the spinner is then switched off only
        // through the loading-state observer.
        swiperefresh.setOnRefreshListener(viewModel::reset);


        viewModel.getBuildings().observe(getViewLifecycleOwner(), mAdapter::setBuildings);
    }

    private void onItemClick (View view){
        // Does nothing unless the host is a ScreenNavigator and the tapped view's tag holds a
        // Long, so items with any other tag are ignored.
        if (getActivity() instanceof ScreenNavigator && view.getTag() instanceof Long){
            ((ScreenNavigator)getActivity()).openScreen(BuildingItem.class.getSimpleName(), BuildingItem.createArguments((Long) view.getTag(), buildingType));
        }
    }

    private void setRefreshing(Boolean refreshing) {
        // A null value from LiveData counts as not refreshing, which also avoids unboxing a null
        // Boolean.
        swiperefresh.setRefreshing(refreshing != null && refreshing);
    }
}
