/*
 * Binds AppEdit's views to their layout ids on top of the AppForm bindings and clears them again
 * on unbind. The constructor first lets the base class bind its own fields, then looks up every
 * view of the edit layout. Only btnSubmit, acWorkTypeLayout and etDescription are stored on
 * AppEdit. unbind works in the opposite order, clearing the subclass fields before the base ones.
 */
package com.dalritix.android.mng.application.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPAutoCompleteTextView;

public class AppEdit_ViewBinding extends AppForm_ViewBinding {
  /**
   * Non-null while bound; unbind treats null as the sign that the bindings were already cleared.
   */
  private AppEdit target;

  /**
   * source must be the inflated edit layout, because target's fields are written directly from it.
   */
  public AppEdit_ViewBinding(AppEdit target, View source) {
    super(target, source);

    this.target = target;

    // The results of these lookups are discarded. Each still throws IllegalStateException if the
    // view is absent or has another type, so the layout must contain all of them.
    Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'cbAgreement'", AppCompatCheckBox.class);
    Utils.findRequiredViewAsType(source, R.id.cbReqPhoto, "field 'cbReqPhoto'", AppCompatCheckBox.class);
    Utils.findRequiredViewAsType(source, R.id.cbReqQR, "field 'cbReqQR'", AppCompatCheckBox.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);
    Utils.findRequiredViewAsType(source, R.id.acBuildingLayout, "field 'acBuildingLayout'", TextInputLayout.class);
    Utils.findRequiredViewAsType(source, R.id.acBuilding, "field 'acBuilding'", HPAutoCompleteTextView.class);
    Utils.findRequiredViewAsType(source, R.id.acPriorityLayout, "field 'acPriorityLayout'", TextInputLayout.class);
    Utils.findRequiredViewAsType(source, R.id.acPriority, "field 'acPriority'", HPAutoCompleteTextView.class);
    target.acWorkTypeLayout = Utils.findRequiredViewAsType(source, R.id.acWorkTypeLayout, "field 'acWorkTypeLayout'", TextInputLayout.class);
    Utils.findRequiredViewAsType(source, R.id.acWorkType, "field 'acWorkType'", HPAutoCompleteTextView.class);
    Utils.findRequiredViewAsType(source, R.id.acBreakPlaceLayout, "field 'acBreakPlaceLayout'", TextInputLayout.class);
    Utils.findRequiredViewAsType(source, R.id.acBreakPlace, "field 'acBreakPlace'", HPAutoCompleteTextView.class);
    Utils.findRequiredViewAsType(source, R.id.acBreakObjectLayout, "field 'acBreakObjectLayout'", TextInputLayout.class);
    Utils.findRequiredViewAsType(source, R.id.acBreakObject, "field 'acBreakObject'", HPAutoCompleteTextView.class);
    Utils.findRequiredViewAsType(source, R.id.acEquipmentLayout, "field 'acEquipmentLayout'", TextInputLayout.class);
    Utils.findRequiredViewAsType(source, R.id.acEquipment, "field 'acEquipment'", HPAutoCompleteTextView.class);
    Utils.findRequiredViewAsType(source, R.id.acWatcherLayout, "field 'acWatcherLayout'", TextInputLayout.class);
    Utils.findRequiredViewAsType(source, R.id.acWatcher, "field 'acWatcher'", HPAutoCompleteTextView.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", AppCompatEditText.class);
  }

  @Override
  public void unbind() {
    AppEdit target = this.target;
    // A second unbind on the same binding throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
    target.acWorkTypeLayout = null;
    target.etDescription = null;

    // Base fields are cleared last, mirroring the constructor, which binds the base first.
    super.unbind();
  }
}
