/*
 * Connects AppFilter's fields to the views of its layout and its apply button to onApplyClick, and
 * undoes both on unbind. The constructor looks up each required view by id, checks its type and
 * assigns it straight to the fragment's field. It then attaches a click listener to btnApply that
 * forwards to onApplyClick. unbind clears the fragment's fields and the listener, and a second
 * call fails. AppFilter gets this binding from ButterKnife.bind in onCreateView and calls unbind
 * from onDestroyView.
 */
package com.dalritix.android.mng.application.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPAutoCompleteTextView;

public class AppFilter_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a repeated unbind is detected.
   */
  private AppFilter target;

  /**
   * Kept only so that unbind can remove the listener from the button.
   */
  private View viewBtnApply;

  /**
   * Each lookup throws IllegalStateException if the id is missing from source or the view has
   * another type, so the layout must contain every one of these views.
   */
  public AppFilter_ViewBinding(final AppFilter target, View source) {
    this.target = target;

    target.acPriorityLayout = Utils.findRequiredViewAsType(source, R.id.acPriorityLayout, "field 'acPriorityLayout'", TextInputLayout.class);
    target.acPriority = Utils.findRequiredViewAsType(source, R.id.acPriority, "field 'acPriority'", HPAutoCompleteTextView.class);
    target.acExecutorLayout = Utils.findRequiredViewAsType(source, R.id.acExecutorLayout, "field 'acExecutorLayout'", TextInputLayout.class);
    target.acExecutor = Utils.findRequiredViewAsType(source, R.id.acExecutor, "field 'acExecutor'", HPAutoCompleteTextView.class);
    target.acContractorLayout = Utils.findRequiredViewAsType(source, R.id.acContractorLayout, "field 'acContractorLayout'", TextInputLayout.class);
    target.acContractor = Utils.findRequiredViewAsType(source, R.id.acContractor, "field 'acContractor'", HPAutoCompleteTextView.class);
    target.acStatusLayout = Utils.findRequiredViewAsType(source, R.id.acStatusLayout, "field 'acStatusLayout'", TextInputLayout.class);
    target.acStatus = Utils.findRequiredViewAsType(source, R.id.acStatus, "field 'acStatus'", HPAutoCompleteTextView.class);
    target.acBuildingOwnerLayout = Utils.findRequiredViewAsType(source, R.id.acBuildingOwnerLayout, "field 'acBuildingOwnerLayout'", TextInputLayout.class);
    target.acBuildingOwner = Utils.findRequiredViewAsType(source, R.id.acBuildingOwner, "field 'acBuildingOwner'", HPAutoCompleteTextView.class);
    target.acBuildingLayout = Utils.findRequiredViewAsType(source, R.id.acBuildingLayout, "field 'acBuildingLayout'", TextInputLayout.class);
    target.acBuilding = Utils.findRequiredViewAsType(source, R.id.acBuilding, "field 'acBuilding'", HPAutoCompleteTextView.class);
    target.acWorkTypeLayout = Utils.findRequiredViewAsType(source, R.id.acWorkTypeLayout, "field 'acWorkTypeLayout'", TextInputLayout.class);
    target.acWorkType = Utils.findRequiredViewAsType(source, R.id.acWorkType, "field 'acWorkType'", HPAutoCompleteTextView.class);
    target.acAuthorLayout = Utils.findRequiredViewAsType(source, R.id.acAuthorLayout, "field 'acAuthorLayout'", TextInputLayout.class);
    target.acAuthor = Utils.findRequiredViewAsType(source, R.id.acAuthor, "field 'acAuthor'", HPAutoCompleteTextView.class);
    target.acMessagesLayout = Utils.findRequiredViewAsType(source, R.id.acMessagesLayout, "field 'acMessagesLayout'", TextInputLayout.class);
    target.acMessages = Utils.findRequiredViewAsType(source, R.id.acMessages, "field 'acMessages'", HPAutoCompleteTextView.class);
    target.acAgreementLayout = Utils.findRequiredViewAsType(source, R.id.acAgreementLayout, "field 'acAgreementLayout'", TextInputLayout.class);
    target.acAgreement = Utils.findRequiredViewAsType(source, R.id.acAgreement, "field 'acAgreement'", HPAutoCompleteTextView.class);
    target.createdFrom = Utils.findRequiredViewAsType(source, R.id.createdFrom, "field 'createdFrom'", AppCompatEditText.class);
    target.createdTill = Utils.findRequiredViewAsType(source, R.id.сreatedTill, "field 'createdTill'", AppCompatEditText.class);
    // The button itself is not stored on the fragment. Its description names the method it drives
    // and is used in the error message if the view is missing.
    viewBtnApply = Utils.findRequiredView(source, R.id.btnApply, "method 'onApplyClick'");
    // DebouncingOnClickListener lets one click through and ignores further clicks until the first
    // has been handled, so a double tap does not run onApplyClick twice.
    viewBtnApply.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onApplyClick();
      }
    });
  }

  @Override
  public void unbind() {
    AppFilter target = this.target;
    // The check comes before any clearing, so a second unbind fails at once instead of touching
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.acPriorityLayout = null;
    target.acPriority = null;
    target.acExecutorLayout = null;
    target.acExecutor = null;
    target.acContractorLayout = null;
    target.acContractor = null;
    target.acStatusLayout = null;
    target.acStatus = null;
    target.acBuildingOwnerLayout = null;
    target.acBuildingOwner = null;
    target.acBuildingLayout = null;
    target.acBuilding = null;
    target.acWorkTypeLayout = null;
    target.acWorkType = null;
    target.acAuthorLayout = null;
    target.acAuthor = null;
    target.acMessagesLayout = null;
    target.acMessages = null;
    target.acAgreementLayout = null;
    target.acAgreement = null;
    target.createdFrom = null;
    target.createdTill = null;

    // Detaching the listener drops the reference to the fragment that it captured, which the
    // button would otherwise keep holding.
    viewBtnApply.setOnClickListener(null);
    viewBtnApply = null;
  }
}
