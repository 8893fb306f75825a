/*
 * Connects AppItemHolderTabInfo's view fields to the views of an inflated layout and later clears
 * them. The constructor looks up each id in source and assigns the view to the matching field;
 * Utils.findRequiredView fails with the given field description when a view is missing or has the
 * wrong type. unbind sets every field back to null and may be called only once for each binding.
 */
package com.dalritix.android.mng.application.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;

public class AppItemHolderTabInfo_ViewBinding implements Unbinder {
  /**
   * Holds the fragment between construction and unbind; null means the bindings have already been
   * cleared.
   */
  private AppItemHolderTabInfo target;

  public AppItemHolderTabInfo_ViewBinding(AppItemHolderTabInfo target, View source) {
    this.target = target;

    target.txtCreated =
        Utils.findRequiredViewAsType(source, R.id.txtCreated, "field 'txtCreated'", AppCompatTextView.class);
    target.txtAuthor =
        Utils.findRequiredViewAsType(source, R.id.txtAuthor, "field 'txtAuthor'", AppCompatTextView.class);
    target.txtStatus =
        Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", AppCompatTextView.class);
    target.txtPriority =
        Utils.findRequiredViewAsType(source, R.id.txtPriority, "field 'txtPriority'", AppCompatTextView.class);
    target.txtBuildingName =
        Utils.findRequiredViewAsType(
            source, R.id.txtBuildingName, "field 'txtBuildingName'", AppCompatTextView.class);
    target.txtBuildingOwner =
        Utils.findRequiredViewAsType(
            source, R.id.txtBuildingOwner, "field 'txtBuildingOwner'", AppCompatTextView.class);
    target.txtWorkType =
        Utils.findRequiredViewAsType(source, R.id.txtWorkType, "field 'txtWorkType'", AppCompatTextView.class);
    target.txtContractor =
        Utils.findRequiredViewAsType(
            source, R.id.txtContractor, "field 'txtContractor'", AppCompatTextView.class);
    target.txtExecutor =
        Utils.findRequiredViewAsType(source, R.id.txtExecutor, "field 'txtExecutor'", AppCompatTextView.class);
    target.txtDescription =
        Utils.findRequiredViewAsType(
            source, R.id.txtDescription, "field 'txtDescription'", AppCompatTextView.class);
    target.txtDue =
        Utils.findRequiredViewAsType(source, R.id.txtDue, "field 'txtDue'", AppCompatTextView.class);
    // Declared as a plain View, so this lookup applies no type check.
    target.dueDateContainer =
        Utils.findRequiredView(source, R.id.dueDateContainer, "field 'dueDateContainer'");
    target.checklistContainer =
        Utils.findRequiredViewAsType(
            source, R.id.checklistContainer, "field 'checklistContainer'", ConstraintLayout.class);
    // The lookups run in field order, and a missing id stops the constructor at that field.
    target.checklistItems =
        Utils.findRequiredViewAsType(
            source, R.id.checklistItems, "field 'checklistItems'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AppItemHolderTabInfo target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so any later call hits the check above.
    this.target = null;

    target.txtCreated = null;
    target.txtAuthor = null;
    target.txtStatus = null;
    target.txtPriority = null;
    target.txtBuildingName = null;
    target.txtBuildingOwner = null;
    target.txtWorkType = null;
    target.txtContractor = null;
    target.txtExecutor = null;
    target.txtDescription = null;
    target.txtDue = null;
    target.dueDateContainer = null;
    target.checklistContainer = null;
    target.checklistItems = null;
  }
}
