/*
 * Fills EqBuildingInfoTabEquipmentList's swipe layout, list and empty-state stub by looking up
 * required ids in the inflated view, and clears those fields on unbind. unbind drops the target
 * reference first, so a second call throws IllegalStateException.
 */
package com.dalritix.android.tech.fragments;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPRecyclerView;

public class EqBuildingInfoTabEquipmentList_ViewBinding implements Unbinder {
  private EqBuildingInfoTabEquipmentList target;

  public EqBuildingInfoTabEquipmentList_ViewBinding(EqBuildingInfoTabEquipmentList target,
      View source) {
    this.target = target;

    // A required, typed lookup: a layout that lacks the id, or holds it with another view class,
    // fails here rather than later.
    target.vSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'vSwipeRefresh'", SwipeRefreshLayout.class);
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'vRecyclerView'", HPRecyclerView.class);
    target.vListStub = Utils.findRequiredView(source, R.id.listStub, "field 'vListStub'");
  }

  @Override
  public void unbind() {
    EqBuildingInfoTabEquipmentList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vSwipeRefresh = null;
    target.vRecyclerView = null;
    target.vListStub = null;
  }
}
