package com.beltavex.mobile.apps.maptouch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.h_2;

/**
 * Map fragment whose map view is wrapped in a {@link MapFrameLayout};
 * {@link #getView()} still returns the map view itself.
 */
public class TouchableMapFragment extends h_2 {

    private View mapView;

    @Override
    public View getView() {
        // Returns the inner map view rather than the MapFrameLayout wrapper, so callers see the
        // map itself; stays null until onCreateView has run.
        return mapView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mapView = super.onCreateView(inflater, parent, savedInstanceState);
        // The wrapper is what the fragment actually attaches, so touches reach MapFrameLayout
        // before the map.
        FrameLayout contentView = new MapFrameLayout(getActivity());
        contentView.addView(mapView);
        return contentView;
    }
}
