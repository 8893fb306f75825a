/*
 * Opens a screen by tag string, optionally passing a Bundle of arguments.
 */
package com.dalritix.android.api;

import android.os.Bundle;

public interface ScreenNavigator {
  void openScreen(String screenTag);
  void openScreen(String screenTag, Bundle params);
}
