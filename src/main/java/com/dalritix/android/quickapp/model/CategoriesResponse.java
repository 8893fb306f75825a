/*
 * Reply to the category info request: the ApiResult status and text, plus the categories under
 * payload.
 */
package com.dalritix.android.quickapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class CategoriesResponse extends ApiResult {
    @SerializedName("payload")
    private List<CategoryItem> payload;

    public List<CategoryItem> getPayload() {
        return payload;
    }
}

