package com.dalritix.android.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.dalritix.android.viewmodel.ScreenViewModel;

/**
 * getViewModel and getPreferences return null until b has run.
 */
public abstract class BaseViewModelFragment extends Fragment {
  private ScreenViewModel viewModel;
  private String currentKey;
  private SharedPreferences preferences;

  @Override
  public void Y() {
    super.Y();

    // The subtitle is null if setCurrentKey was never called.
    viewModel.title.b(getLoadingKey());
    viewModel.subtitle.b(currentKey);
  }

  @Override
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
    viewModel = new ViewModelProvider(this.l()).get(ScreenViewModel.class);
    preferences = PreferenceManager.getDefaultSharedPreferences(this.t());
  }

  protected abstract String getLoadingKey();

  protected ScreenViewModel getViewModel() {
    return viewModel;
  }

  protected SharedPreferences getPreferences() {
    return preferences;
  }

  /**
   * The key is also stored so Y can publish it again later. This must not be called before b.
   */
  protected void setCurrentKey(String currentKey) {
    this.currentKey = currentKey;
    this.viewModel.subtitle.b(currentKey);
  }
}
