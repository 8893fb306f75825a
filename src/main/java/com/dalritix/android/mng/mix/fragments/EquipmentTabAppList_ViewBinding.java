/*
 * Binds and clears the three view fields of EquipmentTabAppList for ButterKnife. The constructor
 * looks up each id in the inflated layout, failing on a missing view. unbind nulls the fields and
 * may run only once.
 */
package com.dalritix.android.mng.mix.fragments;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPRecyclerView;

public class EquipmentTabAppList_ViewBinding implements Unbinder {
  private EquipmentTabAppList target;

  public EquipmentTabAppList_ViewBinding(EquipmentTabAppList target, View source) {
    this.target = target;

    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe1, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list1, "field 'mRecyclerView'", HPRecyclerView.class);
    // The field is a plain View, so this lookup does no cast and only checks that the id exists.
    target.mListStub = Utils.findRequiredView(source, R.id.stub1, "field 'mListStub'");
  }

  @Override
  public void unbind() {
    EquipmentTabAppList target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefresh = null;
    target.mRecyclerView = null;
    target.mListStub = null;
  }
}
