/*
 * Connects AppItemHolder's pager and tab layout fields to views of an inflated layout, and clears
 * them in unbind. A missing view makes the constructor fail, and unbind works only once.
 */
package com.dalritix.android.mng.application.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalritix.android.R;

public class AppItemHolder_ViewBinding implements Unbinder {
  private AppItemHolder target;

  public AppItemHolder_ViewBinding(AppItemHolder target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.orderInfoViewPager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout =
        Utils.findRequiredViewAsType(source, R.id.orderInfoTabLayout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    AppItemHolder target = this.target;
    // Repeated unbind calls throw, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
