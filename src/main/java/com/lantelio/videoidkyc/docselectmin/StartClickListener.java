/*
 * Forwards start-button clicks to the presenter together with the terms checkbox's checked state
 * at the moment of the click, read from the fragment's field.
 */
package com.lantelio.videoidkyc.docselectmin;

import android.view.View;

final class StartClickListener implements View.OnClickListener {

    private DocSelectMinFragment fragment;
    StartClickListener(DocSelectMinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.presenter.onStartClicked(fragment.tncCheckBox.isChecked());
    }
}
