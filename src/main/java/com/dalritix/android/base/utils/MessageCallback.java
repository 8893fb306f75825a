/*
 * Receives error text to show the user, such as the messages from AppHelper's location checks.
 */
package com.dalritix.android.base.utils;

public interface MessageCallback {
  void showMessage(String message);
}
