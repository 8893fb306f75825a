/*
 * Binds TabBuildingInfo's progress overlay, six text views and contact group by id into its
 * fields. unbind nulls them all, so the fragment keeps no reference to a destroyed layout. Each
 * binding object serves one bind and one unbind.
 */
package com.dalritix.android.mng.building.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;

public class TabBuildingInfo_ViewBinding implements Unbinder {
  private TabBuildingInfo target;

  @UiThread
  public TabBuildingInfo_ViewBinding(TabBuildingInfo target, View source) {
    this.target = target;

    // progressLayout is looked up without a type check because its field is a plain View. The
    // other lookups also cast the view, and any missing or mismatched view throws
    // IllegalStateException naming the field.
    target.mProgressLayout = Utils.findRequiredView(source, R.id.progressLayout, "field 'mProgressLayout'");
    target.tvActive = Utils.findRequiredViewAsType(source, R.id.tvActive, "field 'tvActive'", AppCompatTextView.class);
    target.tvManager = Utils.findRequiredViewAsType(source, R.id.tvManager, "field 'tvManager'", AppCompatTextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", AppCompatTextView.class);
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tvContact, "field 'tvContact'", AppCompatTextView.class);
    target.tvCreated = Utils.findRequiredViewAsType(source, R.id.tvCreated, "field 'tvCreated'", AppCompatTextView.class);
    target.contactGroup = Utils.findRequiredViewAsType(source, R.id.contactGroup, "field 'contactGroup'", Group.class);
  }

  /**
   * Throws if called twice, because the stored target is cleared before the fields are.
   */
  @Override
  @CallSuper
  public void unbind() {
    TabBuildingInfo target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mProgressLayout = null;
    target.tvActive = null;
    target.tvManager = null;
    target.tvName = null;
    target.tvAddress = null;
    target.tvContact = null;
    target.tvCreated = null;
    target.contactGroup = null;
  }
}
