/*
 * Stand-in for the Amazon Pay silent-pay SDK (amazonpay.silentpay), which no registry here
 * serves: the callback of the wallet's calls.
 */
package amazonpay.silentpay;

import android.os.Bundle;

public interface APayCallback {
    void onSuccess(Bundle bundle);

    void onError(APayError error);
}
