/*
 * Fragment that presents one building as three swipeable tabs: general info, equipment and
 * applications. onCreate reads the building id and type from its arguments and sets the current
 * key from a formatted subtitle. onActivityCreated hands both values to a BuildingPagerAdapter,
 * which builds each tab's fragment with its own argument bundle, and links the tab strip to the
 * pager. The tab fragments live in the child fragment manager, so they belong to this fragment.
 */
package com.dalritix.android.mng.building.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.dalritix.android.R;
import com.dalritix.android.fragment.BaseViewModelFragment;
import com.dalritix.android.mng.application.fragment.TabAppList;
import com.dalritix.android.mng.equipment.fragment.TabEquipmentList;

public class BuildingItem extends BaseViewModelFragment {

    private Unbinder unbinder;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    private long buildingId;
    private int type;

    public static Bundle createArguments(long buildingId, int type) {
        final Bundle args = new Bundle();
        args.putLong("BuildingItemarg.building.id", buildingId);
        args.putInt("BuildingItemarg.type", type);
        return args;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the id and type at 0, and the subtitle is then formatted with 0.
        if (getArguments() != null) {
            buildingId = getArguments().getLong("BuildingItemarg.building.id");
            type = getArguments().getInt("BuildingItemarg.type");
        }
        setCurrentKey(String.format(getString(R.string.subtitle_number), buildingId));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mng_building, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new adapter is made on each onActivityCreated. FragmentPagerAdapter reuses fragments
        // the child manager already holds, so getItem runs only for pages not yet created.
        BuildingPagerAdapter adapter = new BuildingPagerAdapter(getChildFragmentManager(), buildingId, type);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected String getLoadingKey() {
        return "BuildingItem";
    }

    /**
     * Maps page positions to tab fragments and titles. Position 0, and any position other than 1
     * or 2, falls through to the info tab.
     */
    static class BuildingPagerAdapter extends FragmentPagerAdapter {

        private final int type;
        private final long buildingId;

        BuildingPagerAdapter(@NonNull FragmentManager fm, long buildingId, int type) {
            // With this behavior only the page on screen reaches the resumed state, and the other
            // pages stop at started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.buildingId = buildingId;
            this.type = type;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    // TabEquipmentList.newInstance returns the argument Bundle here, not a
                    // fragment, so the fragment is created separately.
                    Bundle argsEquipmentList = TabEquipmentList.newInstance(buildingId, type);
                    Fragment fragmentEquipmentList = new TabEquipmentList();
                    fragmentEquipmentList.setArguments(argsEquipmentList);
                    return fragmentEquipmentList;
                case 2:
                    Bundle argsAppList = TabAppList.createArguments(buildingId, type);
                    Fragment fragmentAppList = new TabAppList();
                    fragmentAppList.setArguments(argsAppList);
                    return fragmentAppList;
            }
            Bundle argsBuildingItem = TabBuildingInfo.createArguments(buildingId);
            Fragment fragmentBuildingItem = new TabBuildingInfo();
            fragmentBuildingItem.setArguments(argsBuildingItem);
            return fragmentBuildingItem;
        }

        @Override
        public int getCount() {
            // Keeps positions within 0..2, which matches the cases in getItem and getPageTitle.
            return 3;
        }

        @NonNull
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position mapping as getItem.
            switch (position) {
                case 1:
                    return "Оборудование";
                case 2:
                    return "Заявки";
            }
            return "Информация"; //position == 0
        }
    }
}
