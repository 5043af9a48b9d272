/*
 * Listener for the proceed button on the instructions panel; it forwards the click to the
 * fragment's presenter.
 */
package com.lantelio.ocrsdk;

import android.view.View;

final class InsProceedClickListener implements View.OnClickListener {

    private DocFragment fragment;

    InsProceedClickListener(DocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.presenter.onInsProceedClicked();
    }
}
