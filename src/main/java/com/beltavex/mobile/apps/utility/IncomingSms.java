/*
 * Receives SMS broadcasts and hands the first four-digit code it finds to the one registered
 * callback. The code arrives as a successful WS_READ_OTP reply, with the code as a String in data.
 */
package com.beltavex.mobile.apps.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.WebCallback;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the 4 digit OTP out of an incoming SMS and gives it to the screen waiting for it. */
public class IncomingSms extends BroadcastReceiver {

    /**
     * Word boundaries reject longer runs: 12345 gives no match, while "code 4821." yields 4821.
     */
    private static final Pattern OTP = Pattern.compile("\\b(\\d{4})\\b");
    /**
     * Static, so one screen waits at a time; the last setClient wins and null stops delivery.
     */
    private static WebCallback client;

    public static void setClient(WebCallback callback) {
        client = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (client == null) return;
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher matcher = OTP.matcher(String.valueOf(message.getMessageBody()));
            if (matcher.find()) {
                ServiceResponse response = new ServiceResponse();
                response.statusCode = 200;
                response.data = matcher.group(1);
                client.onResponse(response, WebServiceType.WS_READ_OTP);
                // Only the first matching message part is reported.
                return;
            }
        }
    }
}
