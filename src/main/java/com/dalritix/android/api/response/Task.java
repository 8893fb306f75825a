/*
 * Holds one task as Gson reads it, and turns some raw fields into display values: the created
 * timestamp into a local text format, and the due date into a background drawable and a prefixed
 * days, hours and minutes text. Nullable Boolean flags are read through is-getters that treat null
 * as false. copyFrom overwrites every field except the id with another task's values, so an
 * instance that is already held can be refreshed in place.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.R;
import com.dalritix.android.model.BaseResponse;
import com.dalritix.android.model.ProblemReport;
import com.dalritix.android.applications.model.DueDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Task extends BaseResponse {

    @SerializedName("id")
    private Long taskId;

    /**
     * Boxed so an absent key stays null; isTechnicalInspection reads null as false.
     */
    @SerializedName("technical_inspection")
    private Boolean technicalInspection;

    @SerializedName("created")
    private String created;

    @SerializedName("author")
    private String author;

    @SerializedName("author_phone")
    private String authorPhone;

    @SerializedName("due_date")
    private DueDate dueDate;

    @SerializedName("status_name")
    private String statusName;

    @SerializedName("status_id")
    private Integer statusId;

    @SerializedName("priority_name")
    private String priorityName;

    @SerializedName("building_name")
    private String buildingName;

    @SerializedName("building_address")
    private String buildingAddress;

    @SerializedName("company_name")
    private String companyName;

    @SerializedName("types_of_work")
    private String typesOfWork;

    @SerializedName("contractor_name")
    private String contractorName;

    @SerializedName("executor_name")
    private String executorName;

    @SerializedName("breakdownplace_name")
    private String breakdownPlaceName;

    @SerializedName("description")
    private String description;

    @SerializedName("date_of_execution")
    private String dateOfExecution;

    @SerializedName("agreement_require")
    private Boolean agreementRequired;

    @SerializedName("agreement_accept")
    private Boolean agreementAccepted;

    @SerializedName("use_checklist")
    private Boolean useChecklist;

    @SerializedName("checklist_items")
    private List<ChecklistItem> checklistItems;

    @SerializedName("files")
    private List<ProblemReport> files;

    public Integer getStatusId() {
        return statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTypesOfWork() {
        return typesOfWork;
    }

    /**
     * Returns the raw value, which can be null, unlike isUseChecklist.
     */
    public Boolean getUseChecklist() {
        return useChecklist;
    }

    /**
     * True when at least one attached file reports isProblem; an empty list gives false.
     */
    public boolean hasFiles() {
        return files.stream().anyMatch(ProblemReport::isProblem);
    }

    /**
     * A missing or null agreement_accept gives false.
     */
    public Boolean isAgreementAccepted() {
        return this.agreementAccepted != null && agreementAccepted;
    }

    public Boolean isAgreementRequired() {
        return agreementRequired != null && agreementRequired;
    }

    public boolean isTechnicalInspection() {
        return technicalInspection != null && technicalInspection;
    }

    public Boolean isUseChecklist() {
        return useChecklist != null && useChecklist;
    }

    /**
     * Uses taskId.equals, so a null argument gives false.
     */
    public boolean matchesId(Long id) {
        return taskId.equals(id);
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorPhone() {
        return authorPhone;
    }

    public String getBreakdownPlaceName() {
        return breakdownPlaceName;
    }

    public String getBuildingAddress() {
        return buildingAddress;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public List<ChecklistItem> getChecklistItems() {
        return checklistItems;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContractorName() {
        return contractorName;
    }

    /**
     * Parses created with the pattern year-month-day, T, time with milliseconds and an ISO offset,
     * then writes it as day.month.year hours:minutes:seconds in the device's default time zone.
     * The formatters are built on each call, so no SimpleDateFormat instance is shared between
     * calls.
     */
    public String getFormattedCreated() {
        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        SimpleDateFormat toFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = null;
        try {
            date = fromFormat.parse(created);
        } catch (ParseException e) {
            // an unparseable date is shown as received
        }
        // When parsing fails, date stays null and the received string is returned unchanged.
        return date != null ? toFormat.format(date) : created;
    }

    public String getDateOfExecution() {
        return dateOfExecution;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Picks the background from the due type; an unknown type gets the same drawable as left.
     */
    public int getDueBackground() {
        switch (dueDate.getType()) {
            case "done":
                return R.drawable.bg_due_done;
            case "left":
                return R.drawable.bg_due_left;
            case "expired":
                return R.drawable.bg_due_expired;
            default:
                return R.drawable.bg_due_left;
        }
    }

    public DueDate getDueDate() {
        return dueDate;
    }

    /**
     * Chooses the prefix by the same type cases as getDueBackground, and an unknown type gets the
     * left prefix.
     */
    public String getDueText() {
        String prefix;
        switch (dueDate.getType()) {
            case "done":
                prefix = "Выполнено за";
                break;
            case "left":
                prefix = "Осталось";
                break;
            case "expired":
                prefix = "Просрочено";
                break;
            default:
                prefix = "Осталось";
                break;
        }
        // Days, hours and minutes come from dueDate.getTime(), each printed as an integer followed
        // by its unit suffix; for example, 1 day, 2 hours and 30 minutes print as the prefix, then
        // 1, 2 and 30.
        return String.format("%s %d\u0434, %d\u0447, %d\u043c",
                prefix, dueDate.getTime().getDays(), dueDate.getTime().getHours(),
                dueDate.getTime().getMinutes());
    }

    public String getExecutorName() {
        return executorName;
    }

    public Long getTaskId() {
        return taskId;
    }

    public String getPriorityName() {
        return priorityName;
    }

    /**
     * Copies references, not deep copies, so the due date, checklist list and file list become
     * shared with the source task. taskId is not copied, so the receiver keeps its own id.
     */
    public void copyFrom(Task task) {
        this.technicalInspection = task.technicalInspection;
        this.created = task.created;
        this.author = task.author;
        this.authorPhone = task.authorPhone;
        this.dueDate = task.dueDate;
        this.statusName = task.statusName;
        this.statusId = task.statusId;
        this.priorityName = task.priorityName;
        this.buildingName = task.buildingName;
        this.buildingAddress = task.buildingAddress;
        this.companyName = task.companyName;
        this.typesOfWork = task.typesOfWork;
        this.contractorName = task.contractorName;
        this.executorName = task.executorName;
        this.breakdownPlaceName = task.breakdownPlaceName;
        this.description = task.description;
        this.dateOfExecution = task.dateOfExecution;
        this.agreementRequired = task.agreementRequired;
        this.agreementAccepted = task.agreementAccepted;
        this.useChecklist = task.useChecklist;
        this.checklistItems = task.checklistItems;
        this.files = task.files;
    }

}
