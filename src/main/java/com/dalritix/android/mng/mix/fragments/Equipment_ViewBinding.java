/*
 * Binds and clears the tab layout and view pager fields of Equipment for ButterKnife. The
 * constructor finds and casts both views, failing if either is missing. unbind nulls them and may
 * run only once.
 */
package com.dalritix.android.mng.mix.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalritix.android.R;

public class Equipment_ViewBinding implements Unbinder {
  private Equipment target;

  public Equipment_ViewBinding(Equipment target, View source) {
    this.target = target;

    // Throws when the id is absent or the view is not a TabLayout.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    Equipment target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
