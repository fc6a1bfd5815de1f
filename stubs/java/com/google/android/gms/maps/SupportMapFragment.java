// Stands in for Google Maps' com.google.android.gms.maps.SupportMapFragment (the renderer needs
// Google Play services): an androidx Fragment whose view is a plain map-coloured FrameLayout; it
// hands its GoogleMap stand-in to each getMapAsync callback, on the main looper, once its view is
// created.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private static final int MAP_COLOUR = 0xFFE8E4D8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waitingCallbacks = new ArrayList<>();
    private final GoogleMap googleMap = new GoogleMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waitingCallbacks.add(callback);
        if (getView() != null) {
            deliverMap();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapView = new FrameLayout(inflater.getContext());
        mapView.setBackgroundColor(MAP_COLOUR);
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliverMap();
    }

    private void deliverMap() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                while (getView() != null && !waitingCallbacks.isEmpty()) {
                    waitingCallbacks.remove(0).onMapReady(googleMap);
                }
            }
        });
    }
}
