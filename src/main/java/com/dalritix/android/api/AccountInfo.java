/*
 * Read-only view of account data: name, token, permission set, logo, group and user id.
 */
package com.dalritix.android.api;

import java.util.Set;

public interface AccountInfo {
  String getName();

  String getToken();

  Set<String> getPermissions();

  String getLogo();

  Integer getGroup();

  Long getUserId();
}
