/*
 * Callback pair reporting a rewards result object or an error value.
 */
package com.quadavan.rewards;

public interface BKRewardsResponseListener {
   public void rewardsResponse(Object status);
   public void onErrorReceived(Object error);

}
