/*
 * Adds title, subtitle and count holders to the keyed loading states, for an activity and its
 * fragments to share.
 */
package com.dalritix.android.viewmodel;

import androidx.lifecycle.MutableLiveData;

public class ScreenViewModel extends LoadingStateViewModel {
  public final MutableLiveData<String> title;
  public final MutableLiveData<String> subtitle;
  public final MutableLiveData<Integer> count;

  public ScreenViewModel() {
    title = new MutableLiveData<>();
    subtitle = new MutableLiveData<>();
    count = new MutableLiveData<>();
  }
}
