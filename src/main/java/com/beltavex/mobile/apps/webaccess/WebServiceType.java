/*
 * Names the legacy web service calls: a response is tagged with one of these constants so that its
 * handler can tell which request it answers. The constants carry no data and no behaviour.
 */
package com.beltavex.mobile.apps.webaccess;

/** The legacy web services: each ProspectService call answers under one of these. */
public enum WebServiceType {
    WS_GENRATEOTP,
    WS_READ_OTP,
    WS_VERIFYOTP,
    WS_VERIFYOTP_NEWUSER,
    WS_EXISTINGUSER_AUTHENTICATION,
    WS_GET_ACCOUNT,
    WS_REMOVE_ACCOUNT,
    WS_PROSPECT,
    WS_PROSPECT_DETAILS,
    WS_PROSPECT_UPDATE,
    WS_TRACK_PROSPECT,
    WS_RATE_EXPERIENCE,
    WS_REGISTER,
    WS_CLOSE,
    WS_OPEN,
    WS_REOPEN,
    WS_GETDETAILS,
    WS_SERVICE,
    WS_STATUS,
    WS_SENDEMAIL,
    WS_PAYMENTHISTORY,
    WS_FETCH_CARDDETAILS,
    WS_NOTIFICATION,
    WS_DELETE_NOTIFICATION
}
