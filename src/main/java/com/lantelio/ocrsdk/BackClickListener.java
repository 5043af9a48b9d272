/*
 * Toolbar navigation listener that sends the press through the host activity's back handling.
 */
package com.lantelio.ocrsdk;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private DocFragment fragment;

    BackClickListener(DocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.activity.onBackPressed();
    }
}
