/*
 * Connects TabAppHistory's list and empty-stub views. The constructor throws if either view is
 * missing, and unbind nulls both fields, throwing if it is repeated.
 */
package com.dalritix.android.tech.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPRecyclerView;

public class TabAppHistory_ViewBinding implements Unbinder {
  private TabAppHistory target;

  public TabAppHistory_ViewBinding(TabAppHistory target, View source) {
    this.target = target;

    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'vRecyclerView'", HPRecyclerView.class);
    // The stub is fetched as a plain View without a type check.
    target.vListStub = Utils.findRequiredView(source, R.id.listStub, "field 'vListStub'");
  }

  @Override
  public void unbind() {
    TabAppHistory target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRecyclerView = null;
    target.vListStub = null;
  }
}
