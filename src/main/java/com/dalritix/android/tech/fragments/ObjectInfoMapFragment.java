/*
 * Shows a single building, picked by an id from the fragment arguments, with a marker and area
 * polygon colored from its searchText field. onCreate loads the database, userId and buildingId.
 * onMapReady observes the building query with the view lifecycle owner. drawBuilding handles each
 * emission and centers the camera on the building at zoom 14.
 */
package com.dalritix.android.tech.fragments;

import android.graphics.Color;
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
import com.dalritix.android.tech.db.view.BuildingView;

import java.util.List;

public class ObjectInfoMapFragment extends BaseMapFragment {
    private HpDatabase database;
    private long buildingId;
    private long userId;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        database.buildingDao().loadBuilding(buildingId, userId).observe(getViewLifecycleOwner(), buildingView -> {
            drawBuilding(buildingView);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = HpDatabase.getInstance(requireContext());
        userId = AppHelper.getApplicationId(PreferenceManager.getDefaultSharedPreferences(requireContext()));

        if (getArguments() != null) {
            // Without arguments, buildingId stays 0. With arguments but no such key, it becomes
            // -1.
            buildingId = getArguments().getLong("object.info.fragment.tab.map.arg.applicationId", -1);
        }
    }

    private void drawBuilding(BuildingView buildingView) {
        // A null emission, as a Room LiveData query gives when no row matches, leaves the previous
        // drawing in place.
        if (buildingView == null) return;

        LatLng latLng = AppHelper.toLatLng(buildingView);

        int color;
        try {
            // A null or unparsable color string is logged and replaced by a fixed fallback color,
            // so drawing still goes ahead.
            color = Color.parseColor(buildingView.searchText);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
            color = 0xFF7FDEFF;
        }

        // For an opaque color only alpha changes, to 0x55. For example, 0xFF7FDEFF becomes
        // 0x557FDEFF for the fill, while the stroke keeps the full color.
        int bgColor = (color & 0x55ffffff);

        float[] hsvColor = new float[3];
        Color.colorToHSV(color, hsvColor);
        float hue = hsvColor[0];

        // Each emission redraws the building in place of the earlier drawing.
        getMap().clear();
        getMap().addMarker(new MarkerOptions()
                .position(latLng)
                .title(buildingView.name)
                .icon(hue > -1 ? BitmapDescriptorFactory.defaultMarker(hue) : BitmapDescriptorFactory.defaultMarker()));
        if (buildingView.areaPolygon.size() > 0) {
            List<LatLng> latLngList = AppHelper.toLatLngList(buildingView.areaPolygon);

            getMap().addPolygon(new PolygonOptions().fillColor(bgColor).strokeColor(color).strokeWidth(3).addAll(latLngList));
        }

        // The camera centers on the building's own point, not on the polygon, so a large area may
        // extend past the screen.
        getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
    }
}
