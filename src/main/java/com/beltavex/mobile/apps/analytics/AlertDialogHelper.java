package com.beltavex.mobile.apps.analytics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

/** The alerts, the loading indicator and the no-network message of a screen. */
public class AlertDialogHelper {
    /** Set when a screen should reload once it is shown again. */
    public static boolean refreshRequired;
    public static boolean needsRefresh;

    /** Told which button of an alert was pressed, with the request code and data given to it. */
    public interface DialogCallback {
        default void onPositiveClick(int requestCode, Object data) {
            onPositive(requestCode, data);
        }

        default void onNegativeClick(int requestCode, Object data) {
            onNegative(requestCode, data);
        }

        default void onPositive(int requestCode, Object data) {
        }

        default void onNegative(int requestCode, Object data) {
        }
    }

    private final Activity activity;
    private ProgressDialog progress;

    /** A support screen whose request ends with an optional remark (appended to the ticket) and the code. */
    public interface RequestSubmitter {
        void submitRequest(String remark, String code);
    }

    /**
     * The last step of a support request (shifting, complaints): asks for any further details
     * (optional), then hands them with the code to the screen, which registers the ticket.
     */
    public static void show(final Activity activity, final String code) {
        final android.widget.EditText remark = new android.widget.EditText(activity);
        remark.setId(android.R.id.edit);
        remark.setHint("Any other details (optional)");
        new AlertDialog.Builder(activity)
                .setTitle("Confirm")
                .setMessage("Shall we register your request?")
                .setView(remark)
                .setCancelable(false)
                .setPositiveButton("Submit", (dialog, which) -> {
                    dialog.dismiss();
                    ((RequestSubmitter) activity).submitRequest(remark.getText().toString(), code);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public AlertDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void showAlert(String message, String title, String positive, String negative) {
        showAlert(message, title, positive, negative, -1, null, null);
    }

    public void showAlert(String message, String title, String positive, String negative,
                          final int requestCode, final Object data, final DialogCallback callback) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, (dialog, which) -> {
                dialog.dismiss();
                if (callback != null) {
                    callback.onPositiveClick(requestCode, data);
                }
            });
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (dialog, which) -> {
                dialog.dismiss();
                if (callback != null) {
                    callback.onNegativeClick(requestCode, data);
                }
            });
        }
        builder.show();
    }

    public void showAlertDialog(String message, String title, String positive, String negative,
                                int requestCode, Object data, DialogCallback callback) {
        showAlert(message, title, positive, negative, requestCode, data, callback);
    }

    public void showAlertWithCallback(String message, String title, String positive, String negative,
                                      int requestCode, Object data, DialogCallback callback) {
        showAlert(message, title, positive, negative, requestCode, data, callback);
    }

    public void showAlertDialog(String message, String title, String positive, String negative) {
        showAlert(message, title, positive, negative);
    }

    public void showDialog(String message, String title, String positive, String negative) {
        showAlert(message, title, positive, negative);
    }

    public void show(String message, String title, String positive, String negative) {
        showAlert(message, title, positive, negative);
    }

    public void show(String message, String title, String positive, String negative,
                     int requestCode, Object data, DialogCallback callback) {
        showAlert(message, title, positive, negative, requestCode, data, callback);
    }

    public void showConfirm(String message, String title, String positive, String negative,
                            int requestCode, Object data, DialogCallback callback) {
        showAlert(message, title, positive, negative, requestCode, data, callback);
    }

    public void showMessage(String message, String title, String positive, String negative) {
        showAlert(message, title, positive, negative);
    }

    /** A short message at the bottom of the view. */
    public void show(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void showSnackbar(View view, String message) {
        show(view, message);
    }

    public void showMessage(View view, String message) {
        show(view, message);
    }

    /** Closes the screen (back from it). */
    public void closeScreen() {
        activity.finish();
    }

    public void goBack() {
        closeScreen();
    }

    public void handleBackPress() {
        closeScreen();
    }

    /** Asks whether to leave the screen (the payment page); Yes closes it. */
    public void showExitDialog() {
        showAlert("Do you want to cancel this payment?", "Alert", "Yes", "No", -1, null, new DialogCallback() {
            @Override
            public void onPositiveClick(int requestCode, Object data) {
                activity.finish();
            }
        });
    }

    public void handleBack() {
        closeScreen();
    }

    /** Says that there is no connection; with closeScreen the screen closes on OK. */
    public void showNoNetworkAlert(final boolean closeScreen) {
        showAlert("No internet connection. Please check your network and try again.", "Alert", "OK", "", -1, null,
                new DialogCallback() {
                    @Override
                    public void onPositiveClick(int requestCode, Object data) {
                        if (closeScreen) {
                            activity.finish();
                        }
                    }
                });
    }

    /** The connection is gone: the no-network alert (closing the screen when asked). */
    public void setConnectionLost(boolean closeScreen) {
        showNoNetworkAlert(closeScreen);
    }

    public void showNetworkAlert(boolean closeScreen) {
        showNoNetworkAlert(closeScreen);
    }

    public void showNetworkError(boolean closeScreen) {
        showNoNetworkAlert(closeScreen);
    }

    public void showNoNetworkDialog(boolean closeScreen) {
        showNoNetworkAlert(closeScreen);
    }

    public void showNoInternetAlert(boolean closeScreen) {
        showNoNetworkAlert(closeScreen);
    }

    public void showNoInternetDialog(boolean closeScreen) {
        showNoNetworkAlert(closeScreen);
    }

    public void showNoInternet(boolean closeScreen) {
        showNoNetworkAlert(closeScreen);
    }

    public void showError(boolean closeScreen) {
        showNoNetworkAlert(closeScreen);
    }

    public void showNoNetwork(boolean closeScreen) {
        showNoNetworkAlert(closeScreen);
    }

    public void show(boolean closeScreen) {
        showNoNetworkAlert(closeScreen);
    }

    public void showDialog(boolean closeScreen) {
        showNoNetworkAlert(closeScreen);
    }

    /** Shows or hides the loading indicator. */
    public void setLoading(boolean loading) {
        if (loading) {
            if ((progress == null || !progress.isShowing()) && !activity.isFinishing()) {
                progress = new ProgressDialog(activity);
                progress.setMessage("Loading...");
                progress.setCancelable(false);
                progress.show();
            }
        } else if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            progress = null;
        }
    }

    public void setDialogsVisible(boolean visible) {
        setLoading(visible);
    }

    public void showMessage(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Offers (code 201) or demands (202) an app update: the button opens the store page; an offered
     * update can be put off with the secondary button.
     */
    public void showUpdateDialog(String title, String buttonText, final String updateUrl, String secondaryText,
                                 String message, int code) {
        showAlert(message, title, buttonText, code == 201 ? secondaryText : "", code, updateUrl, new DialogCallback() {
            @Override
            public void onPositiveClick(int requestCode, Object data) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(data))));
                if (requestCode == 202) {
                    activity.finish();
                }
            }
        });
    }

    /** An alert after which the user may enter the value again. */
    public void showRetryAlert(Activity owner, String message, String title, String positive, String negative) {
        showAlert(message, title, positive, negative);
    }

    /** An alert that asks the user to confirm; No closes it. */
    public void showActionAlert(Activity owner, String message, String title, String positive, String negative) {
        showAlert(message, title, positive, negative);
    }
}
