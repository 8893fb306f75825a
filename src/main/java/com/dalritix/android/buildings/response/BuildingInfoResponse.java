/*
 * Gson envelope for the building info endpoint: BaseResponse's status fields plus a single
 * Building as payload.
 */
package com.dalritix.android.buildings.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.buildings.model.Building;
import com.dalritix.android.model.BaseResponse;

public class BuildingInfoResponse extends BaseResponse {

    @SerializedName("payload")
    private Building payload;


    public Building getPayload() {
        return payload;
    }
}
