/*
 * Finds EqBuildingInfoTabInfo's five text views and its contact group by id in the inflated layout
 * and stores them in the fragment's fields. Each lookup is required and typed, so a missing id or
 * a view of another class fails during binding. unbind drops the target first and throws
 * IllegalStateException if called again, so it may run only once per bind.
 */
package com.dalritix.android.tech.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;

public class EqBuildingInfoTabInfo_ViewBinding implements Unbinder {
  private EqBuildingInfoTabInfo target;

  public EqBuildingInfoTabInfo_ViewBinding(EqBuildingInfoTabInfo target, View source) {
    this.target = target;

    target.vTxtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'vTxtAddress'", TextView.class);
    target.vTxtObjName = Utils.findRequiredViewAsType(source, R.id.txtObjName, "field 'vTxtObjName'", TextView.class);
    target.vTxtContact = Utils.findRequiredViewAsType(source, R.id.txtContact, "field 'vTxtContact'", TextView.class);
    target.vTxtCreated = Utils.findRequiredViewAsType(source, R.id.txtCreated, "field 'vTxtCreated'", TextView.class);
    target.vTxtEqTotal = Utils.findRequiredViewAsType(source, R.id.txtEqTotal, "field 'vTxtEqTotal'", TextView.class);
    // Group is a ConstraintLayout helper that sets the visibility of the views it references, so
    // the contact row is shown or hidden as one unit.
    target.vContactGroup = Utils.findRequiredViewAsType(source, R.id.contactGroup, "field 'vContactGroup'", Group.class);
  }

  @Override
  public void unbind() {
    EqBuildingInfoTabInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTxtAddress = null;
    target.vTxtObjName = null;
    target.vTxtContact = null;
    target.vTxtCreated = null;
    target.vTxtEqTotal = null;
    target.vContactGroup = null;
  }
}
