package com.talnodex.activity;

import com.talnodex.lib_map.MapView;

/**
 * A page with a map: the subclass sets {@link #mapView} (and calls its onCreate) in onCreate; the
 * page's resume, pause and destroy are passed on to it.
 */
public abstract class MapViewActivity extends UserTrackActivity {
    protected MapView mapView;

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
