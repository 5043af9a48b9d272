/*
 * Click listener for the toolbar navigation icon that calls onBackPressed on the host activity of
 * the fragment it holds.
 */
package com.lantelio.videoidkyc.docscanmin;

import android.view.View;

final class NavigationClickListener
        implements View.OnClickListener {

    private DocScanMinFragment fragment;

    NavigationClickListener(final DocScanMinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.activity.onBackPressed();
    }
}
