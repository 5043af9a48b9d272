/*
 * Stand-in for the Amazon Pay silent-pay SDK (amazonpay.silentpay): the status of a charge with
 * its signed verification parameters.
 */
package amazonpay.silentpay;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class GetChargeStatusResponse {
    public enum TransactionStatus {
        SUCCESS, FAILURE, PENDING
    }

    private final Map<String, String> verificationParameters;

    private GetChargeStatusResponse(Map<String, String> verificationParameters) {
        this.verificationParameters = verificationParameters;
    }

    public static GetChargeStatusResponse fromBundle(Bundle bundle) {
        if (bundle == null || bundle.getString("transactionStatus") == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (String key : bundle.keySet()) {
            params.put(key, bundle.getString(key));
        }
        return new GetChargeStatusResponse(params);
    }

    public Map<String, String> getVerificationParameters() {
        return verificationParameters;
    }

    public String getTransactionId() {
        return verificationParameters.get("transactionId");
    }

    public TransactionStatus getTransactionStatus() {
        return TransactionStatus.valueOf(verificationParameters.get("transactionStatus"));
    }

    @Override
    public String toString() {
        return "GetChargeStatusResponse" + verificationParameters;
    }
}
