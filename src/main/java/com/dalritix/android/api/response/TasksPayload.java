/*
 * Checklist block of a task form: the entries, plus a management object with total, initial,
 * minimum and maximum form counts read from upper-case keys. The total count can be raised or
 * lowered by one in place.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TasksPayload {

    @SerializedName("management")
    private ManagementForms management;

    /**
     * Null when the key is absent; the list is returned as stored, not copied.
     */
    @SerializedName("items")
    private List<ChecklistEntry> items;

    public List<ChecklistEntry> getItems() {
        return items;
    }

    public ManagementForms getManagement() {
        return management;
    }

    public static class ManagementForms {

        @SerializedName("TOTAL_FORMS")
        private Long totalForms;

        @SerializedName("INITIAL_FORMS")
        private Long initialForms;

        @SerializedName("MAX_NUM_FORMS")
        private Long maxForms;

        @SerializedName("MIN_NUM_FORMS")
        private Long minForms;

        /**
         * Unboxes, subtracts one and reboxes the Long; the object itself changes, so every holder
         * of this ManagementForms sees the new total.
         */
        public void decrementTotalForms() {
            this.totalForms--;
        }

        public Long getInitialForms() {
            return initialForms;
        }

        public Long getMaxForms() {
            return maxForms;
        }

        /**
         * Gives the same value as getMaxForms.
         */
        public Long getMaxNumForms() {
            return maxForms;
        }

        public Long getMinForms() {
            return minForms;
        }

        public Long getTotalForms() {
            return totalForms;
        }

        /**
         * Adds one to the stored total in the same way decrementTotalForms subtracts one.
         */
        public void incrementTotalForms() {
            this.totalForms++;
        }

    }

}
