/*
 * Callback pair for a dialog's two buttons: confirm and cancel.
 */
package com.quadavan.custom.dialogs;

public interface AlertDialogListener {
    public void onConfirm();

    public void onCancel();
}
