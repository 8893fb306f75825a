/*
 * Gson envelope whose payload is a single FileInfo, alongside the status fields inherited from
 * BaseResponse.
 */
package com.dalritix.android.applications.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.applications.model.FileInfo;
import com.dalritix.android.model.BaseResponse;

public class FileResponse extends BaseResponse {

    @SerializedName("payload")
    private FileInfo payload;


    public FileInfo getPayload() {
        return payload;
    }
}
