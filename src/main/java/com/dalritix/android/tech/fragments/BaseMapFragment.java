/*
 * Base for the map screens. Once the view exists it asks for the map asynchronously and stores it
 * when it is ready. It then hides the built-in my-location button and turns on the location layer,
 * asking for fine location permission first if it is missing. The subclasses shown call
 * super.onMapReady first and then draw through getMap(). onDestroyView clears every marker and
 * shape from the stored map.
 */
package com.dalritix.android.tech.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public abstract class BaseMapFragment extends SupportMapFragment implements OnMapReadyCallback {
    private GoogleMap map;

    private void enableMyLocation() {
        // If permission is missing, the request goes out under code 8173 and
        // onRequestPermissionsResult calls this method again on a grant. A null map means
        // onMapReady has not run yet, so nothing is enabled.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 8173);
        } else if (map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        getMapAsync(this);
    }

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMyLocationButtonEnabled(false);
        enableMyLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 8173 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            enableMyLocation();
        }
    }
}
