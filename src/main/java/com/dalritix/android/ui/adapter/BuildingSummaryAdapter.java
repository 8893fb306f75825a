/*
 * Binds BuildingSummary rows into the building item layout also used by BuildingAdapter, showing
 * the equipment total and hiding the application counter container. setBuildings copies the
 * incoming list and rebinds everything. Each row's view tag is its BuildingSummary, so the shared
 * click listener can tell which building was tapped.
 */
package com.dalritix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.HpPriorityTextView;
import com.dalritix.android.adapter.ItemClickAdapter;
import com.dalritix.android.tech.db.entity.BuildingSummary;

import java.util.ArrayList;
import java.util.List;

public class BuildingSummaryAdapter extends ItemClickAdapter
{
    /**
     * This adapter-owned list is replaced only by setBuildings, so changes to the caller's list
     * are not seen.
     */
    private final List<BuildingSummary> buildings = new ArrayList<>();
    private View.OnClickListener clickListener;

    public BuildingSummaryAdapter (View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_building_item, parent, false);
        return new BuildingSummaryViewHolder(v);
    }

    @Override
    public void onBindViewHolder (@NonNull RecyclerView.ViewHolder holder, int position)
    {
        BuildingSummaryViewHolder data = (BuildingSummaryViewHolder) holder;
        BuildingSummary building = buildings.get(position);

        data.itemView.setTag(building);
        data.itemView.setOnClickListener(clickListener);

        data.nameText.setText(building.name);
        data.idText.setText(String.valueOf(building.id));
        data.addressText.setText(building.address);
        // equipmentTotal is converted with String.valueOf, so it shows as a plain number with no
        // format string.
        data.equipmentCountText.setText(String.valueOf(building.equipmentTotal));
        // Only the equipment counter is filled for a summary row, so the application counter
        // container is hidden.
        data.appsCountContainer.setVisibility(View.GONE);
    }

    public void setBuildings (List<BuildingSummary> buildings)
    {
        // A null list keeps the old rows but still reports 0 to the base adapter's click listener.
        // A non-null list, even an empty one, replaces all rows.
        if (buildings != null)
        {
            this.buildings.clear();
            this.buildings.addAll(buildings);
            notifyDataSetChanged();
        }

        if (getClickListener() != null)
            getClickListener().onItemCountChanged(buildings != null ? buildings.size() : 0);
    }

    @Override
    public int getItemCount ()
    {
        return buildings.size();
    }

    /**
     * Item ids are building ids, so RecyclerView can track rows by building when stable ids are
     * turned on.
     */
    @Override
    public long getItemId (int position)
    {
        return buildings.get(position).id;
    }

    static class BuildingSummaryViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameText;
        TextView addressText;
        TextView idText;
        TextView equipmentCountText;
        ConstraintLayout appsCountContainer;

        BuildingSummaryViewHolder(View v)
        {
            super(v);
            nameText = v.findViewById(R.id.txtObjName);
            HpPriorityTextView priorityText = v.findViewById(R.id.txtObjPriority);
            addressText = v.findViewById(R.id.txtObjAddress);
            idText = v.findViewById(R.id.txtObjId);
            equipmentCountText = v.findViewById(R.id.txtBldEqCount);
            appsCountContainer = v.findViewById(R.id.cntnrBldAppsCount);
            Group priorityGroup = v.findViewById(R.id.priorityGroup);
        }
    }
}
