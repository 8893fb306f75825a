/*
 * Decides where the app starts and gets there. It reads the saved token and group from the default
 * preferences and picks the login, technician or manager activity. It then starts that activity
 * with a copy of the launching intent and closes itself.
 */
package com.dalritix.android.base.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.mng.activity.MngActivity;
import com.dalritix.android.tech.activities.TecActivity;

/**
 * Launcher. Without a saved token it opens the login screen; with one, the shell of the saved
 * account's group (5 is the technician, any other the manager). Its own intent's action and extras
 * are handed on, so notification intents reach the shell, and it finishes.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // With no token, the group is never read, so a logged-out user always lands on login
        // whatever group is stored.
        Class<?> next = AppHelper.getAuthToken(preferences) == null ? AuthActivity.class
                : AppHelper.isInGroup5(preferences) ? TecActivity.class : MngActivity.class;
        // The copy constructor keeps the flags too. setClass replaces only the target component,
        // so the launch data is kept and only the target changes.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, next);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
