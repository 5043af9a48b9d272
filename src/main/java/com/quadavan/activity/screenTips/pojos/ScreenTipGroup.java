/*
 * Parses a named group of screen tips from JSON, building one ScreenTip per element of the
 * screentips array and keeping them in array order. ScreenTipDialog reaches this list through its
 * request and updates each tip's taken flag in place to decide when every tip in the group has
 * been shown.
 */
package com.quadavan.activity.screenTips.pojos;

import com.quadavan.activity.JsonUtils;
import com.quadavan.utils.BKUtilLogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenTipGroup implements Serializable {

    private String name;
    private int tipType;
    private int tagType;
    private ArrayList<ScreenTip> screenTips;

    public ScreenTipGroup(JSONObject jobj) {
        // A null object leaves name null, both type fields 0 and screenTips null.
        if (jobj != null) {
            try {
                setName(JsonUtils.getNonNullString(jobj, "name"));
                setTipType(JsonUtils.getInt(jobj, "tag_type"));
                setTagType(JsonUtils.getInt(jobj, "tip_type"));
                // A missing screentips array or a non-object element throws before setScreenTips,
                // so the list stays null rather than partial; a tip with bad fields is still
                // added, since ScreenTip catches its own JSONException.
                JSONArray screenTipsArray = jobj.getJSONArray("screentips");
                ArrayList<ScreenTip> screenTips = new ArrayList<ScreenTip>();
                for (int j = 0; j < screenTipsArray.length(); j++) {
                    JSONObject object = screenTipsArray.getJSONObject(j);
                    ScreenTip screenTip = new ScreenTip(object);
                    screenTips.add(screenTip);
                }
                setScreenTips(screenTips);
            } catch (JSONException e) {
                BKUtilLogger.showErrorLog("bk_test", "ScreenTip model data error");
            }

        }
    }

    public void setScreenTips(ArrayList<ScreenTip> screenTips) {
        this.screenTips = screenTips;
    }

    public int getTipType() {
        return tipType;
    }

    public int getTagType() {
        return tagType;
    }

    public ArrayList<ScreenTip> getScreenTips() {
        return screenTips;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }
}
