/*
 * Connects AppForm's view fields to the inflated layout and releases them again under
 * ButterKnife's Unbinder contract. The constructor looks up each required view by id, writes it
 * into the fragment, and hooks the add-photo button to open a source-picker dialog. unbind
 * reverses all of that and may run only once.
 */
package com.dalritix.android.mng.application.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPAutoCompleteTextView;

/**
 * Keeps the fragment and the single clicked view so that unbind can release them later.
 */
public class AppForm_ViewBinding implements Unbinder {

    /**
     * unbind sets this to null, which is how a second unbind call is detected.
     */
    private AppForm target;

    /**
     * Kept only so that unbind can remove its click listener.
     */
    private View addPhotoView;

    /**
     * Runs through ButterKnife.bind in AppForm.onCreateView with the root view. Each lookup
     * throws, naming the field, if the id is missing or has another type, so the layout must
     * contain every one of these views.
     */
    public AppForm_ViewBinding(AppForm target, View source) {
        this.target = target;

        target.rvPhotoContainer = Utils.findRequiredViewAsType(source, R.id.rvPhotoContainer, "field 'rvPhotoContainer'", RecyclerView.class);

        target.cbUseChecklist = Utils.findRequiredViewAsType(source, R.id.cbUseChecklist, "field 'cbUseChecklist'", AppCompatCheckBox.class);
        target.blockChecklist = Utils.findRequiredViewAsType(source, R.id.blockChecklist, "field 'blockChecklist'", LinearLayout.class);
        target.btnAddChecklistItem = Utils.findRequiredViewAsType(source, R.id.btnAddChecklistItem, "field 'btnAddChecklistItem'", AppCompatButton.class);
        target.rvChecklistItems = Utils.findRequiredViewAsType(source, R.id.rvChecklistItems, "field 'rvChecklistItems'", RecyclerView.class);

        target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'cbAgreement'", AppCompatCheckBox.class);
        target.cbReqPhoto = Utils.findRequiredViewAsType(source, R.id.cbReqPhoto, "field 'cbReqPhoto'", AppCompatCheckBox.class);
        target.cbReqQR = Utils.findRequiredViewAsType(source, R.id.cbReqQR, "field 'cbReqQR'", AppCompatCheckBox.class);

        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);

        target.acBuildingLayout = Utils.findRequiredViewAsType(source, R.id.acBuildingLayout, "field 'acBuildingLayout'", TextInputLayout.class);
        target.acBuilding = Utils.findRequiredViewAsType(source, R.id.acBuilding, "field 'acBuilding'", HPAutoCompleteTextView.class);

        target.acPriorityLayout = Utils.findRequiredViewAsType(source, R.id.acPriorityLayout, "field 'acPriorityLayout'", TextInputLayout.class);
        target.acPriority = Utils.findRequiredViewAsType(source, R.id.acPriority, "field 'acPriority'", HPAutoCompleteTextView.class);

        target.acWorkTypeLayout = Utils.findRequiredViewAsType(source, R.id.acWorkTypeLayout, "field 'acWorkTypeLayout'", TextInputLayout.class);
        target.acWorkType = Utils.findRequiredViewAsType(source, R.id.acWorkType, "field 'acWorkType'", HPAutoCompleteTextView.class);

        target.acBreakPlaceLayout = Utils.findRequiredViewAsType(source, R.id.acBreakPlaceLayout, "field 'acBreakPlaceLayout'", TextInputLayout.class);
        target.acBreakPlace = Utils.findRequiredViewAsType(source, R.id.acBreakPlace, "field 'acBreakPlace'", HPAutoCompleteTextView.class);

        target.acBreakObjectLayout = Utils.findRequiredViewAsType(source, R.id.acBreakObjectLayout, "field 'acBreakObjectLayout'", TextInputLayout.class);
        target.acBreakObject = Utils.findRequiredViewAsType(source, R.id.acBreakObject, "field 'acBreakObject'", HPAutoCompleteTextView.class);

        target.acEquipmentLayout = Utils.findRequiredViewAsType(source, R.id.acEquipmentLayout, "field 'acEquipmentLayout'", TextInputLayout.class);
        target.acEquipment = Utils.findRequiredViewAsType(source, R.id.acEquipment, "field 'acEquipment'", HPAutoCompleteTextView.class);

        target.acWatcherLayout = Utils.findRequiredViewAsType(source, R.id.acWatcherLayout, "field 'acWatcherLayout'", TextInputLayout.class);
        target.acWatcher = Utils.findRequiredViewAsType(source, R.id.acWatcher, "field 'acWatcher'", HPAutoCompleteTextView.class);
        target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", AppCompatEditText.class);


        // The button is not a field on the fragment, and its description string appears only in
        // the missing-view error message.
        addPhotoView = Utils.findRequiredView(source, R.id.btn_add_photo, "method 'sendPhotoClick'");
        // DebouncingOnClickListener drops quick repeated taps, so a burst of taps opens a single
        // dialog.
        addPhotoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The dark dialog uses the picker layout, and its negative button only closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(target.getContext(), R.style.HpAlertDialogDark);
                builder.setTitle("Выберите файл");
                builder.setView(R.layout.picker_test);
                builder.setNegativeButton("Отмена", null);
                Dialog dialog = builder.create();
                // Button wiring waits for the show listener so that showPhotoSourceDialog can find
                // btnCamera and btnFile in the dialog's views.
                dialog.setOnShowListener(dialogInterface -> target.showPhotoSourceDialog(dialog, dialogInterface));
                dialog.show();
            }
        });

    }

    @Override
    public void unbind() {
        AppForm target = this.target;
        if (null == target) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPhotoContainer = null;

        target.cbUseChecklist = null;
        target.blockChecklist = null;
        target.btnAddChecklistItem = null;
        target.rvChecklistItems = null;

        target.cbAgreement = null;
        target.cbReqPhoto = null;
        target.cbReqQR = null;

        target.btnSubmit = null;

        target.acBuildingLayout = null;
        target.acBuilding = null;

        target.acPriorityLayout = null;
        target.acPriority = null;

        target.acWorkTypeLayout = null;
        target.acWorkType = null;

        target.acBreakPlaceLayout = null;
        target.acBreakPlace = null;

        target.acBreakObjectLayout = null;
        target.acBreakObject = null;

        target.acEquipmentLayout = null;
        target.acEquipment = null;

        target.acWatcherLayout = null;
        target.acWatcher = null;

        target.etDescription = null;

        addPhotoView.setOnClickListener(null);
        addPhotoView = null;
    }

}
