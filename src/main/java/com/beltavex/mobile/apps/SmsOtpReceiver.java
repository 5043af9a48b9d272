/*
 * Feeds an OTP received by broadcast into the login screen's web-service response handling.
 */
package com.beltavex.mobile.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

/** Hands the OTP of the "com.beltavex.mobile.apps.otpreceived" broadcast to the login screen. */
class SmsOtpReceiver extends BroadcastReceiver {

    final NewUserLoginScreen screen;

    SmsOtpReceiver(NewUserLoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceResponse response = new ServiceResponse();
        // A made-up 200 response, with the OTP as its data, lets onResponse treat it as a
        // successful WS_READ_OTP reply. A missing extra gives null data.
        response.statusCode = 200;
        response.data = intent.getStringExtra("otp");
        screen.onResponse(response, WebServiceType.WS_READ_OTP);
    }
}
