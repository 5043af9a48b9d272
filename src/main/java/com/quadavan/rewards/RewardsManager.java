/*
 * Fetches rewards in four variants: all, one page, by id and filtered. Each variant builds a
 * NetworkRequest with ApiRequestBuilder and passes it to dispatchRequest, which sends it only when
 * the network is usable. Results reach the caller through BKRewardsResponseListener. Every failure
 * path in dispatchRequest reports the same fixed "Could not fetch data" message, so a listener
 * cannot tell an offline device from a server error.
 */
package com.quadavan.rewards;

import android.content.Context;

import com.quadavan.BKProperties;
import com.quadavan.apirequests.ApiRequestBuilder;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.NetworkRequest;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.NetworkUtils;

public class RewardsManager implements BKProperties {

    /**
     * If building the request throws, the exception is only printed and the listener gets no
     * callback; the other fetch variants follow the same pattern.
     */
    public void fetchRewards(Context context, final BKRewardsResponseListener rewardsStatus) {
        try {
            ApiRequestBuilder builder = new ApiRequestBuilder(context);
            NetworkRequest request = builder.buildRewardsRequest(context);
            dispatchRequest(context, request, rewardsStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pageURL and pageNumber go unchanged to buildRewardsPageRequest.
     */
    public void fetchRewardsPage(Context context, String pageURL, int pageNumber, BKRewardsResponseListener rewardsStatus) {
        try {
            ApiRequestBuilder builder = new ApiRequestBuilder(context);
            NetworkRequest request = builder.buildRewardsPageRequest(context, pageURL, pageNumber);
            dispatchRequest(context, request, rewardsStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchRewardsById(Context context, String id, BKRewardsResponseListener rewardsStatus) {
        try {
            ApiRequestBuilder builder = new ApiRequestBuilder(context);
            NetworkRequest request = builder.buildRewardsByIdRequest(context, id);
            dispatchRequest(context, request, rewardsStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All four filter values, including lrtToken, are passed straight to
     * buildFilteredRewardsRequest.
     */
    public void fetchFilteredRewards(Context context, String filterName, int filterVal, int sortOrder, String lrtToken, BKRewardsResponseListener rewardsStatus) {
        try {
            ApiRequestBuilder builder = new ApiRequestBuilder(context);
            NetworkRequest request = builder.buildFilteredRewardsRequest(context, filterName, filterVal, sortOrder, lrtToken);
            dispatchRequest(context, request, rewardsStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchRequest(Context context , NetworkRequest request, final BKRewardsResponseListener rewardsStatus){
        // When offline, the error callback runs at once on the calling thread and no request is
        // sent.
        if (NetworkUtils.isNetworkUsable(context)) {
            try {
                NetworkClient.send(request, new ResponseCallback() {
                    @Override
                    public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {
                        // If rewardsResponse itself throws, the catch below also calls
                        // onErrorReceived, so one listener can get both callbacks for the same
                        // response.
                        try {
                            // Only a successful response (response code 0; the first argument is
                            // the api id) goes to rewardsResponse; anything else goes to
                            // onErrorReceived.
                            if (responseCode != 0) {
                                rewardsStatus.onErrorReceived("Could not fetch data");
                                return;
                            }
                            rewardsStatus.rewardsResponse(response);
                            // Logged after delivery, so a listener exception skips this line.
                            BKUtilLogger.showErrorLog("bk_test", "rewardsStatus response type::::" + responseCode + " reponse object:::" + response);

                        } catch (Exception e) {
                            e.printStackTrace();
                            rewardsStatus.onErrorReceived("Could not fetch data");
                        }
                    }
                });
            } catch (Exception e) {
                // Covers NetworkClient.send throwing while the request is handed over.
                e.printStackTrace();
                rewardsStatus.onErrorReceived("Could not fetch data");
            }
        } else {

            rewardsStatus.onErrorReceived("Could not fetch data");

        }
    }
}
