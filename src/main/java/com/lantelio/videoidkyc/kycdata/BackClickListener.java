/*
 * Forwards toolbar navigation clicks on the KYC data screen to the host activity's back handling.
 */
package com.lantelio.videoidkyc.kycdata;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private KycDataFragment fragment;

    BackClickListener(KycDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.activity.onBackPressed();
    }
}
