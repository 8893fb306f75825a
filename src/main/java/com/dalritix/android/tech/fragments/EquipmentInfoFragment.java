/*
 * Shows one equipment item's screen as two tabs, its applications and its info. onCreate takes the
 * application id from the arguments and sets the subtitle from it. onViewCreated then attaches a
 * pager whose adapter passes that id to whichever tab fragment it creates.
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

import com.google.android.material.tabs.TabLayout;
import com.dalritix.android.R;
import com.dalritix.android.fragment.BaseViewModelFragment;

public class EquipmentInfoFragment extends BaseViewModelFragment {

    /**
     * Stays 0 with no arguments and becomes -1 when the key is absent.
     */
    private long applicationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            applicationId = getArguments().getLong(Args.ARG_1, -1);
        }
        // The subtitle shows the id even when it is 0 or -1.
        setCurrentKey(String.format(getString(R.string.subtitle_number), applicationId));
    }

    static class Args {
        static final String ARG_1 = "equipment.info.fragment.arg.applicationId";
    }

    /**
     * The key written here must match the one onCreate reads, or the id falls back to -1.
     */
    public static Bundle newArguments(long applicationId) {
        Bundle arguments = new Bundle();
        arguments.putLong(EquipmentInfoFragment.Args.ARG_1, applicationId);
        return arguments;
    }

    @Override
    protected String getLoadingKey() {
        return "EquipmentTabInfo";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_equipment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Views are looked up here instead of bound, since the layout was inflated in
        // onCreateView.
        TabLayout mTabLayout = view.findViewById(R.id.tabLayout);
        ViewPager mViewPager = view.findViewById(R.id.viewPager);
        // The child fragment manager keeps the tab fragments owned by this fragment.
        mViewPager.setAdapter(new EquipmentTabAdapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class EquipmentTabAdapter extends FragmentPagerAdapter {
        /**
         * The array length sets getCount to 2, so getItem and getPageTitle see only positions 0
         * and 1.
         */
        private final String[] TITLES = new String[]{"Заявки", "Информация"};

        EquipmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment;
            Bundle bundle = new Bundle();
            // Position 1 gives the info tab; 0 and anything else give the application list, each
            // receiving the id under its own key.
            switch (position) {
                case 1:
                    fragment = new EquipmentInfoTabInfo();
                    bundle.putLong("equipment.info.fragment.tab.info.arg.applicationId", applicationId);
                    break;
                default:
                    fragment = new EquipmentInfoTabApplicationList();
                    bundle.putLong("equipment.info.fragment.tab.orders.arg.applicationId", applicationId);
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
