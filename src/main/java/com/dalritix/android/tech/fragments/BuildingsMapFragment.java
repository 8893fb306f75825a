/*
 * Shows the user's buildings on the map as colored markers and area polygons, filtered by a
 * due-date window kept in shared preferences. onCreate loads the database, the preferences and
 * userId. onMapReady applies the stored filter, which swaps the observed LiveData query, and each
 * emission redraws the whole map and fits the camera. While the fragment is resumed, a preference
 * listener reapplies the filter whenever the filter key changes.
 */
package com.dalritix.android.tech.fragments;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.view.BuildingView;

import java.util.List;

public class BuildingsMapFragment extends BaseMapFragment {
    private HpDatabase database;
    private long userId;
    private SharedPreferences preferences;
    private LiveData<List<BuildingView>> buildingsLiveData;

    /**
     * Registered only between onResume and onPause. It reads the new value with 4 as the default,
     * which falls to the unfiltered query.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, s) -> {
        if (s.equals("buildings.list.pref.filter")) {
            applyFilter(sharedPreferences.getInt(s, 4));
        }
    };

    /**
     * Maps filter codes to queries. 1, 2 and 3 keep buildings due until one day, one week or one
     * month from now, and any other value loads all of the user's buildings. Old observers are
     * removed first, so only the latest query draws.
     */
    private void applyFilter(int filter) {
        if (this.buildingsLiveData != null) {
            this.buildingsLiveData.removeObservers(this);
        }

        switch (filter) {
            case 1:
                this.buildingsLiveData = database.buildingDao().getBuildingsUntil(AppBuildingsList.oneDayFromNow(), userId);
                break;
            case 2:
                this.buildingsLiveData = database.buildingDao().getBuildingsUntil(AppBuildingsList.oneWeekFromNow(), userId);
                break;
            case 3:
                this.buildingsLiveData = database.buildingDao().getBuildingsUntil(AppBuildingsList.oneMonthFromNow(), userId);
                break;
            default:
                this.buildingsLiveData = database.buildingDao().getBuildings(userId);
        }

        // The fragment itself is the lifecycle owner, which is what lets removeObservers(this)
        // above find and drop these observers on the next filter change.
        this.buildingsLiveData.observe(this, this::drawBuildings);
    }


    @Override
    public void onPause() {
        super.onPause();
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = HpDatabase.getInstance(requireContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        userId = AppHelper.getApplicationId(preferences);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        applyFilter(preferences.getInt("buildings.list.pref.filter", 4));
    }

    private void drawBuildings(List<BuildingView> buildingViews) {
        // Returns early when the map is not ready yet, or the list is null or empty. This matters
        // because the listener can fire before onMapReady. The previous drawing stays on the map.
        if (getMap() == null || buildingViews == null || buildingViews.size() <= 0) return;

        getMap().clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (BuildingView buildingView : buildingViews) {
            LatLng latLng = AppHelper.toLatLng(buildingView);

            int color;
            try {
                // The searchText field is parsed as a color string. A null or unparsable value
                // falls back to a fixed color.
                color = Color.parseColor(buildingView.searchText);
            } catch (IllegalArgumentException | NullPointerException e) {
                color = 0xFF7FDEFF;
            }

            // Keeps the RGB bits and masks alpha with 0x55 to give a translucent fill. For
            // example, 0xFF7FDEFF becomes 0x557FDEFF.
            int bgColor = (color & 0x55ffffff);

            float[] hsvColor = new float[3];
            // The marker hue is taken from the same color as the polygon outline.
            Color.colorToHSV(color, hsvColor);
            float hue = hsvColor[0];

            getMap().addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(buildingView.name)
                    .icon(hue > -1 ? BitmapDescriptorFactory.defaultMarker(hue) : BitmapDescriptorFactory.defaultMarker()));
            if (buildingView.areaPolygon.size() > 0) {
                List<LatLng> latLngList = AppHelper.toLatLngList(buildingView.areaPolygon);

                getMap().addPolygon(new PolygonOptions().fillColor(bgColor).strokeColor(color).strokeWidth(3).addAll(latLngList));
            }

            // Only marker positions go into the bounds, so polygon vertices can lie outside the
            // fitted view.
            builder.include(latLng);
        }

        // Bounds built from one point have no extent, so a single building gets a fixed zoom of
        // 14. Otherwise the camera animates to fit all markers with 50 px of padding.
        if (buildingViews.size() == 1) {
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(AppHelper.toLatLng(buildingViews.get(0)), 14));
        } else {
            getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        }
    }
}
