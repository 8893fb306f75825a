/*
 * Gson maps a paged application list response onto these classes: the payload object carries an
 * app_list array of Task and a total_pages count.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;

import java.util.List;

public class AppListResponse extends BaseResponse
{
    @SerializedName("payload")
    private Payload payload;

    public Payload getPayload()
    {
        return payload;
    }

    public static class Payload
    {
        @SerializedName("app_list")
        private List<Task> applications;

        @SerializedName("total_pages")
        private Integer totalPages;

        public List<Task> getApplications()
        {
            return applications;
        }

        /**
         * Returns the same list as getApplications, so callers using either name get one shared
         * reference.
         */
        public List<Task> getItems()
        {
            return applications;
        }

        public Integer getTotalPages()
        {
            return totalPages;
        }
    }
}
