/*
 * Couples a RecyclerView to a separate empty-state view. The callback reads emptyView each time it
 * runs, so setEmptyView may come before or after bindAdapter. With no empty view set, the callback
 * does nothing.
 */
package com.dalritix.android.base.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.adapter.ItemClickAdapter;

/**
 * RecyclerView with an empty view: bindAdapter sets the adapter and listens to its item count,
 * showing the empty view while the count is 0 and hiding it otherwise.
 */
public class HPRecyclerView extends RecyclerView {

  private View emptyView;

  public HPRecyclerView(Context context) {
    super(context);
  }

  public HPRecyclerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public HPRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setEmptyView(View emptyView) {
    this.emptyView = emptyView;
  }

  public void bindAdapter(ItemClickAdapter<?> adapter) {
    setAdapter(adapter);
    // The lambda takes its argument as the item count. The empty view changes only when the
    // adapter invokes this callback, not when the adapter is bound.
    adapter.setClickListener(count -> {
      if (emptyView != null) {
        emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
      }
    });
  }
}
