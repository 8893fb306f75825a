/*
 * Binds AppInfo's view pager and tab layout from the inflated layout and clears both on unbind,
 * acting as the Unbinder that ButterKnife.bind returns.
 */
package com.dalritix.android.tech.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalritix.android.R;

public class AppInfo_ViewBinding implements Unbinder {
    private AppInfo target;

    public AppInfo_ViewBinding(AppInfo target, View source) {
        this.target = target;

        // Both lookups throw if their ids are missing, naming the field in the message.
        target.mViewPager = Utils
                .findRequiredViewAsType(source, R.id.orderInfoViewPager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils
                .findRequiredViewAsType(source, R.id.orderInfoTabLayout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        AppInfo target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;
    }
}
