/*
 * Binds and clears the three view fields of TabEquipmentList for ButterKnife. The constructor
 * finds each id in the inflated layout and casts it, failing on a missing or mistyped view. unbind
 * nulls the fields and may be called only once.
 */
package com.dalritix.android.mng.equipment.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPRecyclerView;

public class TabEquipmentList_ViewBinding implements Unbinder {
  private TabEquipmentList target;

  public TabEquipmentList_ViewBinding(TabEquipmentList target, View source) {
    this.target = target;

    // Throws when the id is absent or the view is not a SwipeRefreshLayout, naming the field.
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", HPRecyclerView.class);
    target.listStub = Utils.findRequiredViewAsType(source, R.id.listStub, "field 'listStub'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    TabEquipmentList target = this.target;
    // A repeated unbind throws, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swiperefresh = null;
    target.recyclerView = null;
    target.listStub = null;
  }
}
