/*
 * Gson maps a reply's "code" and "other_object_id" onto this BaseResponse subclass; hasCode is
 * true for any non-null code.
 */
package com.dalritix.android.data.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;

import lombok.Getter;

public class CodeResponse extends BaseResponse {

    @Getter
    @SerializedName("code")
    private String code;

    @SerializedName("other_object_id")
    private Long otherObjectId;

    public boolean hasCode() {
        return code != null;
    }
}
