/*
 * Sends toolbar navigation clicks to the hosting activity's onBackPressed, so the toolbar arrow is
 * handled as a back press by that activity.
 */
package com.lantelio.videoidkyc.facecapturemin;

import android.view.View;

final class NavigationClickListener implements View.OnClickListener {

    private FaceCaptureMinFragment fragment;

    NavigationClickListener(FaceCaptureMinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.activity.onBackPressed();
    }
}
