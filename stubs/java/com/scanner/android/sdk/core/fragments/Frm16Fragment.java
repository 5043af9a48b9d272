/*
 * Stand-in for the scan engine's overlay for tax forms: a message box over the preview.
 */
package com.scanner.android.sdk.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class Frm16Fragment extends Fragment {

    public View messageContainer;
    public TextView messageText;

    public static Frm16Fragment newInstance(String title, String hint) {
        return new Frm16Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout box = new FrameLayout(getContext());
        box.setVisibility(View.GONE);
        messageText = new TextView(getContext());
        messageText.setAlpha(0f);
        box.addView(messageText);
        messageContainer = box;
        return box;
    }
}
