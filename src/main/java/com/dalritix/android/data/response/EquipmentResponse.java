/*
 * Gson-mapped reply whose "payload" object becomes a single Equipment2 entity, returned by a
 * Lombok getter.
 */
package com.dalritix.android.data.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;
import com.dalritix.android.tech.db.entity.Equipment2;

import lombok.Getter;

public class EquipmentResponse extends BaseResponse {

    @SerializedName("payload")
    @Getter
    private Equipment2 equipment;
}
