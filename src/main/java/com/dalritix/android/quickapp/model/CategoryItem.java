/*
 * One category from the server's JSON, matched by the SerializedName keys. getId turns a missing
 * id into 0, and the icon URL comes from src_png.
 */
package com.dalritix.android.quickapp.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class CategoryItem {
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("src_png")
    private String srcPng;

    @SerializedName("type")
    private String type;

    public Integer getId() {
        return id != null ? id : 0;
    }

    public String getName() {
        return name;
    }

    public String getSrcPng() {
        return srcPng;
    }
}

