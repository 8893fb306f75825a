/*
 * Gson-mapped account reply. Status and message come from BaseResponse; the other fields come from
 * the token, permissions, logo, group, name and user_id keys, and are exposed through AccountInfo.
 */
package com.dalritix.android.model;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.api.AccountInfo;

import java.util.Set;

public class AccountResponse extends BaseResponse implements AccountInfo {
  @SerializedName("token")
  private String token;

  @SerializedName("permissions")
  private Set<String> permissions;

  @SerializedName("logo")
  private String logo;

  @SerializedName("group")
  private Integer group;

  @SerializedName("name")
  private String name;

  @SerializedName("user_id")
  private Long userId;

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getToken() {
    return token;
  }

  @Override
  public Set<String> getPermissions() {
    return permissions;
  }

  @Override
  public String getLogo() {
    return logo;
  }

  @Override
  public Integer getGroup() {
    // A missing or null group key leaves the field null, and it is reported as 5.
    return group != null ? group : 5;
  }

  @Override
  public Long getUserId() {
    return userId;
  }
}
