/*
 * Keeps one MutableLiveData of Boolean per string key. Each holder is created on first request and
 * kept for the ViewModel's lifetime. Every observer of a key therefore gets the same object that
 * showLoading and hideLoading write. A new holder has no value until the first write, so observers
 * see nothing until then.
 */
package com.dalritix.android.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

public class LoadingStateViewModel extends ViewModel {
  private final Map<String, MutableLiveData<Boolean>> loadingStates;

  public LoadingStateViewModel() {
    loadingStates = new HashMap<>();
  }

  public MutableLiveData<Boolean> getLoadingState(String dataKey) {
    // A missing key and a key mapped to null both get a new holder here. A null key is also
    // accepted, because HashMap allows it.
    if (loadingStates.get(dataKey) == null) {
      loadingStates.put(dataKey, new MutableLiveData<>());
    }

    return loadingStates.get(dataKey);
  }

  public void hideLoading(String loadingKey) {
    if (loadingKey != null) {
      // setValue must run on the main thread, as LiveData requires. A null key is skipped, so no
      // holder is made for it.
      getLoadingState(loadingKey).setValue(false);
    }
  }

  public void showLoading(String loadingKey) {
    if (loadingKey != null) {
      getLoadingState(loadingKey).setValue(true);
    }
  }

  // The names the activities and fragments call.
  public void hide(String loadingKey) {
    hideLoading(loadingKey);
  }

  public void hideProgress(String loadingKey) {
    hideLoading(loadingKey);
  }

  public MutableLiveData<Boolean> getLoading(String dataKey) {
    return getLoadingState(dataKey);
  }

  public MutableLiveData<Boolean> isLoading(String dataKey) {
    return getLoadingState(dataKey);
  }
}
