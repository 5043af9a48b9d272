/*
 * Stand-in for the Amazon Pay silent-pay SDK (amazonpay.silentpay): a balance query of a merchant.
 */
package amazonpay.silentpay;

public class GetBalanceRequest {
    final String merchantId;
    final boolean isSandbox;

    public GetBalanceRequest(String merchantId, boolean isSandbox) {
        this.merchantId = merchantId;
        this.isSandbox = isSandbox;
    }
}
