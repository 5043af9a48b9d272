/*
 * Forwards a tap on the instructions proceed button to the presenter of the fragment given at
 * construction.
 */
package com.lantelio.facesdk;

import android.view.View;

final class InstructionsProceedClickListener implements View.OnClickListener {

  private FaceCaptureFragment fragment;

  InstructionsProceedClickListener(FaceCaptureFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    fragment.presenter.onInstructionsProceedClicked();
  }
}
