/*
 * Serializable wrapper that pairs a named ad placement's free-form payload map with its
 * AdCampaign, which the banner and interstitial views read.
 */
package com.quadavan.activity.ads.pojos;

import java.io.Serializable;
import java.util.Map;

public class AdData implements Serializable {

    private Map<String, Object> payload;
    public String name = "";
    /**
     * Null until setCampaign is called; both ad views dereference it directly.
     */
    public AdCampaign campaign = null;

    public void setPayload(Map<String, Object> payload) {
        this.payload = payload;
    }

    public String getName() {
        return name;
    }


    public Map<String, Object> getPayload() {
        return payload;
    }

    public AdCampaign getCampaign() {
        return campaign;
    }

    public void setCampaign(AdCampaign campaign) {
        this.campaign = campaign;
    }

    public void setName(String name) {
        this.name = name;
    }

}
