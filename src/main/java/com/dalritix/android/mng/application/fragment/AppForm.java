/*
 * Backs a form for composing a request: seven AutoCompleteController instances drive the dropdown
 * fields, a PhotoAdapter holds attached images, and a ChecklistAdapter holds editable checklist
 * entries. Data arrives through callbacks. onDefaultsLoaded fills buildings, places, objects,
 * checklist, photos and flags. onLookupLoaded fills the priority, equipment and watcher lists,
 * showResult swaps an uploaded photo for its server record, and onObjectLoaded reports a save.
 * Picking a building asks the hosting activity, when it implements ApiService, for details, while
 * clearing it wipes and disables the dependent fields. Views are bound in onCreateView before
 * onActivityCreated builds the helpers, and buildFormParams flattens the current state into string
 * pairs for submission.
 */
package com.dalritix.android.mng.application.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.dalritix.android.R;
import com.dalritix.android.fragment.BaseViewModelFragment;
import com.dalritix.android.api.ApiService;
import com.dalritix.android.api.ResponseCallback;
import com.dalritix.android.base.activity.NewCameraActivity;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.HPAutoCompleteTextView;
import com.dalritix.android.base.utils.AutoCompleteController;
import com.dalritix.android.base.utils.TimeUtils;
import com.dalritix.android.adapter.common.DropDownAdapter;
import com.dalritix.android.adapter.common.PhotoAdapter;
import com.dalritix.android.callback.DefaultsCallback;
import com.dalritix.android.callback.LookupCallback;
import com.dalritix.android.callback.ObjectCallback;
import com.dalritix.android.api.response.ChecklistEntry;
import com.dalritix.android.api.response.ItemResponse;
import com.dalritix.android.api.response.LookupResponse;
import com.dalritix.android.api.response.TaskDefaultsResponse;
import com.dalritix.android.applications.response.FileResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Implements the callback interfaces and the selection listener so that ApiService calls on the
 * host activity can report straight back here; each such call passes this.
 */
public class AppForm extends BaseViewModelFragment implements DefaultsCallback, LookupCallback, ObjectCallback, AutoCompleteController.SelectionListener, ResponseCallback {
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which clears the
     * bound view fields.
     */
    private Unbinder unbinder;
    /**
     * Created in onActivityCreated. attachPhotoFile, onDefaultsLoaded, showResult and
     * buildFormParams all use it, so none of them may run before that point.
     */
    private PhotoAdapter photoAdapter;
    @BindView(R.id.rvPhotoContainer)
    RecyclerView rvPhotoContainer;

    @BindView(R.id.cbUseChecklist)
    AppCompatCheckBox cbUseChecklist;
    @BindView(R.id.blockChecklist)
    LinearLayout blockChecklist;
    @BindView(R.id.btnAddChecklistItem)
    AppCompatButton btnAddChecklistItem;
    @BindView(R.id.rvChecklistItems)
    RecyclerView rvChecklistItems;

    @BindView(R.id.cbAgreement)
    AppCompatCheckBox cbAgreement;
    @BindView(R.id.cbReqPhoto)
    AppCompatCheckBox cbReqPhoto;
    @BindView(R.id.cbReqQR)
    AppCompatCheckBox cbReqQR;

    @BindView(R.id.btnSubmit)
    AppCompatButton btnSubmit;

    @BindView(R.id.acBuildingLayout)
    TextInputLayout acBuildingLayout;
    @BindView(R.id.acBuilding)
    HPAutoCompleteTextView acBuilding;

    @BindView(R.id.acPriorityLayout)
    TextInputLayout acPriorityLayout;
    @BindView(R.id.acPriority)
    HPAutoCompleteTextView acPriority;

    @BindView(R.id.acWorkTypeLayout)
    TextInputLayout acWorkTypeLayout;
    @BindView(R.id.acWorkType)
    HPAutoCompleteTextView acWorkType;

    @BindView(R.id.acBreakPlaceLayout)
    TextInputLayout acBreakPlaceLayout;
    @BindView(R.id.acBreakPlace)
    HPAutoCompleteTextView acBreakPlace;

    @BindView(R.id.acBreakObjectLayout)
    TextInputLayout acBreakObjectLayout;
    @BindView(R.id.acBreakObject)
    HPAutoCompleteTextView acBreakObject;

    @BindView(R.id.acEquipmentLayout)
    TextInputLayout acEquipmentLayout;
    @BindView(R.id.acEquipment)
    HPAutoCompleteTextView acEquipment;

    @BindView(R.id.acWatcherLayout)
    TextInputLayout acWatcherLayout;
    @BindView(R.id.acWatcher)
    HPAutoCompleteTextView acWatcher;

    @BindView(R.id.etDescription)
    AppCompatEditText etDescription;

