/*
 * Gson maps a response whose payload is a JSON array of Task, which getPayload returns unchanged.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;

import java.util.List;

public class TaskListResponse extends BaseResponse
{
    @SerializedName("payload")
    private List<Task> payload;

    public List<Task> getPayload()
    {
        return payload;
    }
}
