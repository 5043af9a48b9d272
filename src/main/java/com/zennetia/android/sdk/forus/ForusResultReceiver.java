/*
 * Extends ResultReceiver so another component can send the outcome back through a Bundle. When a
 * Handler is passed in, onReceiveResult runs on that Handler's thread.
 */
package com.zennetia.android.sdk.forus;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** Hands FaceCaptureActivity's result (2001 result, 2002 error code and message) to the caller. */
public class ForusResultReceiver extends ResultReceiver {

    private final ForusCallbackResponse forusCallbackResponse;

    public ForusResultReceiver(Handler handler, ForusCallbackResponse forusCallbackResponse) {
        super(handler);
        this.forusCallbackResponse = forusCallbackResponse;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // A null callback turns every result into a no-op.
        if (forusCallbackResponse == null) {
            return;
        }
        // Any result code other than 2001 and 2002 is ignored. A 2001 bundle without the result
        // extra passes null to onSuccess. A 2002 bundle without the code passes 0.
        if (resultCode == 2001) {
            ForusResult result = resultData.getParcelable("INTENT_EXTRA_FORUS_RESULT");
            forusCallbackResponse.onSuccess(result);
        } else if (resultCode == 2002) {
            forusCallbackResponse.onError(resultData.getInt("INTENT_EXTRA_FORUS_ERROR_CODE"),
                    resultData.getString("INTENT_EXTRA_FORUS_ERROR_MSG"));
        }
    }
}
