/*
 * Connects AppBuildingsList to its inflated layout. It fills the tab layout, pager and filter
 * container fields, and wires four filter buttons (all, day, week, month) so each click calls the
 * matching handler on the fragment. The buttons are also kept in this object's own fields, which
 * lets unbind detach their click listeners after the fragment's references are already set to
 * null. Each binding object serves one bind, and a second unbind throws.
 */
package com.dalritix.android.tech.fragments;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalritix.android.R;

public class AppBuildingsList_ViewBinding implements Unbinder {
    private AppBuildingsList target;

    /**
     * Private copies of the button views, kept so unbind can still reach them once the target
     * fields are cleared.
     */
    private View filterAllButton;
    private View filterDayButton;
    private View filterWeekButton;
    private View filterMonthButton;

    public AppBuildingsList_ViewBinding(AppBuildingsList target, View source) {
        this.target = target;

        target.vTabLayout = Utils
                .findRequiredViewAsType(source, R.id.tabLayout, "field 'vTabLayout'", TabLayout.class);
        target.vViewPager = Utils
                .findRequiredViewAsType(source, R.id.viewPager, "field 'vViewPager'", ViewPager.class);
        target.vFilterContainer = Utils.findRequiredViewAsType(
                source, R.id.filterContainer, "field 'vFilterContainer'", ViewGroup.class);
        // Required view: a missing filterAll id throws, and the description names both the field
        // and the click method.
        View filterAllButton = Utils.findRequiredView(
                source, R.id.filterAll, "field 'vFilterBtnAll' and method 'onBtnFilterAllClick'");
        target.vFilterBtnAll = filterAllButton;
        this.filterAllButton = filterAllButton;

        // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread
        // has run, so a fast double tap triggers a single filter change.
        filterAllButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBtnFilterAllClick(clickedView);
            }
        });

        // Same pattern as the all button: the target field, a private copy and a debounced
        // handler.
        View filterDayButton = Utils.findRequiredView(
                source, R.id.filterDay, "field 'vFilterBtnDay' and method 'onBtnFilterDayClick'");
        target.vFilterBtnDay = filterDayButton;
        this.filterDayButton = filterDayButton;

        filterDayButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBtnFilterDayClick(clickedView);
            }
        });

        View filterWeekButton = Utils.findRequiredView(
                source, R.id.filterWeek, "field 'vFilterBtnWeek' and method 'onBtnFilterWeekClick'");
        target.vFilterBtnWeek = filterWeekButton;
        this.filterWeekButton = filterWeekButton;

        filterWeekButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBtnFilterWeekClick(clickedView);
            }
        });

        View filterMonthButton = Utils.findRequiredView(
                source, R.id.filterMonth, "field 'vFilterBtnMonth' and method 'onBtnFilterMonthClick'");
        target.vFilterBtnMonth = filterMonthButton;
        this.filterMonthButton = filterMonthButton;

        filterMonthButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBtnFilterMonthClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        AppBuildingsList target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Setting target to null first makes any later unbind call fail fast.
        this.target = null;

        target.vTabLayout = null;
        target.vViewPager = null;
        target.vFilterContainer = null;
        target.vFilterBtnAll = null;
        target.vFilterBtnDay = null;
        target.vFilterBtnWeek = null;
        target.vFilterBtnMonth = null;

        // Removing the listeners drops the anonymous classes that capture target, so the views no
        // longer reference the fragment.
        filterAllButton.setOnClickListener(null);
        filterAllButton = null;
        filterDayButton.setOnClickListener(null);
        filterDayButton = null;
        filterWeekButton.setOnClickListener(null);
        filterWeekButton = null;
        filterMonthButton.setOnClickListener(null);
        filterMonthButton = null;
    }
}
