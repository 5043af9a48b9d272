/*
 * Click listener that forwards a tap to the presenter's onScanDocClicked of the fragment it holds.
 */
package com.lantelio.videoidkyc.docscanmin;

import android.view.View;

final class ScanDocClickListener
        implements View.OnClickListener {

    private DocScanMinFragment fragment;

    ScanDocClickListener(final DocScanMinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.presenter.onScanDocClicked();
    }
}
