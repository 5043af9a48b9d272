/*
 * Holds one payment row as display strings; each starts empty, so an unset field shows blank
 * rather than null.
 */
package com.beltavex.mobile.apps.billdetails;

import java.io.Serializable;

/** A payment the account made, as the payment-history tab lists it. */
public class PaymentHistoryItem implements Serializable {
    public String paymentDate = "";
    public String amount = "";
    public String mode = "";
    public String receiptNumber = "";
}
