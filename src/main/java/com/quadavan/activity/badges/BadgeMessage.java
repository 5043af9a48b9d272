/*
 * In-app message response for a badge that also reads localeCode from the JSON's "data" object.
 */
package com.quadavan.activity.badges;

import com.quadavan.activity.inappmessage.pojos.InAppMessageResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeMessage extends InAppMessageResponse {
    private String localeCode;

    public BadgeMessage(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.getJSONObject("data");
            // getString throws JSONException when data lacks localeCode; without a data object,
            // localeCode stays null.
            localeCode = data.getString("localeCode");

        }
    }

    public String getLocaleCode() {
        return localeCode;
    }
}
