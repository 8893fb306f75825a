/*
 * Final screen of the flow. Its to-apps action checks whether the shared view model holds auth
 * data. If it does, the data is saved to the default shared preferences and the splash screen
 * starts; if it does not, the auth screen starts instead. The preferences are fetched in onCreate,
 * which runs before any click can reach the handler.
 */
package com.dalritix.android.guest.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalritix.android.R;
import com.dalritix.android.base.activity.AuthActivity;
import com.dalritix.android.base.activity.SplashScreenActivity;
import com.dalritix.android.base.utils.AppHelper;

public class QuickAppFinishFragment extends GuestBaseFragment {

    private Unbinder unbinder;
    private SharedPreferences preferences;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_app_finish, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here and reused by onBtnToAppsClick.
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
    }

    @OnClick
    public void onBtnToAppsClick() {
        if (getViewModel().getAuth() != null) {
            // The auth data is saved before the next activity is started.
            AppHelper.saveAuthData(preferences, getViewModel().getAuth());
            Intent intent = new Intent(requireContext(), SplashScreenActivity.class);
            requireContext().startActivity(intent);
        } else {
            Intent intent = new Intent(requireContext(), AuthActivity.class);
            requireContext().startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String getScreenName() {
        return QuickAppFinishFragment.class.getSimpleName();
    }
}
