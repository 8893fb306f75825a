/*
 * Binds AppBuildingInfo's tab layout and view pager to their layout ids and nulls both fields in
 * unbind, which throws if called a second time.
 */
package com.dalritix.android.tech.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalritix.android.R;

public class AppBuildingInfo_ViewBinding implements Unbinder {
  private AppBuildingInfo target;

  @UiThread
  public AppBuildingInfo_ViewBinding(AppBuildingInfo target, View source) {
    this.target = target;

    // Both views are required, so a layout missing either id fails at bind time.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.objectInfoTabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.objectInfoViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AppBuildingInfo target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
