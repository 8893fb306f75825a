/*
 * Response envelope whose payload key is deserialized into a list of Task objects.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;

import java.util.List;

public class TasksResponse extends BaseResponse {

    @SerializedName("payload")
    private List<Task> payload;

    public List<Task> getPayload() {
        return payload;
    }
}
