package com.dalritix.android.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.q;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one loading holder per key, so observers and setters share it.
 */
public class LoadingStateViewModel extends ViewModel {
  private final Map<String, q<Boolean>> loadingStates;

  public LoadingStateViewModel() {
    loadingStates = new HashMap<>();
  }

  /**
   * Creates the holder on first request, so it can be observed before any show or hide. A null key
   * is allowed by HashMap.
   */
  public q<Boolean> getLoadingState(String dataKey) {
    if (loadingStates.get(dataKey) == null) {
      loadingStates.put(dataKey, new q<>());
    }

    return loadingStates.get(dataKey);
  }

  public void hideLoading(String loadingKey) {
    // A null key is ignored rather than stored.
    if (loadingKey != null) {
      getLoadingState(loadingKey).b(false);
    }
  }

  public void showLoading(String loadingKey) {
    if (loadingKey != null) {
      getLoadingState(loadingKey).b(true);
    }
  }
}
