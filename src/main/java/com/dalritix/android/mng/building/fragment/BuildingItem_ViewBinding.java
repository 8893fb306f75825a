/*
 * Binds BuildingItem's tab strip and pager by id into its fields, and clears them on unbind so the
 * fragment drops them when its view is destroyed.
 */
package com.dalritix.android.mng.building.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalritix.android.R;

public class BuildingItem_ViewBinding implements Unbinder {
  private BuildingItem target;

  @UiThread
  public BuildingItem_ViewBinding(BuildingItem target, View source) {
    // Throws IllegalStateException if either id is absent from source or is bound to a view of
    // another type.
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  /**
   * A second call throws IllegalStateException, because the target is nulled before the fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    BuildingItem target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
