/*
 * Gson maps a response carrying one EquipmentInfo object under payload, and a missing key leaves
 * it null.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;

public class ObjectResponse extends BaseResponse
{
    @SerializedName("payload")
    private EquipmentInfo payload;

    public EquipmentInfo getPayload()
    {
        return payload;
    }
}
