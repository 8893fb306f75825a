/*
 * Shows Equipment2 records in a RecyclerView, one row per item with id, name, created time and
 * optional serial and model lines. setItems replaces the adapter's own copy of the data, redraws
 * every row and reports the new count to the click listener that ItemClickAdapter provides. A row
 * whose serial or model is null hides the matching Group, so that part of the row collapses
 * instead of showing an empty label.
 */
package com.dalritix.android.equipment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.adapter.ItemClickAdapter;
import com.dalritix.android.equipment.model.Equipment2;

import java.util.ArrayList;
import java.util.List;

import com.dalritix.android.base.utils.TimeUtils;

public class EquipmentListAdapter extends ItemClickAdapter {

    /**
     * The adapter keeps its own list: setItems copies into it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private final List<Equipment2> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EquipmentViewHolder viewHolder = (EquipmentViewHolder) holder;
        Equipment2 item = items.get(position);

        // String.valueOf prints a null id as the text null instead of throwing.
        viewHolder.idView.setText(String.valueOf(item.getEquipmentId()));
        viewHolder.nameView.setText(item.getName());

        // Both branches set visibility because a recycled holder keeps the visibility left by the
        // row it showed before.
        if (item.getSerialNumber() != null) {
            viewHolder.serialView.setText(item.getSerialNumber());
            viewHolder.serialGroup.setVisibility(View.VISIBLE);
        } else {
            viewHolder.serialGroup.setVisibility(View.GONE);
        }

        // Same show-or-hide rule as the serial number, applied to the model group.
        if (item.getModel() != null) {
            viewHolder.modelView.setText(item.getModel());
            viewHolder.modelGroup.setVisibility(View.VISIBLE);
        } else {
            viewHolder.modelGroup.setVisibility(View.GONE);
        }

        // Turning the raw created string into display text is done by TimeUtils.formatDate.
        viewHolder.createdView.setText(TimeUtils.formatDate(item.getCreated()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to parent, because RecyclerView attaches the row itself.
        return new EquipmentViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mng_eq_list_adapter, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Equipment2> items) {
        // Clearing before addAll makes this a full replacement, not an append.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        // Runs after notifyDataSetChanged and passes the size of the list just given, which equals
        // the stored count after the copy.
        getClickListener().onItemsCountChanged(items.size());
    }

    /**
     * Looks up each view once when the holder is created, so binding does not search the layout
     * again.
     */
    static class EquipmentViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView idView;

        AppCompatTextView nameView;

        AppCompatTextView serialView;

        AppCompatTextView modelView;

        AppCompatTextView createdView;

        Group serialGroup;

        Group modelGroup;

        EquipmentViewHolder(View v) {
            super(v);
            idView = v.findViewById(R.id.tvId);
            nameView = v.findViewById(R.id.tvName);
            serialView = v.findViewById(R.id.tvSerial);
            modelView = v.findViewById(R.id.tvModel);
            createdView = v.findViewById(R.id.tvCreated);
            serialGroup = v.findViewById(R.id.serialGroup);
            modelGroup = v.findViewById(R.id.modelGroup);
        }

    }

}
