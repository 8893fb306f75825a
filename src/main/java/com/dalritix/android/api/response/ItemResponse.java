/*
 * Gson maps a response carrying a single Task object under payload, which the getter returns
 * unchanged.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;

public class ItemResponse extends BaseResponse
{
    @SerializedName("payload")
    private Task payload;

    public Task getPayload()
    {
        return payload;
    }
}
