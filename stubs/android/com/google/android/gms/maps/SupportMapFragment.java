// Stand-in for com.google.android.gms.maps.SupportMapFragment of play-services-maps (its map view
// needs Google Play services, which this host lacks). A real androidx Fragment whose view is an
// empty FrameLayout; once the view exists it hands its stand-in GoogleMap to the getMapAsync
// callbacks on the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout mapView = new FrameLayout(inflater.getContext());
        map = new GoogleMap(mapView);
        mainHandler.post(this::deliver);
        return mapView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /** Must be called on the main thread; the callback runs there once the map is ready. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        pending.add(callback);
        if (map != null) {
            mainHandler.post(this::deliver);
        }
    }

    private void deliver() {
        while (map != null && !pending.isEmpty()) {
            pending.remove(0).onMapReady(map);
        }
    }
}
