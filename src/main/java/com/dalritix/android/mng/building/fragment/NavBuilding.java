/*
 * Fragment with two tabs. Each tab is a TabBuildingList that a type argument tells which list to
 * show: type 0 on the first page and type 1 on the second. It reuses the mng_building layout of a
 * pager and tab strip. In onActivityCreated it attaches a NavPagerAdapter built on the child
 * fragment manager and links the tabs to the pager.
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

public class NavBuilding extends BaseViewModelFragment {

    private Unbinder unbinder;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView, after which viewPager and tabLayout are
        // null.
        unbinder.unbind();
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

        NavPagerAdapter adapter = new NavPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected String getLoadingKey() {
        return "NavBuilding";
    }

    static class NavPagerAdapter extends FragmentPagerAdapter {
        NavPagerAdapter(@NonNull FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // Any position other than 1 gets type 0. Bundle keys match as exact strings, so
            // TabBuildingList must read this same key for the type to arrive.
            if (position == 1) {
                Fragment item = new TabBuildingList();
                Bundle bundle = new Bundle();
                bundle.putInt("TabBuildingListarg.type", 1);
                item.setArguments(bundle);
                return item;
            } else {
                Fragment item = new TabBuildingList();//position == 0
                Bundle bundle = new Bundle();
                bundle.putInt("TabBuildingListarg.type", 0);
                item.setArguments(bundle);
                return item;
            }
        }

        @Override
        public int getCount() {
            // Limits positions to 0 and 1, the two cases that getItem and getPageTitle tell apart.
            return 2;
        }

        @Override
        public @NonNull CharSequence getPageTitle(int position) {
            // Uses the same split as getItem: position 1 gets the second title and every other
            // position gets the first.
            if (position == 1) {
                return "Партнеров";
            }
            return "Мои";//position == 0
        }
    }
}
