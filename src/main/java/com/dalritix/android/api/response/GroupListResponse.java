/*
 * Gson fills payload from a JSON array of ItemGroup objects, and it stays null when the response
 * has no payload key.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;

import java.util.List;

public class GroupListResponse extends BaseResponse
{
    @SerializedName("payload")
    private List<ItemGroup> payload;

    public List<ItemGroup> getPayload()
    {
        return payload;
    }
}
