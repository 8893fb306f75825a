package com.dalritix.android.quickapp.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class ApiResult {
    @SerializedName("status")
    private String status;
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

    /**
     * An empty text counts the same as no text.
     */
    public boolean hasText() {
        return text != null && !text.isEmpty();
    }

    /**
     * "ok" matches in any letter case, such as "OK". A null status counts as failure.
     */
    public boolean isOk() {
        return status != null && status.equalsIgnoreCase("ok");
    }

    public boolean isSuccess() {
        return isOk();
    }

    /**
     * The server flags a refusal with status "error" (any letter case).
     */
    public boolean isError() {
        return status != null && status.equalsIgnoreCase("error");
    }

    /**
     * A refusal made on this side, for a request that got no reply or whose data could not be read.
     */
    public static ApiResult error(String text) {
        ApiResult result = new ApiResult();
        result.status = "error";
        result.text = text;
        return result;
    }
}

