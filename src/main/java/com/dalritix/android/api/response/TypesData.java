/*
 * Option lists for filtering tasks, read from keys that start with type_. Some lists hold grouped
 * ItemGroup entries and others plain NamedItem pairs, and most lists can be read through two
 * getters that return the same reference.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TypesData {

    /**
     * Executors, priorities, buildings, work types and authors are grouped; contractors, statuses
     * and building owners are flat.
     */
    @SerializedName("type_executor")
    private List<ItemGroup> executorTypes;

    @SerializedName("type_contractor")
    private List<NamedItem> contractorTypes;

    @SerializedName("type_status")
    private List<NamedItem> statusTypes;

    @SerializedName("type_priority")
    private List<ItemGroup> priorityTypes;

    @SerializedName("type_building_owner")
    private List<NamedItem> buildingOwnerTypes;

    @SerializedName("type_building_list")
    private List<ItemGroup> buildingTypes;

    @SerializedName("type_work_types_data")
    private List<ItemGroup> workTypes;

    @SerializedName("type_author_data")
    private List<ItemGroup> authorTypes;

    public List<ItemGroup> getAuthorTypes() {
        return authorTypes;
    }

    public List<ItemGroup> getBuildingTypes() {
        return buildingTypes;
    }

    public List<NamedItem> getBuildingOwnerTypes() {
        return buildingOwnerTypes;
    }

    public List<NamedItem> getContractorTypes() {
        return contractorTypes;
    }

    public List<ItemGroup> getExecutorTypes() {
        return executorTypes;
    }

    public List<ItemGroup> getPriorityTypes() {
        return priorityTypes;
    }

    public List<NamedItem> getStatusTypes() {
        return statusTypes;
    }

    /**
     * The work types list has this one getter, while the other lists also have a second name
     * below.
     */
    public List<ItemGroup> getWorkTypes() {
        return workTypes;
    }

    // The names AppFilter reads the lists under.
    public List<ItemGroup> getPriorities() {
        return priorityTypes;
    }

    public List<ItemGroup> getExecutors() {
        return executorTypes;
    }

    public List<NamedItem> getContractors() {
        return contractorTypes;
    }

    public List<NamedItem> getStatuses() {
        return statusTypes;
    }

    public List<NamedItem> getBuildingOwners() {
        return buildingOwnerTypes;
    }

    public List<ItemGroup> getBuildings() {
        return buildingTypes;
    }

    public List<ItemGroup> getAuthors() {
        return authorTypes;
    }

}
