/*
 * Binds and clears the three view fields of TabBuildingList for ButterKnife. The constructor looks
 * up each id in the inflated layout and casts it to the field's type. unbind nulls those fields
 * and may run only once per binding.
 */
package com.dalritix.android.mng.building.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPRecyclerView;

public class TabBuildingList_ViewBinding implements Unbinder {
  private TabBuildingList target;

  public TabBuildingList_ViewBinding(TabBuildingList target, View source) {
    this.target = target;

    // Throws when the id is missing or the view is not an HPRecyclerView, naming the field in the
    // message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", HPRecyclerView.class);
    target.listStub = Utils.findRequiredViewAsType(source, R.id.listStub, "field 'listStub'", AppCompatTextView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TabBuildingList target = this.target;
    // A second call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.listStub = null;
    target.swiperefresh = null;
  }
}
