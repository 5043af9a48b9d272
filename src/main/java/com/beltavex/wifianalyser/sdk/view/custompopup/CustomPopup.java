/*
 * Builds and shows the SDK's modal pop-ups: each method inflates its own layout into a
 * MaterialAlertDialogBuilder, makes the dialog non-cancelable, shows it and clears the window
 * background so only the layout's own shape is drawn. Buttons in the layout close the dialog, and
 * the confirming button then passes the clicked view to the caller's listener when one is given.
 * Several methods take their texts from ActWaSDKHomeMainActivity.getStringConstant and fall back
 * to bundled string resources when a constant is empty, so those methods need the context to be
 * that activity. Some buttons also log an analytics event through ActWaUtil.analyticsBundle. The
 * class holds no state, so every call builds a new dialog.
 */
package com.beltavex.wifianalyser.sdk.view.custompopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;
import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CustomPopup {


    /**
     * Shows a confirmation with a single close button. A tap dismisses the dialog first and then
     * forwards the clicked button to the listener. With a null listener the tap only closes the
     * dialog.
     */
    public void ticketConfirmation(final Context context, View.OnClickListener onClickListener) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.ticket_confirmation_popup, null);
        builder.setView(customLayout);
        // Non-cancelable means the back key and outside touches do not close the dialog, so the
        // buttons wired below are the only way out.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();

        dialog.show();
        // AlertDialog.getWindow() is non-null once the dialog exists. Making it transparent lets
        // the rounded or custom background of the inflated layout show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button button = customLayout.findViewById(R.id.close_btn);
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
    }

    /**
     * Explains the bands with six labels and has no listener, so closing is the only action. The
     * context is cast to ActWaSDKHomeMainActivity, and any other context type throws
     * ClassCastException here.
     */
    public void bandInformation(final Context context) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.band_information_layout, null);
        builder.setView(customLayout);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button exitButton = customLayout.findViewById(R.id.close_btn);
        // A constant fetched from the activity overrides the bundled text. An empty string means
        // no override, and each check below then swaps in the matching R.string resource.
        String fast_data_transfer = ((ActWaSDKHomeMainActivity) context).getStringConstant("fast_data_transfer");
        String reduce_interference = ((ActWaSDKHomeMainActivity) context).getStringConstant("reduce_interference");
        String network_efficiency = ((ActWaSDKHomeMainActivity) context).getStringConstant("network_efficiency");
        String low_range = ((ActWaSDKHomeMainActivity) context).getStringConstant("low_range");
        String legacy_devices = ((ActWaSDKHomeMainActivity) context).getStringConstant("legacy_devices");
        String more_interference = ((ActWaSDKHomeMainActivity) context).getStringConstant("more_interference");

        if (fast_data_transfer.isEmpty()) {
            fast_data_transfer = context.getString(R.string.fast_data_transfer);
        }

        if (reduce_interference.isEmpty()) {
            reduce_interference = context.getString(R.string.reduce_interference);
        }
        if (network_efficiency.isEmpty()) {
            network_efficiency = context.getString(R.string.network_efficiency);
        }

        if (low_range.isEmpty()) {
            low_range = context.getString(R.string.low_range);
        }

        if (legacy_devices.isEmpty()) {
            legacy_devices = context.getString(R.string.legacy_devices);
        }

        if (more_interference.isEmpty()) {
            more_interference = context.getString(R.string.more_interference);
        }
        // The six outlined text fields are filled in order with the six resolved labels, from fast
        // data transfer down to more interference.
        TextView tv_fast_data_transfer = customLayout.findViewById(R.id.outlinedTextField_one);
        TextView tv_reduce_interference = customLayout.findViewById(R.id.outlinedTextField_two);
        TextView tv_network_efficiency = customLayout.findViewById(R.id.outlinedTextField_three);
        TextView tv_low_range = customLayout.findViewById(R.id.outlinedTextField_four);
        TextView tv_legacy_devices = customLayout.findViewById(R.id.outlinedTextField_five);
        TextView tv_more_interference_badge = customLayout.findViewById(R.id.outlinedTextField_six);

        //bind text;
        tv_fast_data_transfer.setText(fast_data_transfer);
        tv_reduce_interference.setText(reduce_interference);
        tv_network_efficiency.setText(network_efficiency);
        tv_low_range.setText(low_range);
        tv_legacy_devices.setText(legacy_devices);
        tv_more_interference_badge.setText(more_interference);


        // Closing only dismisses; nothing is reported back to the caller.
        exitButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }


    /**
     * Asks before updating the Wi-Fi settings. Proceed dismisses and then calls the listener,
     * while cancel only dismisses and never calls it.
     */
    public void wifiUpdateConfirmation(final Context context, View.OnClickListener onClickListener) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayouts = inflater.inflate(R.layout.update_wifi_confirmation, null);
        builder.setView(customLayouts);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button proceedBtn = customLayouts.findViewById(R.id.proceed_button);
        Button btn_cancel = customLayouts.findViewById(R.id.btn_cancel);
        TextView tv_update_text = customLayouts.findViewById(R.id.update_text);
        // The key string is passed exactly as written. If it resolves to an empty value, the
        // wifi_update_text resource is shown instead.
        String home_network_suggestion = ((ActWaSDKHomeMainActivity) context).getStringConstant(" home_network_suggestion");
        if (home_network_suggestion.isEmpty()) {
            home_network_suggestion = context.getString(R.string.wifi_update_text);
        }

        tv_update_text.setText(home_network_suggestion);
        proceedBtn.setOnClickListener(v -> {
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });

        btn_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Shows the caller's text beneath a loader image and takes no listener. Closing logs one
     * analytics event and then dismisses.
     */
    public void wifiUpdateSuccessful(final Context context, String text, FirebaseAnalytics mFirebaseAnalytics) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout;
        customLayout = inflater.inflate(R.layout.wifi_update_successful_popup, null);
        builder.setView(customLayout);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button exitButton = customLayout.findViewById(R.id.close_btn);
        TextView update_loader_text = customLayout.findViewById(R.id.update_loader_text);
        ImageView loader_image_gif = customLayout.findViewById(R.id.loader_image_gif);
        // Glide.with(context) ties the image load to the context's lifecycle and puts the drawable
        // resource into the image view.
        Glide.with(context).load(R.drawable.diagnostic_loader).into(loader_image_gif);

        update_loader_text.setText(text);
        exitButton.setOnClickListener(v -> {
            // The event is logged before dismiss, so each close tap records exactly one event.
            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_hs_newname));
            dialog.dismiss();
        });
    }

    /**
     * Router restart prompt. The title and message come from activity constants with resource
     * fallbacks. OK dismisses and forwards to the listener, and cancel only dismisses.
     */
    public void restartAlertRouter(final Context context, View.OnClickListener onClickListener) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.restart_popup, null);
        builder.setView(customLayout);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        // These lookups run after show(). That works because the texts are set on the inflated
        // views, and the views update the dialog that is already visible.
        String act_wa_restart_router = ((ActWaSDKHomeMainActivity) context).getStringConstant("act_wa_restart_router");
        String router_restart_confirmation = ((ActWaSDKHomeMainActivity) context).getStringConstant("router_restart_confirmation");
        if (act_wa_restart_router.isEmpty()) {
            act_wa_restart_router = context.getString(R.string.act_wa_restart_router);
        }
        if (router_restart_confirmation.isEmpty()) {
            router_restart_confirmation = context.getString(R.string.router_restart_confirmation);
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView alertText = customLayout.findViewById(R.id.alert_text);
        TextView restart_router_text = customLayout.findViewById(R.id.restart_router_text);
        Button okBtn = customLayout.findViewById(R.id.ok_btn);
        Button btn_cancel = customLayout.findViewById(R.id.btn_cancel);

        alertText.setText(act_wa_restart_router);
        restart_router_text.setText(router_restart_confirmation);

        okBtn.setOnClickListener(v -> {
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });

        btn_cancel.setOnClickListener(v -> {
            dialog.dismiss();

        });
    }

    /**
     * Single-button notice showing the caller's text. On OK the order is dismiss, then log the
     * event, then call the listener if it is non-null.
     */
    public void updateSuccessPopup(final Context context, String text, View.OnClickListener onClickListener, FirebaseAnalytics mFirebaseAnalytics) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.update_devices_success_popup, null);
        builder.setView(customLayout);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button okBtn = customLayout.findViewById(R.id.ok_btn);
        TextView restart_router_text = customLayout.findViewById(R.id.restart_router_text);

        restart_router_text.setText(text);

        okBtn.setOnClickListener(v -> {
            dialog.dismiss();
            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_cd_selectdeviceType_okbtn));
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });

    }


    /**
     * Both buttons log their own event before dismissing. Only the OK path calls the listener, so
     * a caller learns of confirmation but never of cancellation.
     */
    public void wifiConfirmationPopup(final Context context, View.OnClickListener onClickListener, FirebaseAnalytics mFirebaseAnalytics) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.update_wifi_confirmation_popup, null);
        builder.setView(customLayout);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button okBtn = customLayout.findViewById(R.id.ok_btn);
        Button cancelBtn = customLayout.findViewById(R.id.btn_cancel);

        okBtn.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_uwn_confirmation_cancel));
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });

        cancelBtn.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_uwn_cancle));
            dialog.dismiss();
        });
    }


    /**
     * Uses clickable LinearLayout areas instead of Button views. Continue logs, dismisses and
     * forwards to the listener; close logs and dismisses.
     */
    public void speedTextPopup(final Context context, View.OnClickListener onClickListener, FirebaseAnalytics mFirebaseAnalytics) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.speed_text_popup, null);
        builder.setView(customLayout);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout ll_continue = customLayout.findViewById(R.id.ll_continue);
        LinearLayout ll_close = customLayout.findViewById(R.id.ll_close);

        ll_continue.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_hs_speedtest_contiuebtn));
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });


        ll_close.setOnClickListener(v -> {
            ActWaUtil.analyticsBundle(context, mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_hs_speedtest_cancelbtn));
            dialog.dismiss();
        });
    }

    /**
     * Shows the fixed unable-to-fetch message with one okay area, which dismisses and then calls
     * the listener when present.
     */
    public void fetchData(final Context context, View.OnClickListener onClickListener) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout;
        customLayout = inflater.inflate(R.layout.act_wa_optimize_alert, null);
        builder.setView(customLayout);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout btnConfirm = customLayout.findViewById(R.id.ll_okay);
        TextView alert_text = customLayout.findViewById(R.id.alert_text);
        // setText(int) resolves the string resource itself, so no getString call is needed here.
        alert_text.setText(R.string.unabel_to_fetch_wifidata);
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
    }

}
