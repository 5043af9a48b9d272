/*
 * Sends a tap on the main toolbar's navigation icon to the host activity's onBackPressed instead
 * of to the presenter.
 */
package com.lantelio.facesdk;

import android.view.View;

final class NavigationBackClickListener implements View.OnClickListener {

  private FaceCaptureFragment fragment;

  NavigationBackClickListener(FaceCaptureFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    fragment.activity.onBackPressed();
  }
}
