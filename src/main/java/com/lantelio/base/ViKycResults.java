/*
 * Values 0 and -1 match Android's Activity.RESULT_CANCELED and RESULT_OK.
 */
package com.lantelio.base;

public interface ViKycResults {

    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;
    int RESULT_DOC_COMPLETE = 1;
}
