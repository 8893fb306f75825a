/*
 * Gson maps the reply's "status_id" and "code" fields onto this BaseResponse subclass; only the
 * code gets a Lombok getter.
 */
package com.dalritix.android.data.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;

import lombok.Getter;

public class StatusResponse extends BaseResponse {

    @SerializedName("status_id")
    private Long statusId;

    @SerializedName("code")
    @Getter
    private String code;

}
