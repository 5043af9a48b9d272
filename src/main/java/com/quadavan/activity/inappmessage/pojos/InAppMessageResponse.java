/*
 * Wraps the InAppMessage found under the "data" key of a response object; getData returns null
 * when that key is absent.
 */
package com.quadavan.activity.inappmessage.pojos;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppMessageResponse implements Serializable {
    private InAppMessage data;

    public InAppMessageResponse() {
    }

    public InAppMessage getData() {
        return data;
    }

    public void setData(InAppMessage data) {
        this.data = data;
    }

    public InAppMessageResponse(JSONObject jsonObject) throws JSONException {

        // A "data" value that is not an object makes getJSONObject throw JSONException.
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                setData(new InAppMessage(data));
            }
        }
    }
}
