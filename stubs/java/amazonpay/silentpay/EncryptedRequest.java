/*
 * Stand-in for the Amazon Pay silent-pay SDK (amazonpay.silentpay): a request that the merchant's
 * server signed and encrypted (payload, key, iv).
 */
package amazonpay.silentpay;

public class EncryptedRequest {
    final String payload;
    final String key;
    final String iv;
    final boolean isSandbox;

    public EncryptedRequest(String payload, String key, String iv, boolean isSandbox) {
        this.payload = payload;
        this.key = key;
        this.iv = iv;
        this.isSandbox = isSandbox;
    }
}
