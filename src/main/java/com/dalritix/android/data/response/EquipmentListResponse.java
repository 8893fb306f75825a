/*
 * Gson maps the reply's "payload" array to Equipment2 entities, exposed by a Lombok getter, and
 * keeps the "total" number alongside them.
 */
package com.dalritix.android.data.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;
import com.dalritix.android.tech.db.entity.Equipment2;

import java.util.List;

import lombok.Getter;

public class EquipmentListResponse extends BaseResponse {

    @SerializedName("total")
    private Integer total;

    @Getter
    @SerializedName("payload")
    private List<Equipment2> equipments;
}
