/*
 * Binds BuildingView rows into the building item layout, showing the application counters and
 * hiding the equipment counter. setBuildings copies the given list into the adapter's own list and
 * triggers a full rebind. Each row carries its BuildingView as the view tag, so the shared click
 * listener can read which building was tapped.
 */
package com.dalritix.android.ui.adapter;

import android.content.res.Resources;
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
import com.dalritix.android.tech.db.view.BuildingView;

import java.util.ArrayList;
import java.util.List;

public class BuildingAdapter extends ItemClickAdapter
{
    /**
     * This is an adapter-owned copy, so later changes to the caller's list do not show until
     * setBuildings runs again.
     */
    private final List<BuildingView> buildings = new ArrayList<>();
    private View.OnClickListener clickListener;

    public BuildingAdapter (View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_building_item, parent, false);
        return new BuildingViewHolder(v);
    }

    @Override
    public void onBindViewHolder (@NonNull RecyclerView.ViewHolder holder, int position)
    {
        BuildingViewHolder data = (BuildingViewHolder) holder;
        BuildingView building = buildings.get(position);
        Resources res = data.itemView.getResources();

        data.itemView.setTag(building);
        data.itemView.setOnClickListener(clickListener);

        data.nameText.setText(building.name);
        data.idText.setText(String.valueOf(building.id));
        data.addressText.setText(building.address);
        // The badge appears only when statusText is non-null. It shows statusText and takes its
        // color from searchText.
        data.priorityGroup.setVisibility(building.statusText != null ? View.VISIBLE : View.GONE);
        data.priorityText.setText(building.statusText);
        data.priorityText.setPriorityColor(building.searchText);
        // The format string receives appsActive first and appsTotal second, so with 3 active of 10
        // total, 3 fills the first placeholder and 10 the second.
        data.appsCountText.setText(String.format(res.getString(R.string.format_application_count), building.appsActive, building.appsTotal));
        // BuildingSummaryAdapter uses the same layout, so the equipment counter container is
        // hidden here.
        data.equipmentCountContainer.setVisibility(View.GONE);
    }

    public void setBuildings (List<BuildingView> buildings)
    {
        // A null list leaves the current rows untouched, but the base adapter's click listener is
        // still told the count is 0.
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
     * Returns the building's id, which lets RecyclerView identify rows by building rather than by
     * position when stable ids are enabled.
     */
    @Override
    public long getItemId (int position)
    {
        return buildings.get(position).id;
    }

    static class BuildingViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameText;
        HpPriorityTextView priorityText;
        TextView addressText;
        TextView idText;
        TextView appsCountText;
        ConstraintLayout equipmentCountContainer;
        Group priorityGroup;

        BuildingViewHolder(View v)
        {
            super(v);
            nameText = v.findViewById(R.id.txtObjName);
            priorityText = v.findViewById(R.id.txtObjPriority);
            addressText = v.findViewById(R.id.txtObjAddress);
            idText = v.findViewById(R.id.txtObjId);
            appsCountText = v.findViewById(R.id.txtBldAppsCount);
            equipmentCountContainer = v.findViewById(R.id.cntnrBldEqCount);
            priorityGroup = v.findViewById(R.id.priorityGroup);
        }
    }
}
