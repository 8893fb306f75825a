/*
 * Gives every screen of the flow the QuickAppViewModel scoped to the activity, so all fragments of
 * one activity share one instance and its state. onCreate fetches the view model, and onResume
 * then reports the subclass's getScreenName to it.
 */
package com.dalritix.android.guest.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dalritix.android.quickapp.viewmodel.QuickAppViewModel;

public abstract class GuestBaseFragment extends Fragment {

    private QuickAppViewModel viewModel;

    @Override
    public void onResume() {
        super.onResume();
        viewModel.setCurrentFragment(getScreenName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(QuickAppViewModel.class);
    }

    /**
     * Returns null until onCreate has run.
     */
    public QuickAppViewModel getViewModel() {
        return viewModel;
    }

    protected abstract String getScreenName();
}
