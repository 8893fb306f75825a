/*
 * Gson envelope for both building list endpoints: BaseResponse's status plus a payload with one
 * page of buildings and the total number of pages.
 */
package com.dalritix.android.buildings.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.buildings.model.Building;
import com.dalritix.android.model.BaseResponse;

import java.util.List;

public class BuildingListResponse extends BaseResponse {

    public static class BuildingListPayload {

        @SerializedName("building_list")
        private List<Building> buildingList;

        @SerializedName("total_pages")
        private Integer totalPages;


        public List<Building> getBuildingList() {
            return buildingList;
        }

        /**
         * Boxed, so it is null when total_pages is absent; BuildingListViewModel then keeps paging
         * without a limit.
         */
        public Integer getTotalPages() {
            return totalPages;
        }
    }


    @SerializedName("payload")
    private BuildingListPayload payload;


    public BuildingListPayload getPayload() {
        return payload;
    }
}
