/*
 * Gson model for one entry of the application list, filled by mapping each JSON key onto its
 * field. Only some fields have getters. Every field is a boxed or reference type, so a key missing
 * from the JSON leaves that field null rather than a default value.
 */
package com.dalritix.android.applications.model;

import com.google.gson.annotations.SerializedName;

public class ApplicationItem {

    @SerializedName("id")
    private Long id;

    @SerializedName("types_of_work")
    private String typesOfWork;

    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("created")
    private String created;

    @SerializedName("msg_count")
    private Integer msgCount;

    @SerializedName("status_name")
    private String statusName;

    @SerializedName("status_id")
    private Long statusId;

    @SerializedName("priority_name")
    private String priorityName;

    @SerializedName("building_name")
    private String buildingName;

    @SerializedName("company_name")
    private String companyName;

    @SerializedName("contractor_name")
    private String contractorName;

    /**
     * Boxed Boolean, so a missing key gives null and a direct unboxing of it would throw.
     */
    @SerializedName("technical_inspection")
    private Boolean technicalInspection;

    @SerializedName("executor_name")
    private String executorName;

    @SerializedName("description")
    private String description;

    @SerializedName("date_of_execution")
    private String dateOfExecution;

    /**
     * Nested object holding a deadline kind and a days, hours and minutes duration.
     */
    @SerializedName("due_date")
    private DueDate dueDate;

    @SerializedName("agreement_require")
    private Boolean agreementRequire;

    @SerializedName("agreement_accept")
    private Boolean agreementAccept;


    public String getCompanyName() {
        return companyName;
    }

    public String getContractorName() {
        return contractorName;
    }

    public String getDateOfExecution() {
        return dateOfExecution;
    }

    /**
     * Returns the boxed id, which is null when the JSON has no id.
     */
    public Long getId() {
        return id;
    }

    public String getPriorityName() {
        return priorityName;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTypesOfWork() {
        return typesOfWork;
    }
}