    /**
     * Stays null until onDefaultsLoaded runs, so the add button and buildFormParams both check it
     * before use.
     */
    com.dalritix.android.adapter.application.ChecklistAdapter checklistAdapter;

    /**
     * Only buildingHelper and breakObjectHelper get this as their SelectionListener, so
     * onSelectionChanged only hears from those two fields.
     */
    protected AutoCompleteController buildingHelper, priorityHelper, workTypeHelper, breakPlaceHelper, breakObjectHelper,
            equipmentHelper, watcherHelper;

    private int thumbnailSize;



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Half the shorter screen side in pixels: a 1080x2340 display gives 540, which
        // PhotoAdapter receives as the thumbnail size.
        thumbnailSize = Math.min(outMetrics.widthPixels, outMetrics.heightPixels) / 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate( R.layout.mng_fragment_app_form, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The helpers wrap views bound in onCreateView, so they are created here and not in
        // onCreate.
        buildingHelper = new AutoCompleteController(getContext(), acBuilding, acBuildingLayout, this);
        priorityHelper = new AutoCompleteController(getContext(), acPriority, acPriorityLayout);
        workTypeHelper = new AutoCompleteController(getContext(), acWorkType, acWorkTypeLayout);
        breakPlaceHelper = new AutoCompleteController(getContext(), acBreakPlace, acBreakPlaceLayout);
        breakObjectHelper = new AutoCompleteController(getContext(), acBreakObject, acBreakObjectLayout, this);
        equipmentHelper = new AutoCompleteController(getContext(), acEquipment, acEquipmentLayout);
        watcherHelper = new AutoCompleteController(getContext(), acWatcher, acWatcherLayout);

        // The watcher field shows only while agreement is checked, and buildFormParams sends
        // watcher_id only under the same check.
        cbAgreement.setOnCheckedChangeListener((b, c) -> acWatcherLayout.setVisibility(c ? View.VISIBLE : View.GONE));

        cbUseChecklist.setOnCheckedChangeListener((b, c) -> blockChecklist.setVisibility(c ? View.VISIBLE : View.GONE));

        // Photos are laid out as a horizontal strip of thumbnails.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvPhotoContainer.setLayoutManager(layoutManager);

        // The first callback refreshes the strip's visibility, and the second hands a photo back
        // to uploadPhoto so it is sent again.
        photoAdapter = new PhotoAdapter(() -> updatePhotoVisibility(), photo -> uploadPhoto(photo), thumbnailSize);
        rvPhotoContainer.setAdapter(photoAdapter);

        rvChecklistItems.setLayoutManager(new LinearLayoutManager(getContext()));
        // Taps do nothing until defaults arrive, because the adapter does not exist before
        // onDefaultsLoaded.
        btnAddChecklistItem.setOnClickListener((v) -> { if (checklistAdapter != null) checklistAdapter.addItem(); });

        // Swipe handling is attached to the checklist list only; the photo strip gets none.
        SwipeDeleteCallback callback = new SwipeDeleteCallback(this, 0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
        new ItemTouchHelper(callback).attachToRecyclerView(rvChecklistItems);
    }

    /**
     * Adds the photo under its local URL first, so it shows at once, then uploads it. showResult
     * later receives a URL and passes it to replacePhoto, so entries are matched by that string.
     * Without an ApiService host the photo stays local only.
     */
    private void attachPhotoFile(String dataString) {
        com.dalritix.android.applications.model.FileInfo fileInfo = new com.dalritix.android.applications.model.FileInfo();
        fileInfo.fileUrl = dataString;
        photoAdapter.addPhoto(fileInfo);
        updatePhotoVisibility();
        if (getActivity() instanceof ApiService)
            ((ApiService)getActivity()).uploadFile("kek", dataString, TimeUtils.currentTimeSeconds(), this);
    }

    /**
     * Makes the same upload call as attachPhotoFile, but for a photo already in the adapter, so
     * nothing is added twice.
     */
    private void uploadPhoto(com.dalritix.android.applications.model.FileInfo fileInfo) {
        if (getActivity() instanceof ApiService)
            ((ApiService)getActivity()).uploadFile("kek", fileInfo.fileUrl, TimeUtils.currentTimeSeconds(), this);
    }

    private void updatePhotoVisibility() {
        // rvPhotoContainer is null after unbind and the adapter is null before onActivityCreated,
        // so both are checked before the strip is shown or hidden.
        if (null != rvPhotoContainer && null != photoAdapter)
            rvPhotoContainer.setVisibility(photoAdapter.getPhotos().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected String getLoadingKey() {
        return "AppForm";
    }

    @Override
    public void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogDark);
        builder.setTitle("Ошибка при загрузке фото");
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    @Override
    public void showResult(String fileUrl, FileResponse response) {
        if (response.isOk()) {
            photoAdapter.replacePhoto(fileUrl, response.getPayload());
        } else if (response.hasMessage()) {
            showError(response.getMessage());
        } else {
            showError("Что-то пошло не так");
        }
    }

    @Override
    public void onDefaultsLoaded(TaskDefaultsResponse response) {
        buildingHelper.setGroupedItems(response.getPayload().getBuildings());
        breakPlaceHelper.setGroupedItems(response.getPayload().getBreakdownPlaces());
        breakObjectHelper.setGroupedItems(response.getPayload().getBreakdownObjects());

        // When the state changes, this fires the listener set in onActivityCreated, so the
        // checklist block's visibility follows the default.
        cbUseChecklist.setChecked(response.getDefaults().isUseChecklist());

        // A new adapter replaces any earlier one each time defaults load, so checklist entries
        // typed before are discarded.
        checklistAdapter = new com.dalritix.android.adapter.application.ChecklistAdapter(response.getDefaults().getChecklist());
        rvChecklistItems.setAdapter(checklistAdapter);

        // Files are optional, and when null the current photos stay as they are. Otherwise each
        // entry becomes a FileInfo carrying the server id and url, and the whole list replaces the
        // adapter's photos.
        if (null != response.getDefaults().getFiles()) {
            List<com.dalritix.android.applications.model.FileInfo> fileInfos = response.getDefaults().getFiles().stream().map(p -> {
                com.dalritix.android.applications.model.FileInfo fi = new com.dalritix.android.applications.model.FileInfo();
                fi.id = p.getId();
                fi.fileUrl = p.getUrl();
                return fi;
            }).collect(Collectors.toList());
            photoAdapter.setPhotos(fileInfos);
            updatePhotoVisibility();
        }

        // Checking agreement here also fires its listener, which shows the watcher field.
        cbAgreement.setChecked(response.getDefaults().isAgreementRequired());
        cbReqPhoto.setChecked(response.getDefaults().isPhotoCaptureRequired());
        cbReqQR.setChecked(response.getDefaults().isQrScanRequired());
    }

    @Override
    public void onLookupLoaded(LookupResponse response) {
        if (response.isOk()) {
            priorityHelper.setItems(response.getPayload().getPriorities());
            equipmentHelper.setItems(response.getPayload().getEquipment());
            watcherHelper.setItems(response.getPayload().getWatchers());
            setBlocksEnabled(true);
        } else {
            Toast.makeText(getContext(), response.hasMessage() ? response.getMessage() : "Что-то пошло не так.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onObjectLoaded(ItemResponse response) {
        if (!response.isOk()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogDark);
            builder.setTitle("Ошибка");
            builder.setMessage(response.hasMessage() ? response.getMessage() : "Что-то пошло не так");
            builder.setPositiveButton("OK", null);
            builder.show();
        } else {
            Toast.makeText(getContext(), "Заявка сохранена", Toast.LENGTH_LONG).show();
            getActivity().onBackPressed();
        }
    }

    /**
     * Runs from the dialog's show listener and wires the camera and file buttons found in the
     * shown dialog's decor view. Each button dismisses the dialog after it starts its action.
     */
    public void showPhotoSourceDialog(Dialog dialog, DialogInterface dialogInterface) {
        dialog.getWindow().getDecorView().findViewById(R.id.btnCamera).setOnClickListener(v -> {
            // Without camera permission this only requests it and does not start the camera.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // onActivityResult matches request code 1287 to treat the result as a camera
                // capture.
                startActivityForResult(new Intent(getActivity(), NewCameraActivity.class), 1287);
            } else {
                requestPermissions(new String[] { Manifest.permission.CAMERA }, 8273);
            }
            dialog.dismiss();
        });
        dialog.getWindow().getDecorView().findViewById(R.id.btnFile).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 3216);
            dialog.dismiss();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1287 && resultCode == Activity.RESULT_OK) {
            attachPhotoFile(data.getDataString());
        }
        if (requestCode == 3216 && resultCode == Activity.RESULT_OK) {
            attachPhotoFile(AppHelper.resizeImage(getContext(), data.getData()));
        }
    }

