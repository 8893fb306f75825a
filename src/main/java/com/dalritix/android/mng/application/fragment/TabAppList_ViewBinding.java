/*
 * Binds TabAppList's swipe layout, list and empty-state text view by id into its fields, and nulls
 * them on unbind. A missing or wrongly typed view makes the constructor throw
 * IllegalStateException.
 */
package com.dalritix.android.mng.application.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPRecyclerView;

public class TabAppList_ViewBinding implements Unbinder {
  private TabAppList target;

  @UiThread
  public TabAppList_ViewBinding(TabAppList target, View source) {
    this.target = target;

    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", HPRecyclerView.class);
    target.listStub = Utils.findRequiredViewAsType(source, R.id.listStub, "field 'listStub'", AppCompatTextView.class);
  }

  /**
   * Works once per binding. The target is cleared before the fields, so a repeated call throws
   * instead of clearing again.
   */
  @Override
  @CallSuper
  public void unbind() {
    TabAppList target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.swiperefresh = null;
    target.recyclerView = null;
    target.listStub = null;
  }
}
