/*
 * Binds the list view of QuickAppCategoryFragment from the inflated layout and clears it again.
 * The constructor throws if the layout lacks recycler_view or if that view has another type.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.dalritix.android.guest.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;

public class QuickAppCategoryFragment_ViewBinding implements Unbinder {
  private QuickAppCategoryFragment target;

  public QuickAppCategoryFragment_ViewBinding(QuickAppCategoryFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuickAppCategoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
