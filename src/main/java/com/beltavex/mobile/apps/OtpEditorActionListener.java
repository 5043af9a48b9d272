/*
 * Reuses the mobile field's behaviour unchanged, so any keyboard action on the OTP field also
 * presses the action button.
 */
package com.beltavex.mobile.apps;

/** The keyboard's action on the OTP field presses the screen's action button. */
class OtpEditorActionListener extends MobileEditorActionListener {

    OtpEditorActionListener(NewUserLoginScreen screen) {
        super(screen);
    }
}
