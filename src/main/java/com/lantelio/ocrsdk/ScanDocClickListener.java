/*
 * Listener for the scan-document button; it forwards the click to the fragment's presenter.
 */
package com.lantelio.ocrsdk;

import android.view.View;

final class ScanDocClickListener implements View.OnClickListener {

    private DocFragment fragment;

    ScanDocClickListener(DocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.presenter.onScanDocClicked();
    }
}
