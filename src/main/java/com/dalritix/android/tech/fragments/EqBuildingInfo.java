/*
 * Shows one building as a three-tab pager: an equipment list, an info panel and a map. Each tab is
 * a child fragment that gets the building id in its own argument bundle. The id arrives through
 * newArguments, is read in onCreate and is also formatted into the screen's current key through
 * setCurrentKey. onCreateView binds the pager and tab strip. onActivityCreated runs after those
 * views exist; it creates the tabs, wraps them in TabPagerAdapter and links the TabLayout to the
 * pager, so tab titles come from getPageTitle.
 */
package com.dalritix.android.tech.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;
import com.dalritix.android.R;
import com.dalritix.android.fragment.BaseViewModelFragment;

import java.util.ArrayList;
import java.util.List;

public class EqBuildingInfo extends BaseViewModelFragment {
    /**
     * Stays 0 when the fragment has no arguments, and becomes -1 when a bundle lacks
     * ARG_BUILDING_ID.
     */
    private long buildingId;

    @Override
    protected String getLoadingKey() {
        return "EqBuildingInfo";
    }

    /**
     * Builds the bundle that onCreate reads. EqBuildingList passes it to openScreen under the key
     * "EqBuildingInfo".
     */
    public static Bundle newArguments(long buildingId) {
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_BUILDING_ID, buildingId);
        return arguments;
    }

    private static final String ARG_BUILDING_ID = "arg.equipment.building.info.building.id";

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;

    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound pager and tab fields. unbinder is set in onCreateView, and a second
        // unbind throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            buildingId = getArguments().getLong(ARG_BUILDING_ID, -1L);
        }

        // Must follow the argument read so that the subtitle gets the real id; without arguments
        // the id formatted is 0.
        setCurrentKey(String.format(getString(R.string.subtitle_number), buildingId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_equipment_building_info, container, false);
        unbinder = ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child manager is used because the tab fragments live inside this fragment rather
        // than directly in the activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        List<TabItem> tabs = new ArrayList<>();

        Bundle equipmentListArguments = EqBuildingInfoTabEquipmentList.newArguments(buildingId);
        Fragment equipmentListTab = new EqBuildingInfoTabEquipmentList();
        equipmentListTab.setArguments(equipmentListArguments);
        tabs.add(0, new TabItem(equipmentListTab, getString(R.string.tab_equipment)));

        Fragment infoTab = new EqBuildingInfoTabInfo();
        Bundle infoArguments = new Bundle();
        // This literal must match the key EqBuildingInfoTabInfo reads in onCreate, or that tab
        // sees -1 instead of the building id.
        infoArguments.putLong("equipment.building.info.tab.info.arg.building.id", buildingId);
        infoTab.setArguments(infoArguments);
        tabs.add(1, new TabItem(infoTab, getString(R.string.tab_info)));

        SupportMapFragment mapTab = new EquipmentBuildingMapFragment();
        Bundle mapArguments = new Bundle();
        // The map tab gets the id under its own literal key, and the receiving fragment has to
        // read that same string.
        mapArguments.putLong("equipment.building.info.tab.map.arg.building.id", buildingId);
        mapTab.setArguments(mapArguments);
        tabs.add(2, new TabItem(mapTab, getString(R.string.tab_map)));

        // Tab order is fixed by the list indices: equipment at 0, info at 1, map at 2.
        mViewPager.setAdapter(new TabPagerAdapter(fragmentManager, tabs));

        // Must come after setAdapter, since the tab layout builds its tabs from the adapter's
        // count and page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Serves the prepared TabItem list by position. getCount, getItem and getPageTitle all index
     * the same list, so fragments and titles stay aligned.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<TabItem> items;

        TabPagerAdapter(FragmentManager fragmentManager, List<TabItem> items) {
            super(fragmentManager);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position).getFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).getTitle();
        }
    }

    /**
     * Pairs a tab fragment with its title; both are fixed at construction.
     */
    static class TabItem {
        private final Fragment fragment;
        private final String title;

        TabItem(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getTitle() {
            return title;
        }
    }
}
