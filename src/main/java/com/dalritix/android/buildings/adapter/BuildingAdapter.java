/*
 * RecyclerView adapter that shows buildings, one inflated row each with id, name, count, manager
 * and address. setBuildings replaces the whole list, redraws it and reports the new count through
 * the listener obtained from ItemClickAdapter. Each row carries its building id as the view tag
 * and shares the click listener given to the constructor. That listener can therefore tell which
 * building was tapped by reading the tag.
 */
package com.dalritix.android.buildings.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.adapter.ItemClickAdapter;
import com.dalritix.android.buildings.model.Building;

import java.util.ArrayList;
import java.util.List;

public class BuildingAdapter extends ItemClickAdapter {

    private final List<Building> buildings = new ArrayList<>();
    private View.OnClickListener clickListener;


    public BuildingAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not show until setBuildings is called again.
     */
    public void setBuildings(List<Building> buildings) {
        this.buildings.clear();
        this.buildings.addAll(buildings);
        notifyDataSetChanged();

        getClickListener().onItemCountChanged(buildings.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BuildingViewHolder viewHolder = (BuildingViewHolder) holder;
        Building building = buildings.get(position);

        // The tag is the boxed Long id, which is null if the JSON had no id.
        viewHolder.itemView.setTag(building.getId());
        viewHolder.itemView.setOnClickListener(clickListener);

        viewHolder.idView.setText(String.valueOf(building.getId()));
        viewHolder.nameView.setText(building.getName());
        // eq_count arrives as a string, so it is passed straight to setText.
        viewHolder.countView.setText(building.getEqCount());
        viewHolder.managerView.setText(building.getBuildingManager());
        viewHolder.addressView.setText(building.getAddress());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BuildingViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.mng_building_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return buildings.size();
    }

    /**
     * Looks up the row's text views once at creation, so binding only has to set text.
     */
    static class BuildingViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView nameView;
        AppCompatTextView countView;
        AppCompatTextView managerView;
        AppCompatTextView idView;
        AppCompatTextView addressView;


        BuildingViewHolder(View itemView) {
            super(itemView);

            idView = itemView.findViewById(R.id.tvId);
            nameView = itemView.findViewById(R.id.tvName);
            countView = itemView.findViewById(R.id.tvCount);
            managerView = itemView.findViewById(R.id.tvManager);
            addressView = itemView.findViewById(R.id.tvAddress);
        }
    }
}
