/*
 * Response envelope whose payload key carries a flat list of id and name items, on top of what
 * BaseResponse holds.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;

import java.util.List;

public class ListResponse extends BaseResponse {

    @SerializedName("payload")
    private List<NamedItem> payload;

    public List<NamedItem> getPayload() {
        return payload;
    }
}
