/*
 * Gson-mapped problem record with id, application id, problem flag and url. Absent number or flag
 * keys leave 0 or false.
 */
package com.dalritix.android.model;

import com.google.gson.annotations.SerializedName;

public class ProblemReport {
  @SerializedName("id")
  private long id;

  @SerializedName("app_id")
  private long appId;

  @SerializedName("problem")
  private boolean problem;

  @SerializedName("url")
  private String url;

  public long getId() {
    return id;
  }

  public boolean isProblem() {
    return problem;
  }

  public String getUrl() {
    return url;
  }
}
