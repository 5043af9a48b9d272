/*
 * Click listener for the delete button on a scanned image; it forwards the click to the fragment's
 * presenter.
 */
package com.lantelio.ocrsdk;

import android.view.View;

final class DeleteDocClickListener implements View.OnClickListener {

    private DocFragment fragment;

    DeleteDocClickListener(DocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.presenter.onDeleteDocClicked();
    }
}
