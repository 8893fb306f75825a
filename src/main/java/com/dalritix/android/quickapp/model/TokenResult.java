/*
 * Reply to SMS code verification: the ApiResult status and text plus the account fields read from
 * JSON, exposed through AccountInfo.
 */
package com.dalritix.android.quickapp.model;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.api.AccountInfo;

import java.util.Set;

@SuppressWarnings("WeakerAccess")
public class TokenResult extends ApiResult implements AccountInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("token")
    private String token;
    @SerializedName("permissions")
    private Set<String> permissions;
    @SerializedName("logo")
    private String logo;
    @SerializedName("group")
    private Integer group;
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
        // Returns the parsed set itself, or null when the key is absent.
        return permissions;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public Integer getGroup() {
        // A missing group reads as 5, the value that AuthActivity routes to TecActivity. A missing
        // user id stays null.
        return group != null ? group : 5;
    }

    @Override
    public Long getUserId() {
        return userId;
    }
}
