package com.dalritix.android.mng.application.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;

/**
 * Looks up the info tab's views by id in the inflated layout and clears them again in unbind.
 */
public class AppItemHolderTabInfo_ViewBinding implements Unbinder {
  private AppItemHolderTabInfo target;

  public AppItemHolderTabInfo_ViewBinding(AppItemHolderTabInfo target, View source) {
    this.target = target;

    target.txtCreated =
        Utils.b(source, R.id.txtCreated, "field 'txtCreated'", AppCompatTextView.class);
    target.txtAuthor =
        Utils.b(source, R.id.txtAuthor, "field 'txtAuthor'", AppCompatTextView.class);
    target.txtStatus =
        Utils.b(source, R.id.txtStatus, "field 'txtStatus'", AppCompatTextView.class);
    target.txtPriority =
        Utils.b(source, R.id.txtPriority, "field 'txtPriority'", AppCompatTextView.class);
    target.txtBuildingName =
        Utils.b(
            source, R.id.txtBuildingName, "field 'txtBuildingName'", AppCompatTextView.class);
    target.txtBuildingOwner =
        Utils.b(
            source, R.id.txtBuildingOwner, "field 'txtBuildingOwner'", AppCompatTextView.class);
    target.txtWorkType =
        Utils.b(source, R.id.txtWorkType, "field 'txtWorkType'", AppCompatTextView.class);
    target.txtContractor =
        Utils.b(
            source, R.id.txtContractor, "field 'txtContractor'", AppCompatTextView.class);
    target.txtExecutor =
        Utils.b(source, R.id.txtExecutor, "field 'txtExecutor'", AppCompatTextView.class);
    target.txtDescription =
        Utils.b(
            source, R.id.txtDescription, "field 'txtDescription'", AppCompatTextView.class);
    target.txtDue =
        Utils.b(source, R.id.txtDue, "field 'txtDue'", AppCompatTextView.class);
    // findRequiredView fails when the id is absent from the layout; the description string names
    // the field in that error.
    target.dueDateContainer =
        Utils.findRequiredView(source, R.id.dueDateContainer, "field 'dueDateContainer'");
    target.checklistContainer =
        Utils.b(
            source, R.id.checklistContainer, "field 'checklistContainer'", ConstraintLayout.class);
    target.checklistItems =
        Utils.b(
            source, R.id.checklistItems, "field 'checklistItems'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AppItemHolderTabInfo target = this.target;
    // A second unbind throws, so each bind allows exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call is rejected by the check above.
    this.target = null;

    // Nulled so the fragment keeps no references to views that are no longer in use.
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
