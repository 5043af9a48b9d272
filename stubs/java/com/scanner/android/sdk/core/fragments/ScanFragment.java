/*
 * Stand-in for the scan engine's scanning overlay: a title and a hint over the camera preview.
 */
package com.scanner.android.sdk.core.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ScanFragment extends Fragment {

    public TextView titleText;
    public TextView hintText;

    public static ScanFragment newInstance(String title, String scanMode) {
        ScanFragment fragment = new ScanFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("scanMode", scanMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText = new TextView(getContext());
        titleText.setText(getArguments() != null ? getArguments().getString("title") : null);
        hintText = new TextView(getContext());
        hintText.setVisibility(View.GONE);
        layout.addView(titleText);
        layout.addView(hintText);
        return layout;
    }
}
