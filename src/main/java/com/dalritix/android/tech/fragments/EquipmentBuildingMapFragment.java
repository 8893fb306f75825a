/*
 * Shows one building, picked by an id from the fragment arguments, as a default marker with an
 * optional red area polygon. The camera is centered at zoom 14. onCreate reads the database,
 * userId and buildingId. onMapReady observes the equipment building query for the view's lifetime
 * and hands each emission to drawLocation.
 */
package com.dalritix.android.tech.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.entity.BuildingSummary;

import java.util.List;

public class EquipmentBuildingMapFragment extends BaseMapFragment {
    private HpDatabase database;
    private long userId;
    private long buildingId;

    private void drawLocation(BuildingSummary building) {
        if (building == null) return;

        // A missing coordinate becomes 0, so a building without a position is drawn at latitude or
        // longitude 0 rather than skipped.
        double lat = building.latitude != null ? building.latitude : 0;
        double lnt = building.longitude != null ? building.longitude : 0;

        LatLng latLng = new LatLng(lat, lnt);

        // Each emission redraws the building in place of the earlier drawing.
        getMap().clear();
        getMap().addMarker(new MarkerOptions()
                .position(latLng)
                .title(building.name)
                .icon(BitmapDescriptorFactory.defaultMarker()));

        if (building.areaPolygon.size() > 0) {
            List<LatLng> latLngList = AppHelper.toLatLngList(building.areaPolygon);

            // Fixed colors are used here. The fill is the stroke's red with its alpha reduced to
            // 0x55.
            getMap().addPolygon(new PolygonOptions().fillColor(0x55ff0000).strokeColor(0xffff0000).strokeWidth(3).addAll(latLngList));
        }

        getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = HpDatabase.getInstance(requireContext());
        userId = AppHelper.getApplicationId(PreferenceManager.getDefaultSharedPreferences(requireContext()));

        if (getArguments() != null) {
            // Without arguments, buildingId stays at the field default 0. With arguments but no
            // such key, it becomes -1.
            buildingId = getArguments().getLong("equipment.building.info.tab.map.arg.building.id", -1);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        // Uses the view lifecycle owner, so the observer is removed when the fragment's view is
        // destroyed.
        database.equipmentDao().getEquipmentBuilding(buildingId, userId).observe(getViewLifecycleOwner(), this::drawLocation);
    }
}
