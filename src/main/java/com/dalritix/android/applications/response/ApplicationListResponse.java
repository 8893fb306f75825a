/*
 * Gson envelope for the application list endpoint: BaseResponse's status plus a payload with one
 * page of items and the total page count. ApplicationListViewModel reads total_pages from the
 * first successful page.
 */
package com.dalritix.android.applications.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.applications.model.ApplicationItem;
import com.dalritix.android.model.BaseResponse;

import java.util.List;

public class ApplicationListResponse extends BaseResponse {

    public static class ApplicationListPayload {

        @SerializedName("application_list")
        private List<ApplicationItem> applicationList;

        @SerializedName("total_pages")
        private Integer totalPages;


        public List<ApplicationItem> getApplicationList() {
            return applicationList;
        }

        /**
         * Boxed, so it is null when the server omits total_pages; in that case the view model's
         * page limit stays unset.
         */
        public Integer getTotalPages() {
            return totalPages;
        }
    }


    @SerializedName("payload")
    private ApplicationListPayload payload;


    public ApplicationListPayload getPayload() {
        return payload;
    }
}
