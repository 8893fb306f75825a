/*
 * Shows the tasks for one piece of equipment and lets the user pull to reload them. onCreate takes
 * ScreenViewModel from the activity and decodes the equipment JSON from the arguments.
 * onActivityCreated observes the loading state under the "EquipmentTabAppList" key, sets up the
 * list and sends a first request. Requests go through the host's ApiService.reportProblem with
 * this fragment as the TasksCallback. Results come back in onTasksLoaded, which hands them to the
 * adapter. Nothing is requested when the host is not an ApiService.
 */
package com.dalritix.android.mng.mix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPRecyclerView;
import com.dalritix.android.api.ApiService;
import com.dalritix.android.viewmodel.ScreenViewModel;
import com.dalritix.android.adapter.application.ApplicationItemAdapter;
import com.dalritix.android.callback.TasksCallback;
import com.dalritix.android.api.response.EquipmentInfo;
import com.dalritix.android.api.response.Task;

import java.util.List;

public class EquipmentTabAppList extends Fragment implements TasksCallback {

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance.
     */
    private ScreenViewModel viewModel;
    private Unbinder unbinder;
    private EquipmentInfo equipmentInfo;
    /**
     * Raw JSON argument; equipmentInfo holds its decoded form and is null when no string was
     * given.
     */
    private String eqInfo;
    private ApplicationItemAdapter adapter;

    @BindView(R.id.swipe1)
    SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.list1)
    HPRecyclerView mRecyclerView;

    @BindView(R.id.stub1)
    View mListStub;


    /**
     * Returns the argument bundle; Equipment's pager passes its own JSON string here.
     */
    public static Bundle newInstance(String eqInfo) {
        Bundle args = new Bundle();
        args.putString("EquipmentTabAppListparam.eq.info", eqInfo);
        return args;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mng_fragment_equipment_app_list, container, false);
        unbinder =  ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The key matches the tag passed to reportProblem below.
        viewModel.getLoadingState("EquipmentTabAppList").observe(getViewLifecycleOwner(), this::setRefreshing);

        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);

        // onTasksLoaded writes into this adapter, so it must exist before the first request is
        // sent further down.
        adapter = new ApplicationItemAdapter(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.bindAdapter(adapter);
        mRecyclerView.setEmptyView(mListStub);

        // Pull-to-refresh repeats the same request as the first load. The spinner is cleared only
        // through the loading-state observer.
        mSwipeRefresh.setOnRefreshListener(() -> {
            if (getActivity() instanceof ApiService){
                ((ApiService)getActivity()).reportProblem(equipmentInfo.getEquipmentId(), "EquipmentTabAppList", this);
            }
        });


        // Sends the first request every time the view is set up, including after the view is
        // recreated.
        if (getActivity() instanceof ApiService){
            ((ApiService)getActivity()).reportProblem(equipmentInfo.getEquipmentId(), "EquipmentTabAppList", this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenuVisibility(true);
        FragmentActivity requireActivity = getActivity();
        // A ViewModelProvider built on the activity returns the same ScreenViewModel to every
        // fragment of that activity.
        viewModel = new ViewModelProvider(requireActivity).get(ScreenViewModel.class);
        if (getArguments() != null) {
            eqInfo = getArguments().getString("EquipmentTabAppListparam.eq.info", null);
        }

        if (eqInfo != null){
            equipmentInfo = new Gson().fromJson(eqInfo, EquipmentInfo.class);
        }
    }

    private void setRefreshing(Boolean refreshing) {
        mSwipeRefresh.setRefreshing(refreshing != null && refreshing);
    }

    /**
     * Метод - обработчик окончания выполнения запроса списка работ по запросу по оборудованию
     *
     * @param taskList  список работ
     */
    @Override
    public void onTasksLoaded(List<Task> taskList) {
        // Replaces the adapter's list with the loaded tasks.
        adapter.setApplications(taskList);
    }
}
