/*
 * Connects TabAppChat's four view fields to its inflated layout. Binding throws if a view is
 * missing or has the wrong type. unbind nulls every field and throws if it is called a second
 * time.
 */
package com.dalritix.android.tech.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPRecyclerView;

public class TabAppChat_ViewBinding implements Unbinder {
  private TabAppChat target;

  public TabAppChat_ViewBinding(TabAppChat target, View source) {
    this.target = target;

    target.vDialogList = Utils.findRequiredViewAsType(source, R.id.dialogList, "field 'vDialogList'", HPRecyclerView.class);
    // The list stub is fetched as a plain View, so no type check applies to it.
    target.vListStub = Utils.findRequiredView(source, R.id.listStub, "field 'vListStub'");
    target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.textInputLayout, "field 'textInputLayout'", TextInputLayout.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.inputText, "field 'inputText'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    TabAppChat target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vDialogList = null;
    target.vListStub = null;
    target.textInputLayout = null;
    target.inputText = null;
  }
}
