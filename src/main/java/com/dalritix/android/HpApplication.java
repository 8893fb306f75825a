/*
 * Calls HpDatabase.getInstance with the application as context as soon as the process starts.
 */
package com.dalritix.android;

import android.app.Application;

import com.dalritix.android.tech.db.HpDatabase;

public class HpApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    HpDatabase.getInstance(this);
  }
}
