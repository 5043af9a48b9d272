/*
 * Listener for the main proceed button; it forwards the click to the fragment's presenter.
 */
package com.lantelio.ocrsdk;

import android.view.View;

final class ProceedClickListener implements View.OnClickListener {

    private DocFragment fragment;

    ProceedClickListener(DocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.presenter.onProceedClicked();

    }
}
