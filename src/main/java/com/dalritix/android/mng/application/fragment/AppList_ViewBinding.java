/*
 * Binds the AppList fragment's list, swipe layout, empty-state view and row of filter chips by
 * resource id, and releases them again. The constructor writes each view straight into the
 * fragment's package-visible fields, so those fields stay null until it runs. unbind later sets
 * every one back to null, so the fragment keeps no views from a destroyed layout. One instance
 * serves a single bind and unbind cycle.
 */
package com.dalritix.android.mng.application.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.chip.Chip;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPRecyclerView;

public class AppList_ViewBinding implements Unbinder {
  private AppList target;

  /**
   * Each lookup throws IllegalStateException if the id is missing from source, and the message
   * names the field. findRequiredViewAsType also fails when the view found is not of the given
   * class. vListStub is taken as a plain View, so any view type fits it.
   */
  @UiThread
  public AppList_ViewBinding(AppList target, View source) {
    this.target = target;

    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'vRecyclerView'", HPRecyclerView.class);
    target.vSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'vSwipeRefresh'", SwipeRefreshLayout.class);
    target.vListStub = Utils.findRequiredView(source, R.id.listStub, "field 'vListStub'");
    target.chipCreatedFrom = Utils.findRequiredViewAsType(source, R.id.chipCreatedFrom, "field 'chipCreatedFrom'", Chip.class);
    target.chipCreatedTill = Utils.findRequiredViewAsType(source, R.id.chipCreatedTill, "field 'chipCreatedTill'", Chip.class);
    target.chipPriority = Utils.findRequiredViewAsType(source, R.id.chipPriority, "field 'chipPriority'", Chip.class);
    target.chipExecutor = Utils.findRequiredViewAsType(source, R.id.chipExecutor, "field 'chipExecutor'", Chip.class);
    target.chipContractor = Utils.findRequiredViewAsType(source, R.id.chipContractor, "field 'chipContractor'", Chip.class);
    target.chipStatus = Utils.findRequiredViewAsType(source, R.id.chipStatus, "field 'chipStatus'", Chip.class);
    target.chipBuildingOwner = Utils.findRequiredViewAsType(source, R.id.chipBuildingOwner, "field 'chipBuildingOwner'", Chip.class);
    target.chipBuilding = Utils.findRequiredViewAsType(source, R.id.chipBuilding, "field 'chipBuilding'", Chip.class);
    target.chipWorkType = Utils.findRequiredViewAsType(source, R.id.chipWorkType, "field 'chipWorkType'", Chip.class);
    target.chipAuthor = Utils.findRequiredViewAsType(source, R.id.chipAuthor, "field 'chipAuthor'", Chip.class);
    target.chipMessages = Utils.findRequiredViewAsType(source, R.id.chipMessages, "field 'chipMessages'", Chip.class);
    target.chipAgreement = Utils.findRequiredViewAsType(source, R.id.chipAgreement, "field 'chipAgreement'", Chip.class);
  }

  /**
   * The stored target is cleared first, so a second call finds null and throws instead of
   * repeating the work. The fields are then nulled through the local copy.
   */
  @Override
  @CallSuper
  public void unbind() {
    AppList target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.vRecyclerView = null;
    target.vSwipeRefresh = null;
    target.vListStub = null;
    target.chipCreatedFrom = null;
    target.chipCreatedTill = null;
    target.chipPriority = null;
    target.chipExecutor = null;
    target.chipContractor = null;
    target.chipStatus = null;
    target.chipBuildingOwner = null;
    target.chipBuilding = null;
    target.chipWorkType = null;
    target.chipAuthor = null;
    target.chipMessages = null;
    target.chipAgreement = null;
  }
}
