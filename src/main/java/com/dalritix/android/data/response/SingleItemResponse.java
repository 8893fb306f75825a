/*
 * Gson-mapped reply whose "payload" object becomes one Message entity, returned by a Lombok
 * getter.
 */
package com.dalritix.android.data.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;
import com.dalritix.android.tech.db.entity.Message;

import lombok.Getter;

public class SingleItemResponse extends BaseResponse {

    @SerializedName("payload")
    @Getter
    private Message item;
}
