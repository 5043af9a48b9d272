/*
 * A callback pair that receives either the parsed uptime reply or a localized error message.
 */
package com.beltavex.wifianalyser.sdk.model.getuptimeinfo;

/** Reply of GET_UPTIME_INFO. */
public interface GetUpTimeListener {
    void onGetUpTime(GetUpTimeInfo getUpTimeInfo);
    void Error(String errorLocalizedMsg);
}
