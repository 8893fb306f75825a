/*
 * Binds and clears the nine view fields of EquipmentTabInfo for ButterKnife: seven text views and
 * two constraint Groups. The constructor finds each id in the inflated layout and casts it to the
 * field's type, failing on a missing or mistyped view. unbind nulls every field and may be called
 * only once. The fragment calls it from onDestroyView, so its view references do not outlive the
 * view.
 */
package com.dalritix.android.mng.mix.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;

public class EquipmentTabInfo_ViewBinding implements Unbinder {
  private EquipmentTabInfo target;

  public EquipmentTabInfo_ViewBinding(EquipmentTabInfo target, View source) {
    this.target = target;

    // Throws when the id is missing or the view is not an AppCompatTextView, naming the field in
    // the message.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", AppCompatTextView.class);
    target.txtCat = Utils.findRequiredViewAsType(source, R.id.txtCat, "field 'txtCat'", AppCompatTextView.class);
    target.txtType = Utils.findRequiredViewAsType(source, R.id.txtType, "field 'txtType'", AppCompatTextView.class);
    target.txtBuildingName = Utils.findRequiredViewAsType(source, R.id.txtBuildingName, "field 'txtBuildingName'", AppCompatTextView.class);
    target.txtSerial = Utils.findRequiredViewAsType(source, R.id.txtSerial, "field 'txtSerial'", AppCompatTextView.class);
    target.txtModel = Utils.findRequiredViewAsType(source, R.id.txtModel, "field 'txtModel'", AppCompatTextView.class);
    target.txtCreated = Utils.findRequiredViewAsType(source, R.id.txtCreated, "field 'txtCreated'", AppCompatTextView.class);
    // The Groups are looked up like the text views; the fragment toggles their visibility to show
    // or hide the model and serial rows together.
    target.modelGroup = Utils.findRequiredViewAsType(source, R.id.modelGroup, "field 'modelGroup'", Group.class);
    target.serialGroup = Utils.findRequiredViewAsType(source, R.id.serialGroup, "field 'serialGroup'", Group.class);
  }

  @Override
  public void unbind() {
    EquipmentTabInfo target = this.target;
    // A repeated unbind throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here, so the fragment holds no view after
    // unbinding.
    target.txtName = null;
    target.txtCat = null;
    target.txtType = null;
    target.txtBuildingName = null;
    target.txtSerial = null;
    target.txtModel = null;
    target.txtCreated = null;
    target.modelGroup = null;
    target.serialGroup = null;
  }
}
