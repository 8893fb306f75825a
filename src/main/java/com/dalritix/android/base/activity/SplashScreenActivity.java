package com.dalritix.android.base.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher. Its routing lands once TecActivity and MngActivity are in the build.
 */
public class SplashScreenActivity extends AppCompatActivity {
}
