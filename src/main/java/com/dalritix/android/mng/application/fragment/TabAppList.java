/*
 * Fragment that shows a paged list of applications for one building and type, fed by an
 * ApplicationListViewModel shared through the activity. onCreate reads the id and type from the
 * arguments and obtains the view model. onActivityCreated wires the list, the empty-state stub,
 * pull-to-refresh and end-of-list paging to it, and observes its loading flag and data.
 * onDestroyView releases the bound views.
 */
package com.dalritix.android.mng.application.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPRecyclerView;
import com.dalritix.android.api.ApiService;
import com.dalritix.android.adapter.application.ApplicationListAdapter;
import com.dalritix.android.applications.viewmodel.ApplicationListViewModel;
import com.dalritix.android.applications.viewmodel.factory.ApplicationListViewModelFactory;

public class TabAppList extends Fragment {

    private Unbinder unbinder;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.recyclerView)
    HPRecyclerView recyclerView;
    @BindView(R.id.listStub)
    AppCompatTextView listStub;

    private ApplicationListViewModel viewModel;

    private long buildingId;
    private int type;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs after the view is torn down. From here until the next onCreateView the bound
        // fields are null.
        unbinder.unbind();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without one of the keys, the id and type keep their default of 0.
        if (getArguments() != null) {
            buildingId = getArguments().getLong("TabAppListarg.building.id");
            type = getArguments().getInt("TabAppListarg.type");
        }
        // This dereferences getActivity(), so it needs the fragment to be attached to an activity.
        ApplicationListViewModelFactory viewModelFactory = new ApplicationListViewModelFactory(getActivity().getApplication(), buildingId, type);
        // The ViewModel is scoped to the activity and keyed by building id, so lists for different
        // buildings stay separate. Type is part of the key too, so two tabs for the same building
        // but different types get their own instances.
        viewModel = new ViewModelProvider(getActivity(), viewModelFactory).get("TabAppList" + buildingId + "_" + type, ApplicationListViewModel.class);
    }

    /**
     * Builds the bundle that onCreate reads, and the keys have to match the ones read there
     * exactly.
     */
    public static Bundle createArguments(long buildingId, int type) {
        final Bundle args = new Bundle();
        args.putLong("TabAppListarg.building.id", buildingId);
        args.putInt("TabAppListarg.type", type);
        return args;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mng_tab_application_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ApplicationListAdapter adapter = new ApplicationListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(listStub);
        recyclerView.bindAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Asks for the next page once the last item is visible. For example, with 20 items
                // this happens when position 19 shows. Every scroll event while the end stays in
                // view calls it again. With an empty adapter both sides are -1, because
                // findLastVisibleItemPosition returns NO_POSITION, so any scroll callback also
                // requests a page.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    if (getActivity() instanceof ApiService) {
                        viewModel.loadNextPage();
                    }
                }
            }
        });
        //swipe-refresh
        swiperefresh.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh only calls reset. The spinner then follows the loading state observed
        // below.
        swiperefresh.setOnRefreshListener(() -> viewModel.reset());
        //view-model
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::setRefreshing);//[true, false] events
        // Both observers are tied to the view lifecycle, so they stop with the view and are added
        // again each time onActivityCreated runs.
        viewModel.getApplications().observe(getViewLifecycleOwner(), adapter::setApplications);
    }

    private void setRefreshing(Boolean isRefreshing) {
        // A null value counts as not refreshing.
        swiperefresh.setRefreshing(isRefreshing != null && isRefreshing);
    }
}
