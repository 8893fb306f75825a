/*
 * Response used when creating a task: defaults holds preselected ids, text, files and requirement
 * flags, payload holds grouped option lists for each choice, and feature_flags holds a list of
 * strings. Nullable Boolean flags are read through getters that treat null as false, and several
 * values have a second getter that returns the same field.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.BaseResponse;
import com.dalritix.android.model.ProblemReport;

import java.util.List;

public class TaskDefaultsResponse extends BaseResponse {

    /**
     * Null when the key is absent; callers receive the list itself, not a copy.
     */
    @SerializedName("feature_flags")
    private List<String> featureFlags;

    @SerializedName("defaults")
    private TaskDefaults defaults;

    @SerializedName("payload")
    private TaskOptions payload;

    public TaskDefaults getDefaults() {
        return defaults;
    }

    public List<String> getFeatureFlags() {
        return featureFlags;
    }

    public TaskOptions getPayload() {
        return payload;
    }

    /**
     * Boxed ids stay null when the server sends no default for that choice; hasEquipmentId is the
     * null check for the equipment id.
     */
    public static class TaskDefaults {

        @SerializedName("priority_id")
        private Long priorityId;

        @SerializedName("building_id")
        private Long buildingId;

        @SerializedName("type_of_work_id")
        private Long typeOfWorkId;

        @SerializedName("breakdown_place_id")
        private Long breakdownPlaceId;

        @SerializedName("breakdown_object_id")
        private Long breakdownObjectId;

        @SerializedName("equipment_id")
        private Long equipmentId;

        @SerializedName("watcher_id")
        private Long watcherId;

        @SerializedName("description")
        private String description;

        @SerializedName("files")
        private List<ProblemReport> files;

        @SerializedName("use_checklist")
        private Boolean useChecklist;

        /**
         * The checklist default arrives as a TasksPayload: the entries plus the form-management
         * counters.
         */
        @SerializedName("checklist_items")
        private TasksPayload checklistItems;

        @SerializedName("agreement_required")
        private Boolean agreementRequired;

        /**
         * Read by both isPhotoRequired and isPhotoCaptureRequired.
         */
        @SerializedName("photo_required")
        private Boolean photoRequired;

        @SerializedName("qr_scan_required")
        private Boolean qrScanRequired;

        public Long getBreakdownObjectId() {
            return breakdownObjectId;
        }

        public Long getBreakdownPlaceId() {
            return breakdownPlaceId;
        }

        public Long getBuildingId() {
            return buildingId;
        }

        public TasksPayload getChecklistItems() {
            return checklistItems;
        }

        public String getDescription() {
            return description;
        }

        public Long getEquipmentId() {
            return equipmentId;
        }

        public List<ProblemReport> getFiles() {
            return files;
        }

        public Long getPriorityId() {
            return priorityId;
        }

        public Long getTypeOfWorkId() {
            return typeOfWorkId;
        }

        public Long getWatcherId() {
            return watcherId;
        }

        /**
         * True whenever equipment_id was present and not null.
         */
        public boolean hasEquipmentId() {
            return this.equipmentId != null;
        }

        /**
         * A null value counts as false here, as in the other is-getters of this class.
         */
        public boolean isAgreementRequired() {
            return this.agreementRequired != null && agreementRequired;
        }

        public boolean isPhotoRequired() {
            return photoRequired != null && photoRequired;
        }

        public boolean isQrScanRequired() {
            return this.qrScanRequired != null && this.qrScanRequired;
        }

        public boolean isUseChecklist() {
            return this.useChecklist != null && useChecklist;
        }

        // The names AppForm reads the checklist and the photo flag under.
        public TasksPayload getChecklist() {
            return checklistItems;
        }

        /**
         * Delegates to isPhotoRequired, so both names give the same result that treats null as
         * false.
         */
        public boolean isPhotoCaptureRequired() {
            return isPhotoRequired();
        }
    }

    /**
     * Option lists for each choice on the form, each made of ItemGroup entries; the keys
     * type_priority, type_building_list and type_work_types_data are the same keys TypesData
     * reads.
     */
    public static class TaskOptions {

        @SerializedName("type_priority")
        private List<ItemGroup> priorityOptions;

        @SerializedName("type_building_list")
        private List<ItemGroup> buildingOptions;

        @SerializedName("type_work_types_data")
        private List<ItemGroup> workTypeOptions;

        @SerializedName("type_breakdown_places")
        private List<ItemGroup> breakdownPlaceOptions;

        @SerializedName("type_breakdown_objects")
        private List<ItemGroup> breakdownObjectOptions;

        @SerializedName("type_equipment")
        private List<ItemGroup> equipmentOptions;

        @SerializedName("type_watcher")
        private List<ItemGroup> watcherOptions;

        /**
         * Each getter hands out the stored list, which stays null when its key is absent.
         */
        public List<ItemGroup> getBreakdownObjectOptions() {
            return breakdownObjectOptions;
        }

        public List<ItemGroup> getBreakdownPlaceOptions() {
            return breakdownPlaceOptions;
        }

        public List<ItemGroup> getBuildingOptions() {
            return buildingOptions;
        }

        public List<ItemGroup> getWorkTypeOptions() {
            return workTypeOptions;
        }

        // The names AppForm and AppEdit read the lists under.
        public List<ItemGroup> getBuildings() {
            return buildingOptions;
        }

        public List<ItemGroup> getBreakdownPlaces() {
            return breakdownPlaceOptions;
        }

        public List<ItemGroup> getBreakdownObjects() {
            return breakdownObjectOptions;
        }

        public List<ItemGroup> getWorkTypes() {
            return workTypeOptions;
        }

    }

}
