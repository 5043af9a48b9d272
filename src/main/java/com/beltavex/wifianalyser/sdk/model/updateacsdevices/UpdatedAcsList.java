/*
 * Callback handed either the parsed list of updated managed devices or an error.
 */
package com.beltavex.wifianalyser.sdk.model.updateacsdevices;

import java.util.List;

/** Reply of GET_UPDATE_ACS_DEVICES. */
public interface UpdatedAcsList {
    void onUpdatedAcs(List<UpdatedAcsDataModel> list);
    void onError(String error);
}
