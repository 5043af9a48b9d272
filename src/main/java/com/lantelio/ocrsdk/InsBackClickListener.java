/*
 * Listener for the instructions toolbar's navigation button; it forwards the press to the
 * fragment's presenter.
 */
package com.lantelio.ocrsdk;

import android.view.View;

final class InsBackClickListener implements View.OnClickListener {

    private DocFragment fragment;

    InsBackClickListener(DocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.presenter.onInsBackClicked();
    }
}
