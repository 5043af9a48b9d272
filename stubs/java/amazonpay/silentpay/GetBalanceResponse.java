/*
 * Stand-in for the Amazon Pay silent-pay SDK (amazonpay.silentpay): the wallet balance answer.
 */
package amazonpay.silentpay;

import android.os.Bundle;

public class GetBalanceResponse {
    private final String balance;

    private GetBalanceResponse(String balance) {
        this.balance = balance;
    }

    public static GetBalanceResponse fromBundle(Bundle bundle) {
        return bundle == null ? null : new GetBalanceResponse(bundle.getString("balance"));
    }

    public String getBalance() {
        return balance;
    }

    @Override
    public String toString() {
        return "GetBalanceResponse{balance=" + balance + "}";
    }
}
