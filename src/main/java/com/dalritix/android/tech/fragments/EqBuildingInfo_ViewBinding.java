/*
 * Looks up EqBuildingInfo's ViewPager and TabLayout as required, typed views when bound, and sets
 * them to null on unbind. unbind clears the target reference first, so a second call throws
 * IllegalStateException instead of touching the fragment again.
 */
package com.dalritix.android.tech.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalritix.android.R;

public class EqBuildingInfo_ViewBinding implements Unbinder {
  private EqBuildingInfo target;

  public EqBuildingInfo_ViewBinding(EqBuildingInfo target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    EqBuildingInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
