/*
 * Item-touch callback that deletes a checklist row from the given AppForm when the row is swiped
 * away.
 */
package com.dalritix.android.mng.application.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

    final AppForm appForm;

    SwipeDeleteCallback(AppForm appForm, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.appForm = appForm;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Removes the row at the holder's current adapter position, whatever the swipe direction i
        // is.
        appForm.checklistAdapter.removeItem(viewHolder.getAdapterPosition());
    }
}
