/*
 * Holds one list row's view for RecyclerView and only passes that view to the base class.
 */
package com.dalritix.android.base.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the app's RecyclerView holders.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

  public BaseViewHolder(View itemView) {
    super(itemView);
  }
}
