/*
 * Carries the order created for a payment and the address and parameters to post to it.
 */
package com.beltavex.mobile.apps.models;

/** The answer of the start-transaction service: the order and the payment page to post it to. */
public class OrderResponse {
    public String orderId = "";
    public String url = "";
    public String paymentUrl = "";
    public String upiPayment = "";
    public String customInformation = "";
    public String[] paramNames = new String[0];
    public String[] paramValues = new String[0];
    /**
     * keys and values start as the same array objects as paramNames and paramValues; assigning a
     * new array to one field leaves the other unchanged.
     */
    public String[] keys = paramNames;
    public String[] values = paramValues;
}
