/*
 * Forwards a tap on the instructions toolbar's navigation icon to the presenter of the fragment it
 * holds, as wired in onCreateView.
 */
package com.lantelio.facesdk;

import android.view.View;

final class InstructionsNavigationClickListener implements View.OnClickListener {

  private FaceCaptureFragment fragment;

  InstructionsNavigationClickListener(FaceCaptureFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    fragment.presenter.onInstructionsBackClicked();
  }
}
