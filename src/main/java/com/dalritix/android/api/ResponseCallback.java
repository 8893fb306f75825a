/*
 * Receives an upload outcome: a params string with a FileResponse, or an error message.
 */
package com.dalritix.android.api;

import com.dalritix.android.applications.response.FileResponse;

public interface ResponseCallback {
  void showResult(String params, FileResponse result);
  void showError(String message);
}
