/*
 * Response envelope whose payload key is deserialized into a TypesData object of option lists.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;

public class SettingsResponse extends BaseResponse {

    @SerializedName("payload")
    private TypesData payload;

    public TypesData getPayload() {
        return payload;
    }
}
