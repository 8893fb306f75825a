/*
 * Response envelope for one page of the equipment list: payload holds that page's Equipment2
 * entries and the total page count.
 */
package com.dalritix.android.equipment.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;
import com.dalritix.android.equipment.model.Equipment2;

import java.util.List;

public class EquipmentListResponse extends BaseResponse {

    @SerializedName("payload")
    private Payload payload;

    public Payload getPayload() {
        return payload;
    }

    public static class Payload {

        @SerializedName("equipment_list")
        private List<Equipment2> equipmentList;

        /**
         * Boxed, so it stays null when absent; EquipmentViewModel then keeps its page count
         * unknown at -1.
         */
        @SerializedName("total_pages")
        private Integer totalPages;

        public List<Equipment2> getEquipmentList() {
            return equipmentList;
        }

        public Integer getTotalPages() {
            return totalPages;
        }

    }

}
