/*
 * Generic id and name pair read from JSON, used as the option entry in the list, lookup and
 * settings responses.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;

public class NamedItem {

    @SerializedName("id")
    private Long itemId;

    @SerializedName("name")
    private String name;

    public Long getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

}
