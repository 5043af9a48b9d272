/*
 * Stand-in for the scan engine's overlay for cheque leaves: an empty page over the preview.
 */
package com.scanner.android.sdk.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class CqlFragment extends Fragment {

    public static CqlFragment newInstance(String title, String hint) {
        return new CqlFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getContext());
    }
}
