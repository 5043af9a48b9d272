/*
 * Forwards clicks on the capture button to the presenter's onCaptureFaceClicked through the
 * fragment's presenter field.
 */
package com.lantelio.videoidkyc.facecapturemin;

import android.view.View;

final class CaptureClickListener implements View.OnClickListener {

    private FaceCaptureMinFragment fragment;

    CaptureClickListener(FaceCaptureMinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.presenter.onCaptureFaceClicked();
    }
}