    @Override
    public void onSelectionChanged(int fieldId, DropDownAdapter.Item value) {
        switch (fieldId) {
            case R.id.acBuilding:
                // A chosen building with an ApiService host fetches details with this as the
                // callback. A cleared building, or a host without ApiService, clears and disables
                // the priority, equipment and watcher fields.
                if (null != value && getActivity() instanceof ApiService)
                    ((ApiService) getActivity()).fetchDetails("key.preloader.global", value.id, this);
                else {
                    clearDependentFields();
                    setBlocksEnabled(false);
                }
                break;
            case R.id.acBreakObject:
                // The equipment layout shows only when the chosen object's id is -7362; any other
                // id, or no selection, hides it.
                acEquipmentLayout.setVisibility(null == value || value.id != -7362 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * Only these three layouts are toggled; work type and break place are never disabled here.
     */
    protected void setBlocksEnabled(boolean isEnabled) {
        acPriorityLayout.setEnabled(isEnabled);
        acEquipmentLayout.setEnabled(isEnabled);
        acWatcherLayout.setEnabled(isEnabled);
    }

    protected void clearDependentFields() {
        priorityHelper.clearSelection();
        equipmentHelper.clearSelection();
        watcherHelper.clearSelection();
    }

    // shows an error and returns false while some attached files are not uploaded yet
    protected boolean validateFiles(View view) {
        if (photoAdapter.hasPendingPhotos()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.HpAlertDialogDark);
            builder.setTitle("Ошибка");
            builder.setMessage("Не все добавленные файлы удалось загрузить");
            builder.setPositiveButton("OK", null);
            builder.show();
            return false;
        }
        return true;
    }

    /**
     * Builds flat string pairs for submission. Unselected optional fields are left out, and
     * checkboxes send "on" only when checked, never an "off" value.
     */
    protected Map<String, String> buildFormParams() {
        Map<String, String> params = new HashMap<>();
        params.put("version", "3");
        if (null != priorityHelper.getSelected())
            params.put("priority_id", String.valueOf(priorityHelper.getSelected().id));
        if (null != buildingHelper.getSelected())
            params.put("building_id", String.valueOf(buildingHelper.getSelected().id));
        if (null != workTypeHelper.getSelected())
            params.put("types_of_work_id", String.valueOf(workTypeHelper.getSelected().id));
        if (null != breakPlaceHelper.getSelected())
            params.put("breakdownplace_id", String.valueOf(breakPlaceHelper.getSelected().id));
        // breakdownobject_id and equipment_id are sent only when an object is picked. Object -7362
        // goes out as 0, and a missing or negative equipment id also goes out as 0. For example,
        // object 15 with no equipment gives breakdownobject_id=15 and equipment_id=0.
        if (null != breakObjectHelper.getSelected()) {
            long breakObject = breakObjectHelper.getSelected().id;
            long equipment = null != equipmentHelper.getSelected() ? equipmentHelper.getSelected().id : -1;
            params.put("breakdownobject_id", breakObject == -7362 ? "0" : String.valueOf(breakObject));
            params.put("equipment_id", equipment < 0 ? "0" : String.valueOf(equipment));
        }

        // The description is always sent, even when empty.
        params.put("description", etDescription.getText().toString());

        // Keys follow adapter order: photos with ids 10 and 11 give files[0]=10 and files[1]=11.
        for (int i = 0; i < photoAdapter.getPhotos().size(); i++) {
            long fileId = photoAdapter.getPhotos().get(i).id;
            params.put("files[" + i + "]", String.valueOf(fileId));
        }

        if (cbUseChecklist.isChecked() && checklistAdapter != null) {
            params.put("use_checklist", "on");
            int i = 0;
            com.dalritix.android.api.response.TasksPayload payload = checklistAdapter.getChecklist();
            // The four management counts come from the adapter's payload and are read with
            // toString, so each must be non-null.
            params.put("checklist_items-INITIAL_FORMS", payload.getManagement().getInitialForms().toString());
            params.put("checklist_items-TOTAL_FORMS", payload.getManagement().getTotalForms().toString());
            params.put("checklist_items-MAX_NUM_FORMS", payload.getManagement().getMaxNumForms().toString());
            params.put("checklist_items-MIN_FORMS", payload.getManagement().getMinForms().toString());
            // Every entry, deleted ones included, gets a prefix from a running index, such as
            // checklist_items-0-title. id and title are skipped when null, while
            // photo_capture_required and DELETE are always sent as true or false.
            for (ChecklistEntry ca : payload.getItems()) {
                String keyPrefix = "checklist_items-" + i++ + "-";
                if (null != ca.getId())
                    params.put(keyPrefix + "id", ca.getId().toString());
                if (null != ca.getTitle())
                    params.put(keyPrefix + "title", ca.getTitle());
                params.put(keyPrefix.concat("photo_capture_required"), String.valueOf(ca.isPhotoCaptureRequired()));
                params.put(keyPrefix.concat("DELETE"), String.valueOf(ca.isDeleted()));
            }
        }

        // Agreement checked with no watcher chosen sends neither key; a negative watcher id is
        // sent as 0.
        if (cbAgreement.isChecked() && null != watcherHelper.getSelected()) {
            long watcher = watcherHelper.getSelected().id;
            params.put("agreement_require", "on");
            params.put("watcher_id", watcher < 0 ? "0" : String.valueOf(watcher));
        }

        if (cbReqPhoto.isChecked())
            params.put("photo_capture_required", "on");

        if (cbReqQR.isChecked())
            params.put("qr_scan_required", "on");

        return params;
    }


}
