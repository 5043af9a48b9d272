/*
 * A callback pair that receives either the fetched entries or an error text.
 */
package com.beltavex.wifianalyser.sdk.model.adslist;

import java.util.List;

/** Reply of GET_ADS_LIST. */
public interface FetchAdsList {
    void onFetchAdsList(List<AdsListDataModel> models);
    void onError(String error);
}
