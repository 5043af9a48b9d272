/*
 * Stand-in for the Maps SDK's SupportMapFragment (com.google.android.gms:play-services-maps; the
 * served library gets its map from the Google Play services app, which a build without it cannot
 * reach, so getMapAsync never answered): an empty view, and a map (GoogleMap) handed to each
 * getMapAsync callback on the main thread once the fragment has its view, as the SDK does.
 */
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
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean ready;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ready = true;
        for (OnMapReadyCallback callback : waiting) {
            handOver(callback);
        }
        waiting.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) {
            handOver(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void handOver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
