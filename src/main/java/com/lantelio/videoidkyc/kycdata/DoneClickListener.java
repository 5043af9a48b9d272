/*
 * Forwards Done button clicks on the KYC data screen to the presenter's onDoneClicked.
 */
package com.lantelio.videoidkyc.kycdata;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {

    private KycDataFragment fragment;

    DoneClickListener(KycDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.presenter.onDoneClicked();
    }
}
