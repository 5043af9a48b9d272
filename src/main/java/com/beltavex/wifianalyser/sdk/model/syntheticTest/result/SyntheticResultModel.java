/*
 * Plain bean pairing an integer code with a failure flag; both start at 0 and false until set, and
 * there are no Gson keys.
 */
package com.beltavex.wifianalyser.sdk.model.syntheticTest.result;

/** Outcome of a synthetic test step. */
public class SyntheticResultModel {
    private int code;
    private boolean isFailure;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean getIsFailure() {
        return isFailure;
    }

    public void setIsFailure(boolean isFailure) {
        this.isFailure = isFailure;
    }
}
