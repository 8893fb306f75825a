/*
 * Abstract RecyclerView adapter base that stores one optional OnItemClickListener for subclasses
 * to reach through getClickListener. The listener has one required callback, which takes an item
 * count, and onItemsCountChanged forwards to it.
 */
package com.dalritix.android.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemClickAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  public interface OnItemClickListener {
    void onItemCountChanged(int count);

    default void onItemsCountChanged(int count) {
      onItemCountChanged(count);
    }
  }

  private OnItemClickListener clickListener;

  public void setClickListener(OnItemClickListener listener) {
    this.clickListener = listener;
  }

  protected OnItemClickListener getClickListener() {
    return clickListener;
  }
}
