/*
 * Listens for incoming SMS broadcasts, pulls a one-time code from the first message part with
 * Util.extractOtpFromSms and hands it to one static callback. Callers register with setCallback
 * before the SMS arrives and remove it with clearCallback. While no callback is set, extracted
 * codes are dropped.
 */
package com.lantelio.videoidkyc.flow.modules.otp.otpautoread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.lantelio.base.util.Util;

public class SmsListener extends BroadcastReceiver {

    public interface SmsCallback {
        void onOtpReceived(final String mOtp);
    }
    private static final String TAG = Util.getLogTag(SmsListener.class);
    /**
     * Static, so every receiver instance the system creates shares this one callback, and a later
     * setCallback replaces the earlier one.
     */
    private static SmsCallback smsCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        // Starts as an empty array so that a broadcast without extras ends at the length check
        // below.
        Object[] pdus = new Object[0];
        if (data != null) {
            pdus = (Object[]) data.get("pdus");
        }
        if (pdus == null || pdus.length <= 0) return;
        // Only the first PDU is decoded, so text in later parts of a multi-part message is not
        // searched.
        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[0]);
        String otp = Util.extractOtpFromSms(smsMessage.getDisplayMessageBody());
        if (otp != null && smsCallback != null) {
            smsCallback.onOtpReceived(otp);
        }
    }

    public static void clearCallback() {
        smsCallback = null;
    }

    public static void setCallback(SmsCallback callback) {
        smsCallback = callback;
    }
}
