/*
 * Stand-in for the Amazon Pay silent-pay SDK (amazonpay.silentpay): the answer of a charge, read
 * from the intent the wallet fires (its data URI holds the signed verification parameters).
 */
package amazonpay.silentpay;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ProcessChargeResponse {
    private final Map<String, String> verificationParameters;

    private ProcessChargeResponse(Map<String, String> verificationParameters) {
        this.verificationParameters = verificationParameters;
    }

    public static ProcessChargeResponse fromIntent(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.isOpaque() || data.getQueryParameter("transactionId") == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (String name : data.getQueryParameterNames()) {
            params.put(name, data.getQueryParameter(name));
        }
        return new ProcessChargeResponse(params);
    }

    public Map<String, String> getVerificationParameters() {
        return verificationParameters;
    }

    public String getTransactionId() {
        return verificationParameters.get("transactionId");
    }

    @Override
    public String toString() {
        return "ProcessChargeResponse" + verificationParameters;
    }
}
