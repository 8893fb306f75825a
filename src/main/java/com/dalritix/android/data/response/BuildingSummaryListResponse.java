/*
 * Gson target for a list reply. The JSON key "payload" fills items, and Lombok adds getItems(). A
 * body without that key leaves items null, not empty.
 */
package com.dalritix.android.data.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;
import com.dalritix.android.tech.db.entity.BuildingSummary;

import java.util.List;

import lombok.Getter;

/**
 * Maps the "payload" array of the body to BuildingSummary entries.
 */
public class BuildingSummaryListResponse extends BaseResponse {

    @SerializedName("payload")
    @Getter
    private List<BuildingSummary> items;

}
