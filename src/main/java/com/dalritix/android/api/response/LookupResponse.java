/*
 * Lookup response whose payload object holds four named-item lists under the keys priority_list,
 * type_of_work_list, equipment_list and aguser_list. Each list can be read through two getters
 * that return the same list reference, so a change made through one is seen through the other.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;

import java.util.List;

public class LookupResponse extends BaseResponse {

    @SerializedName("payload")
    private LookupPayload payload;

    public LookupPayload getPayload() {
        return payload;
    }

    public static class LookupPayload {

        @SerializedName("priority_list")
        private List<NamedItem> priorityList;

        @SerializedName("type_of_work_list")
        private List<NamedItem> typeOfWorkList;

        @SerializedName("equipment_list")
        private List<NamedItem> equipmentList;

        @SerializedName("aguser_list")
        private List<NamedItem> aguserList;

        /**
         * Each list stays null when its key is absent from the JSON.
         */
        public List<NamedItem> getAguserList() {
            return aguserList;
        }

        public List<NamedItem> getEquipmentList() {
            return equipmentList;
        }

        public List<NamedItem> getPriorityList() {
            return priorityList;
        }

        public List<NamedItem> getTypeOfWorkList() {
            return typeOfWorkList;
        }

        // The names AppForm, AppCreate and AppEdit read the lists under.
        public List<NamedItem> getPriorities() {
            return priorityList;
        }

        public List<NamedItem> getEquipment() {
            return equipmentList;
        }

        /**
         * Returns the list read from aguser_list.
         */
        public List<NamedItem> getWatchers() {
            return aguserList;
        }

        public List<NamedItem> getWorkTypes() {
            return typeOfWorkList;
        }

    }

}
