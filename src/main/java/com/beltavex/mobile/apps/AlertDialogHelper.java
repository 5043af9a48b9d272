/*
 * Every alert is built by the one private show method on the activity held in a single static
 * field. Constructing a helper, calling setActivity, or BaseActivity.onResume replaces that field,
 * so alerts go to the screen set last. The public variants differ only in which of three listener
 * kinds they pass on, and a button reports to every listener given. The network and location
 * variants fill in text and buttons, and can close the screen.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.beltavex.mobile.apps.model.ProspectSummary;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebCallback;
import com.google.android.material.snackbar.Snackbar;

/**
 * Alerts and messages of the legacy screens, shown on the screen in front. The screens call these
 * both on the class and on their helper field, so the methods work on the current activity.
 */
public class AlertDialogHelper {

    /** A button of an alert: the platform dialog and which button. */
    public interface DialogButtonListener {
        void handleDialogButtonClick(android.app.AlertDialog dialog, int which);
    }

    /** Positive and negative button of an alert. */
    public interface AlertDialogCallback {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Shared by all instances and kept until replaced, even after that screen has finished.
     */
    private static Activity activity;

    public AlertDialogHelper(Activity activity) {
        setActivity(activity);
    }

    public static void setActivity(Activity current) {
        activity = current;
    }

    /** The back key leaves the screen. */
    public void handleBackPress() {
        // Finishes the static current activity, which may be a different screen from the one that
        // made this helper.
        activity.finish();
    }

    /**
     * The one alert: message, title, positive and (when not empty) negative button; the button
     * reports to whichever listener is given.
     */
    private static android.app.AlertDialog show(String message, String title, String positive, String negative,
                                                final Object tag, final DialogButtonListener buttonListener,
                                                final AlertDialogCallback callback, final SubmitDialogListener submitListener) {
        // There is no alert when there is no screen or the screen is finishing, and callers then
        // get null.
        if (activity == null || activity.isFinishing()) return null;
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setMessage(message);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        // Not cancelable, so back and outside touches do not close it and the user must pick a
        // button.
        builder.setCancelable(false);
        // The click listeners are made before the dialog exists, so they reach it through this
        // one-slot array. builder.show fills the slot before any click can happen.
        final android.app.AlertDialog[] shown = new android.app.AlertDialog[1];
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (buttonListener != null) buttonListener.handleDialogButtonClick(shown[0], which);
                if (callback != null) callback.onPositiveClick();
                // getButton(which) hands the submit listener the button view that was clicked,
                // along with the caller's tag.
                if (submitListener != null) submitListener.onOkClicked(tag, shown[0].getButton(which));
            }
        });
        // An empty or null negative text gives a one-button alert.
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (buttonListener != null) buttonListener.handleDialogButtonClick(shown[0], which);
                    if (callback != null) callback.onNegativeClick();
                    if (submitListener != null) submitListener.onCancelClicked(tag, shown[0].getButton(which));
                }
            });
        }
        // Only the submit listener hears of dismissal, with the same tag its button calls get.
        if (submitListener != null) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    submitListener.onDismiss(tag);
                }
            });
        }
        shown[0] = builder.show();
        return shown[0];
    }

    public static void showAlert(String message, String title, String positive, String negative) {
        show(message, title, positive, negative, null, null, null, null);
    }

    public static void showAlert(String message, String title, String positive, String negative,
                                 int viewId, Object tag, DialogButtonListener listener) {
        show(message, title, positive, negative, tag, listener, null, null);
    }

    public static void showAlertWithListener(String message, String title, String positive, String negative,
                                             int viewId, Object tag, DialogButtonListener listener) {
        show(message, title, positive, negative, tag, listener, null, null);
    }

    public static void showAlertWithCallback(String message, String title, String positive, String negative,
                                             int viewId, Object tag, AlertDialogCallback callback) {
        show(message, title, positive, negative, tag, null, callback, null);
    }

    /**
     * Behaves exactly like showAlertWithCallback.
     */
    public static void showConfirmDialog(String message, String title, String positive, String negative,
                                         int viewId, Object tag, AlertDialogCallback callback) {
        show(message, title, positive, negative, tag, null, callback, null);
    }

    public static void showDialog(String message, String title, String positive, String negative,
                                  int viewId, Object tag, SubmitDialogListener listener) {
        show(message, title, positive, negative, tag, null, null, listener);
    }

    /** A short message at the bottom of the given view. */
    public static void showMessage(View view, String message) {
        // Nothing is shown when there is no view to anchor to or the message is empty.
        if (view != null && !TextUtils.isEmpty(message))
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** No connection: an alert that closes the screen when finish is set. */
    public static void showNetworkDialog(final boolean finish) {
        // The activity check only guards getString, because show returns null at once without an
        // activity. The empty negative text leaves just OK, which closes the screen when finish is
        // set.
        show(activity == null ? "" : activity.getString(R.string.no_network), "Alert", "OK", "", null,
                new DialogButtonListener() {
                    @Override
                    public void handleDialogButtonClick(android.app.AlertDialog dialog, int which) {
                        if (finish && activity != null) activity.finish();
                    }
                }, null, null);
    }

    /**
     * These four are other names for showNetworkDialog and behave the same.
     */
    public static void showNoNetworkDialog(boolean finish) { showNetworkDialog(finish); }
    public static void showNetworkError(boolean finish) { showNetworkDialog(finish); }
    public static void showNetworkAlert(boolean finish) { showNetworkDialog(finish); }
    public static void showNoNetworkAlert(boolean finish) { showNetworkDialog(finish); }

    /** Location is off: offers the location settings. */
    public static void showGpsDisabledDialog(final boolean finish) {
        show(activity == null ? "" : activity.getString(R.string.gps_disabled), "Alert", "Settings", "Cancel", null,
                new DialogButtonListener() {
                    @Override
                    public void handleDialogButtonClick(android.app.AlertDialog dialog, int which) {
                        // Settings leaves this screen open underneath it. Cancel closes the screen
                        // only when finish is set.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        else if (finish)
                            activity.finish();
                    }
                }, null, null);
    }

    /**
     * The prospect registered with this number: its confirmation id and status. OK goes on with it:
     * the screen gets the prospect's details (which tell where the purchase continues).
     */
    public static void showProspectDialog(final Activity owner, final ProspectSummary summary) {
        // Setting the owner first makes the alert appear on it, even if another screen was set
        // last. owner must implement WebCallback, because the OK handler casts it to receive the
        // details.
        setActivity(owner);
        show("Your enquiry " + summary.confirmationId + " is " + summary.status + ".", "Alert", "OK", "", null,
                new DialogButtonListener() {
                    @Override
                    public void handleDialogButtonClick(android.app.AlertDialog dialog, int which) {
                        new ProspectService().getProspectDetails(owner, summary.prospectId, (WebCallback) owner);
                    }
                }, null, null);
    }
}
