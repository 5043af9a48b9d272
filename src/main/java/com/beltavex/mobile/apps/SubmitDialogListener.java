/*
 * Callbacks for a dialog's OK, cancel and dismiss events, each receiving the tag object the dialog
 * was given.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** Buttons of AlertDialogHelper.showDialog: the tag object given to the dialog and the button. */
public interface SubmitDialogListener {

    void onOkClicked(Object tag, View button);

    void onCancelClicked(Object tag, View button);

    void onDismiss(Object tag);
}
