package com.dalritix.android.viewmodel;

import androidx.lifecycle.q;

/**
 * BaseViewModelFragment writes title and subtitle here; count is only declared.
 */
public class ScreenViewModel extends LoadingStateViewModel {
  public final q<String> title;
  public final q<String> subtitle;
  public final q<Integer> count;

  public ScreenViewModel() {
    title = new q<>();
    subtitle = new q<>();
    count = new q<>();
  }
}
