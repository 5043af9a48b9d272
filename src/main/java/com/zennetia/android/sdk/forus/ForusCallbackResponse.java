/*
 * Receives a capture's outcome: a ForusResult on success, or an error code with a message.
 */
package com.zennetia.android.sdk.forus;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public interface ForusCallbackResponse extends Serializable {

    @Keep
    void onSuccess(ForusResult response);

    @Keep
    void onError(int errorCode,String message);

}
