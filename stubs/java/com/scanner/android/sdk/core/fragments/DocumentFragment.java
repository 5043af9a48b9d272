/*
 * Stand-in for the scan engine's overlay for a document's second side: an instruction line.
 */
package com.scanner.android.sdk.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class DocumentFragment extends Fragment {

    public TextView instructionText;

    public static DocumentFragment newInstance(String documentType, String scanMode) {
        DocumentFragment fragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putString("documentType", documentType);
        args.putString("scanMode", scanMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instructionText = new TextView(getContext());
        instructionText.setText("Turn the document over");
        return instructionText;
    }
}
