/*
 * Click listener that forwards a tap to the presenter's onScanAgainClicked of the fragment it was
 * built with.
 */
package com.lantelio.videoidkyc.docscanmin;

import android.view.View;

final class ScanAgainClickListener
        implements View.OnClickListener {

    private DocScanMinFragment fragment;

    ScanAgainClickListener(final DocScanMinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.presenter.onScanAgainClicked();
    }
}
