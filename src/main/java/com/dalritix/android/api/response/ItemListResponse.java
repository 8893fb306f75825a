/*
 * Gson maps a response whose payload is a JSON array of NamedItem, and an absent payload leaves
 * the getter returning null.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;

import java.util.List;

public class ItemListResponse extends BaseResponse
{
    @SerializedName("payload")
    private List<NamedItem> payload;

    public List<NamedItem> getPayload()
    {
        return payload;
    }
}
