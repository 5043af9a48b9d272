/*
 * Holds the descriptive fields of one activity as a mutable bean: identifiers, name, type,
 * description, image and thumbnail URLs, an extra-data string, a details JSON string, a label and
 * an integer state. The static getLocaleCode reads one member out of the details JSON on demand.
 */
package com.quadavan.activitymanager.pojo;

import com.quadavan.activitymanager.BKActivityTypes;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityData {
	private int activityState;
	private String activityId;
	private String activityName;
	private BKActivityTypes activityType;
	private String description;
	private String imageUrl;
	private String thumbUrl;
	private String extraData;
	/**
	 * Raw JSON text kept as a string; it is parsed only when getLocaleCode is called.
	 */
	private String detailsJson;
	private String activityLabel;

	public void setActivityType(BKActivityTypes type) {
		this.activityType = type;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getActivityLabel() {
		return activityLabel;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getExtraData() {
		return extraData;
	}

	public String getDetailsJson() {
		return detailsJson;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setActivityLabel(String activityLabel) {
		this.activityLabel = activityLabel;
	}

	public BKActivityTypes getActivityType() {
		return activityType;
	}

	public int getActivityState() {
		return activityState;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setDetailsJson(String detailsJson) {
		this.detailsJson = detailsJson;
	}

	public void setActivityState(int state) {
		this.activityState = state;
	}

	/**
	 * Returns the "localeCode" member of the details JSON, an empty string when that key is
	 * absent, and null when the text cannot be parsed, because the JSONException is caught and
	 * only printed.
	 */
	public static String getLocaleCode(ActivityData activityData) {
		String detail = activityData.getDetailsJson();
		String localeCode = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(detail);
			// optString turns a non-string value, such as a number, into its text form.
			localeCode = jsonObj.optString("localeCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return localeCode;
	}
}
