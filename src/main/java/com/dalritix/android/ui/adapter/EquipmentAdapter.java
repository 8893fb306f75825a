/*
 * Binds a list of Equipment2 entities to RecyclerView rows showing id, name, model, an optional
 * serial number and application counts. The adapter holds its own list, and setItems replaces that
 * list's contents and then tells ItemClickAdapter's listener the new count. Each row gets the
 * single click listener passed to the constructor and carries its Equipment2 as the view tag, so
 * the listener can get the tapped item with getTag().
 */
package com.dalritix.android.ui.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.adapter.ItemClickAdapter;
import com.dalritix.android.tech.db.entity.Equipment2;

import java.util.ArrayList;
import java.util.List;

public class EquipmentAdapter extends ItemClickAdapter {

    /**
     * Adapter-owned list: setItems copies the entries in, so later changes to the caller's list do
     * not reach the rows.
     */
    private final List<Equipment2> items = new ArrayList<>();
    private View.OnClickListener clickListener;

    public EquipmentAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<Equipment2> items) {
        // A null list leaves the current rows unchanged, and the count reported below is then 0.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
        if (getClickListener() != null) {
            getClickListener().onItemCountChanged(items != null ? items.size() : 0);
        }
    }

    /**
     * Alias for setItems; it always does a full refresh through notifyDataSetChanged, with no
     * diffing.
     */
    public void submitList(List<Equipment2> items) {
        setItems(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        EquipmentViewHolder viewHolder = (EquipmentViewHolder) holder;
        Equipment2 item = items.get(position);
        Resources resources = viewHolder.itemView.getResources();

        // The tag is refreshed on every bind because recycled views are reused for other
        // positions.
        viewHolder.itemView.setTag(item);
        viewHolder.itemView.setOnClickListener(clickListener);

        viewHolder.idText.setText(String.valueOf(item.id));
        viewHolder.nameText.setText(item.name);
        viewHolder.modelText.setText(item.model);

        // The whole serial row group is hidden when the serial is null or zero-length and shown
        // otherwise.
        viewHolder.serialGroup.setVisibility(item.serialNumber != null && !item.serialNumber.isEmpty() ?  View.VISIBLE : View.GONE);
        viewHolder.serialText.setText(item.serialNumber);

        // The format resource is filled with the active count first and the total second.
        viewHolder.appCountText.setText(String.format(resources.getString(R.string.format_application_count), item.appsActive, item.appsTotal));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adapter_equipment_item, parent, false);

        return new EquipmentViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The entity id serves as the item id; RecyclerView relies on it only when stable ids are
        // enabled.
        return items.get(position).id;
    }

    class EquipmentViewHolder extends RecyclerView.ViewHolder {

        Group serialGroup;
        TextView idText;
        TextView nameText;
        TextView modelText;
        TextView serialText;
        TextView appCountText;

        /**
         * Each view is looked up once per holder, so binding does not repeat findViewById.
         */
        EquipmentViewHolder(View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.txtEqId);
            nameText = itemView.findViewById(R.id.txtEqName);
            modelText = itemView.findViewById(R.id.txtEqModel);
            serialText = itemView.findViewById(R.id.txtEqSerial);
            appCountText = itemView.findViewById(R.id.txtEqAppCount);
            serialGroup = itemView.findViewById(R.id.serialGroup);
        }
    }

}
