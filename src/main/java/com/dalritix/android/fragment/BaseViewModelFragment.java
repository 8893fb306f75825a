/*
 * Base fragment that shares the activity-scoped ScreenViewModel with its activity and sibling
 * fragments, and writes the title and subtitle. On each resume, the title gets the subclass's
 * getLoadingKey value and the subtitle gets the last key passed to setCurrentKey, which is null
 * until set. Returning to a fragment thus restores its own labels over whatever another fragment
 * wrote. onCreate must run before setCurrentKey or onResume, since both use the view model.
 */
package com.dalritix.android.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.dalritix.android.viewmodel.ScreenViewModel;

public abstract class BaseViewModelFragment extends Fragment {
  private ScreenViewModel viewModel;
  private String currentKey;
  private SharedPreferences preferences;

  @Override
  public void onResume() {
    super.onResume();

    viewModel.title.setValue(getLoadingKey());
    viewModel.subtitle.setValue(currentKey);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Scoped to the activity rather than the fragment, so every fragment in the activity writes
    // the same title and subtitle holders.
    viewModel = new ViewModelProvider(this.requireActivity()).get(ScreenViewModel.class);
    preferences = PreferenceManager.getDefaultSharedPreferences(this.requireContext());
  }

  protected abstract String getLoadingKey();

  protected ScreenViewModel getViewModel() {
    return viewModel;
  }

  protected SharedPreferences getPreferences() {
    return preferences;
  }

  /**
   * Stored as well as published, so the next onResume can publish it again.
   */
  protected void setCurrentKey(String currentKey) {
    this.currentKey = currentKey;
    this.viewModel.subtitle.setValue(currentKey);
  }
}
