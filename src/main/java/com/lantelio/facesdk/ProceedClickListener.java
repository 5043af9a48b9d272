/*
 * Forwards a tap on the main proceed button to the presenter of the fragment given at
 * construction.
 */
package com.lantelio.facesdk;

import android.view.View;

final class ProceedClickListener implements View.OnClickListener {

  private FaceCaptureFragment fragment;

  ProceedClickListener(FaceCaptureFragment selfieFragment) {
    this.fragment = selfieFragment;
  }

  @Override
  public final void onClick(View v) {
    fragment.presenter.onProceedClicked();
  }
}
