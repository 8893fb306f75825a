/*
 * Connects EquipmentInfoTabInfo's annotated view fields to the views of an inflated layout. The
 * constructor looks up each id in the given view tree and assigns the match to the target
 * fragment. It fails at once if a view is missing or has another type. unbind nulls every field
 * again and may run only once.
 */
package com.dalritix.android.tech.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;

public class EquipmentInfoTabInfo_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value also marks the binding as already released.
   */
  private EquipmentInfoTabInfo target;

  public EquipmentInfoTabInfo_ViewBinding(EquipmentInfoTabInfo target, View source) {
    this.target = target;

    // Throws if the id is absent or the view cannot be cast to the given class; the quoted field
    // name goes into that error message.
    target.vTxtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'vTxtName'", AppCompatTextView.class);
    target.vTxtModel = Utils.findRequiredViewAsType(source, R.id.txtModel, "field 'vTxtModel'", AppCompatTextView.class);
    target.vTxtSerial = Utils.findRequiredViewAsType(source, R.id.txtSerial, "field 'vTxtSerial'", AppCompatTextView.class);
    target.vTxtCreated = Utils.findRequiredViewAsType(source, R.id.txtCreated, "field 'vTxtCreated'", AppCompatTextView.class);
    target.vTxtAppActive = Utils.findRequiredViewAsType(source, R.id.txtAppActive, "field 'vTxtAppActive'", AppCompatTextView.class);
    target.vTxtAppTotal = Utils.findRequiredViewAsType(source, R.id.txtAppTotal, "field 'vTxtAppTotal'", AppCompatTextView.class);
    // The constraint-layout Group lets showInfo hide or show the serial label and value together.
    target.serialGroup = Utils.findRequiredViewAsType(source, R.id.serialGroup, "field 'serialGroup'", Group.class);
  }

  @Override
  public void unbind() {
    EquipmentInfoTabInfo target = this.target;
    // A repeated unbind throws instead of passing silently, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTxtName = null;
    target.vTxtModel = null;
    target.vTxtSerial = null;
    target.vTxtCreated = null;
    target.vTxtAppActive = null;
    target.vTxtAppTotal = null;
    target.serialGroup = null;
  }
}
