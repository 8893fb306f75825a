/*
 * Hosts a two-tab pager for one piece of equipment, an EquipmentTabAppList tab and an
 * EquipmentTabInfo tab, and offers a menu action to create an application for it. onCreate decodes
 * the equipment JSON from the arguments with Gson and sets the subtitle key from the equipment id.
 * The raw JSON string is passed unchanged to both tabs, which decode it themselves.
 * onActivityCreated attaches the pager adapter on the child fragment manager and links the tab
 * layout. The menu item opens AppCreate through the host ScreenNavigator, using the decoded
 * equipment and building ids.
 */
package com.dalritix.android.mng.mix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dalritix.android.R;
import com.dalritix.android.fragment.BaseViewModelFragment;
import com.dalritix.android.api.ScreenNavigator;
import com.dalritix.android.api.response.EquipmentInfo;
import com.dalritix.android.mng.application.fragment.AppCreate;

public class Equipment extends BaseViewModelFragment {

    @BindView(R.id.viewPager)ViewPager viewPager;
    @BindView(R.id.tabLayout)TabLayout tabLayout;
    private EquipmentPagerAdapter pagerAdapter;
    /**
     * Raw JSON argument, kept so it can be forwarded to the tabs; equipmentInfo is its decoded
     * form and stays null when no string was given.
     */
    private String eqInfo;
    private EquipmentInfo equipmentInfo;
    private Unbinder unbinder;


    /**
     * Returns the argument bundle, not a fragment, for the caller to attach.
     */
    public static Bundle newInstance(String info) {
        Bundle args = new Bundle();
        args.putString("Equipmentparam.eq.info", info);
        return args;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are not invoked for this
        // fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            eqInfo = getArguments().getString("Equipmentparam.eq.info", null);
        }

        if (eqInfo != null){
            equipmentInfo = new Gson().fromJson(eqInfo, EquipmentInfo.class);
            // The subtitle_number format string is filled with the equipment id and passed to
            // setCurrentKey, which is inherited from BaseViewModelFragment.
            setCurrentKey(String.format(getString(R.string.subtitle_number),equipmentInfo.getEquipmentId()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mng_fragment_equipment, container, false);
        unbinder =  ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child fragment manager ties the tab fragments to this fragment's lifetime rather
        // than to the activity's.
        pagerAdapter = new EquipmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps both tabs alive once they have been created.
        viewPager.setOffscreenPageLimit(1);

        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mng_equipment_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action only works when the host is a ScreenNavigator. The method returns false in
        // every case, so the event is reported as not consumed.
        if (item.getItemId() == R.id.mng_option_create_app && getActivity() instanceof ScreenNavigator){
            ((ScreenNavigator)getActivity()).openScreen("AppCreate", AppCreate.createArguments(equipmentInfo.getEquipmentId(), equipmentInfo.getBuildingId()));
        }
        return false;
    }

    private class EquipmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Array order fixes the positions: index 0 is the application list and index 1 the info
         * tab. Both getCount and getPageTitle read this array.
         */
        private final String[] tabTitles = new String[]{"Заявки", "Информация"};

        EquipmentPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle args;

            // Position 1 gives the info tab; every other position, including 0, falls through to
            // the application list.
            switch (position){
                case 1: args = EquipmentTabInfo.newInstance(eqInfo);
                        fragment = new EquipmentTabInfo();
                        break;

                default: args = EquipmentTabAppList.newInstance(eqInfo);
                        fragment = new EquipmentTabAppList();
            }

            // Each new tab gets its arguments before it is returned. FragmentPagerAdapter calls
            // getItem only when no fragment exists yet for that position.
            fragment.setArguments(args);


            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

    @Override
    protected String getLoadingKey() {
        // Fixed key handed to BaseViewModelFragment.
        return "Equipment";
    }
}
