/*
 * Common reply envelope: a status string compared against "ok" and an optional message.
 */
package com.dalritix.android.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
  @SerializedName("status")
  private String status;

  @SerializedName("message")
  private String message;

  public String getMessage() {
    return message;
  }

  public boolean hasMessage() {
    // An empty message counts as no message.
    return message != null && !message.isEmpty();
  }

  public boolean isOk() {
    // "OK", "ok" and "Ok" all pass. A null status fails.
    return status != null && status.equalsIgnoreCase("ok");
  }

  /** The name AppItemHolder checks a response under. */
  public boolean isSuccess() {
    return isOk();
  }
}
