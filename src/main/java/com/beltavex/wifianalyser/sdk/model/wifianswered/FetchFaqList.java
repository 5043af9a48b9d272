/*
 * Callback handed either the list of FAQ entries or an error message.
 */
package com.beltavex.wifianalyser.sdk.model.wifianswered;

import java.util.List;

/** Reply of GET_FAQ_LIST. */
public interface FetchFaqList {
    void onFetchFaqData(List<WifiAnsweredDataModel> models);
    void onError(String error);
}
