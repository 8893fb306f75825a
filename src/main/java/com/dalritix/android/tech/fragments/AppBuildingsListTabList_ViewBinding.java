/*
 * Binds the three list views of AppBuildingsListTabList from an inflated layout and clears them
 * again, acting as the Unbinder returned by ButterKnife.bind.
 */
package com.dalritix.android.tech.fragments;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPRecyclerView;

public class AppBuildingsListTabList_ViewBinding implements Unbinder {
    private AppBuildingsListTabList target;

    public AppBuildingsListTabList_ViewBinding(AppBuildingsListTabList target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout, and the quoted text names the
        // field in that error.
        target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'vRecyclerView'", HPRecyclerView.class);
        target.vSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'vSwipeRefresh'", SwipeRefreshLayout.class);
        target.vListStub = Utils.findRequiredView(source, R.id.listStub, "field 'vListStub'");
    }

    @Override
    public void unbind() {
        AppBuildingsListTabList target = this.target;
        // Clearing twice throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vRecyclerView = null;
        target.vSwipeRefresh = null;
        target.vListStub = null;
    }
}
