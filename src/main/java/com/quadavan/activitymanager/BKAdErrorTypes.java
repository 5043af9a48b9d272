/*
 * Negative int codes naming kinds of ad failure, held as interface constants.
 */
package com.quadavan.activitymanager;

public interface BKAdErrorTypes {

    int AD_ERROR_UNKNOWN = -1;
    int AD_ERROR_INTERNAL = -2;
    int AD_ERROR_ADS_COMPLETED = -3;
    int AD_ERROR_ADS_NOT_FOUND = -4;
}
