/*
 * Hosts a pager with two tabs, a building list and a map, under a shared time-range filter bar.
 * The choice is stored in default SharedPreferences under "buildings.list.pref.filter" as 1 for
 * day, 2 for week, 3 for month or 4 for all. This fragment reads the value only to restore the
 * selected button in onActivityCreated; otherwise its buttons just write it. The static helpers
 * give the matching cutoffs in seconds from now.
 */
package com.dalritix.android.tech.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.dalritix.android.R;
import com.dalritix.android.fragment.BaseViewModelFragment;

import com.dalritix.android.base.utils.TimeUtils;

public class AppBuildingsList extends BaseViewModelFragment {
    @Override protected String getLoadingKey() {
        return "AppBuildingsList";
    }

    private Unbinder unbinder;
    private SharedPreferences prefs;

    @BindView(R.id.tabLayout) TabLayout vTabLayout;
    @BindView(R.id.viewPager) ViewPager vViewPager;
    @BindView(R.id.filterContainer) ViewGroup vFilterContainer;
    @BindView(R.id.filterAll) View vFilterBtnAll;
    @BindView(R.id.filterDay) View vFilterBtnDay;
    @BindView(R.id.filterWeek) View vFilterBtnWeek;
    @BindView(R.id.filterMonth) View vFilterBtnMonth;

    public AppBuildingsList() {}

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                       Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_building_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prefs must be ready before onActivityCreated, which reads the stored filter and triggers
        // the click handlers that write it.
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
    }

    /**
     * All four filter handlers follow the same steps: deselect every button in the container,
     * select this one, and store its code.
     */
    @OnClick void onBtnFilterAllClick(View v) {
        vFilterContainer.dispatchSetSelected(false);
        v.setSelected(true);
        prefs.edit().putInt("buildings.list.pref.filter", 4).apply();
    }

    @OnClick void onBtnFilterDayClick(View v) {
        vFilterContainer.dispatchSetSelected(false);
        v.setSelected(true);
        prefs.edit().putInt("buildings.list.pref.filter", 1).apply();
    }

    @OnClick void onBtnFilterWeekClick(View v) {
        vFilterContainer.dispatchSetSelected(false);
        v.setSelected(true);
        prefs.edit().putInt("buildings.list.pref.filter", 2).apply();
    }

    @OnClick void onBtnFilterMonthClick(View v) {
        vFilterContainer.dispatchSetSelected(false);
        v.setSelected(true);
        prefs.edit().putInt("buildings.list.pref.filter", 3).apply();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The default, and any stored value other than 1 to 3, falls back to All. performClick
        // both marks the button selected and writes the code back.
        int filter = prefs.getInt("buildings.list.pref.filter", 4);
        switch (filter) {
            case 1: {
                vFilterBtnDay.performClick();
                break;
            }
            case 2: {
                vFilterBtnWeek.performClick();
                break;
            }
            case 3: {
                vFilterBtnMonth.performClick();
                break;
            }
            default: {
                vFilterBtnAll.performClick();
                break;
            }
        };

        // Uses the child fragment manager because the pages are nested inside this fragment and
        // must follow its lifecycle.
        vViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        vTabLayout.setupWithViewPager(vViewPager);
    }

    static long oneDayFromNow() {
        // 86400 seconds is 24 hours.
        return TimeUtils.nowSeconds() + 86400;
    }

    static long oneWeekFromNow() {
        // 604800 seconds is 7 × 86400, seven days.
        return TimeUtils.nowSeconds() + 604800;
    }

    static long oneMonthFromNow() {
        // 2592000 seconds is 30 × 86400, a fixed 30 days rather than a calendar month.
        return TimeUtils.nowSeconds() + 2592000;
    }

    /**
     * The page count comes from tabTitles, so adding a title needs a matching case in getItem.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private final String[] tabTitles = {"Объекты", "Карта"};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 is the map; position 0 and any other position give the building list.
            switch (position) {
                case 1:
                    return new BuildingsMapFragment();
                default:
                    return new AppBuildingsListTabList();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
