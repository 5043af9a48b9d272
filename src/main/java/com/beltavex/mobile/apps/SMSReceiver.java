/*
 * Receives SMS Retriever broadcasts and, when retrieval succeeded and a message is present, passes
 * the first six-digit code found to the registered listener, or an empty string if none is found.
 */
package com.beltavex.mobile.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver {

    public interface OtpListener {

        void onOtpReceived(String otp);
    }


    public OtpListener listener;

    public void setListener(OtpListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener; both set the one listener that gets the result.
     */
    public void setOtpListener(OtpListener listener) {
        setListener(listener);
    }

    @Override

    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {

            Bundle extras = intent.getExtras();

            if (extras != null) {
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                // A failed or timed-out retrieval status gives no callback at all.
                if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    String msg = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    // The empty alternative lets a match start anywhere, so "Your code is 482913"
                    // yields "482913", and the first six of a longer digit run are taken.
                    Pattern pattern_ = Pattern.compile("(|^)\\d{6}");
                    if(msg != null){
                        Matcher matcher_ = pattern_.matcher(msg);
                        if (matcher_.find()) {
                            if(listener !=null){

                                listener.onOtpReceived(matcher_.group(0));
                        }}else {

                            if (listener != null) {

                                // An empty string tells the listener that a message arrived but
                                // held no code.
                                listener.onOtpReceived("");
                            }
                        }}


                }

            }

        }

    }


}
