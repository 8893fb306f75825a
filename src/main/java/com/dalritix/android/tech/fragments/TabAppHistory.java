/*
 * Shows the history entries of one application as a list, with the newest at the bottom. onCreate
 * reads the id from the arguments. onActivityCreated binds a live historyDao query to
 * HistoryAdapter and jumps to the last item on each emission. On first creation only, it calls
 * loadHistory on a StatusCallback host or, for an ApiService host, deleteApp with the same id.
 */
package com.dalritix.android.tech.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalritix.android.R;
import com.dalritix.android.api.ApiService;
import com.dalritix.android.api.StatusCallback;
import com.dalritix.android.base.utils.HPRecyclerView;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.ui.adapter.HistoryAdapter;

public class TabAppHistory extends Fragment {

    @BindView(R.id.recyclerView)
    HPRecyclerView vRecyclerView;
    @BindView(R.id.listStub)
    View vListStub;


    private Unbinder unbinder;

    private HpDatabase database;
    /**
     * Stays 0 without an arguments bundle, and becomes -1 if the key is missing.
     */
    private long applicationId;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application_info_tab_history, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = HpDatabase.getInstance(getContext());

        if (getArguments() != null) {
            applicationId = getArguments().getLong("application.info.tab.history.arg.application.applicationId", -1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps the list anchored at its last item.
        layoutManager.setStackFromEnd(true);
        vRecyclerView.setLayoutManager(layoutManager);
        vRecyclerView.setEmptyView(vListStub);

        HistoryAdapter adapter = new HistoryAdapter();
        vRecyclerView.bindAdapter(adapter);

        database.historyDao().getByApplicationIdLive(applicationId).observe(getViewLifecycleOwner(), it -> {
            adapter.setItems(it);
            // Jumps without animation to the last item on every update; for example, 12 items give
            // position 11.
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        });

        // A restored fragment makes no host call and relies on the live query.
        if (savedInstanceState == null) {
            if (getActivity() instanceof StatusCallback) {
                ((StatusCallback) getActivity()).loadHistory(applicationId);
            } else if (getActivity() instanceof ApiService) {
                ((ApiService) getActivity()).deleteApp(applicationId);
            }
        }
    }
}
