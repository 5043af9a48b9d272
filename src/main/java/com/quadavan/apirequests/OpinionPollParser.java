/*
 * Converts an opinion-poll activity JSON string, given at construction, into ActivityDetails
 * holding a PollQuestion with its options. It also builds the request that reports the chosen
 * option, and applyResults writes server vote counts back into the options. Each option keeps its
 * server "optionId" in imageUrl and its numeric "optionValue" in optionId, and both buildRequest
 * and applyResults rely on that mapping.
 */
package com.quadavan.apirequests;

import android.text.TextUtils;

import com.quadavan.activity.JsonUtils;
import com.quadavan.activity.opinionpoll.pojos.PollOption;
import com.quadavan.activity.opinionpoll.pojos.PollQuestion;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.DeviceInfo;
import com.quadavan.utils.UiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpinionPollParser {

	private String json;

	public OpinionPollParser() {
		super();
	}

	/**
	 * A missing "data" object or "options" array throws JSONException; a poll with more than four
	 * options returns null instead of details.
	 */
	public ActivityDetails parseActivity() throws JSONException {

		ActivityDetails details = new ActivityDetails();
		PollQuestion mPollQuestion = new PollQuestion();

		JSONObject jsonObject = new JSONObject(json);

		details.setActivityType(UiUtils.parseActivityType(JsonUtils.getNonNullString(jsonObject, "activityType")));

		JSONObject data = (JSONObject) jsonObject.get("data");

		String id = JsonUtils.getNonNullString(data, "id");
		String cId = JsonUtils.getNonNullString(data, "campaignId");
		int allUsersFlag = JsonUtils.getInt(data, "allUsersFlag");
		String msg = JsonUtils.getNonNullString(data, "jid");
		details.setActivityMessage(msg);
		details.setCampaignId(id);
		details.setActivityId(cId);
		details.setPriority(allUsersFlag);
		details.setActivityLabel(JsonUtils.getNonNullString(data, "messageId"));
		mPollQuestion.setTitle(JsonUtils.getNonNullString(data, "opinionPollName"));

		mPollQuestion.setDescription(JsonUtils.getNonNullString(data, "title"));
		mPollQuestion.setLabel(JsonUtils.getNonNullString(data, "thankyouMessage"));
		mPollQuestion.setSummary(JsonUtils.getNonNullString(data, "submitTitle"));
		mPollQuestion.setQuestion(JsonUtils.getNonNullString(data, "submitGraph"));
		int mAllowSkipFlag = JsonUtils.getIntFromString(data, "allowSkip");
		boolean diplayGraph = JsonUtils.getBoolean(data, "fullscreen");
		boolean isEnableFeedback = JsonUtils.getBoolean(data, "floatButton");
		// Only an allowSkip value of 1 enables the question; "fullscreen" controls visible and
		// "floatButton" controls locked.
		mPollQuestion.setEnabled((mAllowSkipFlag == 1));
		mPollQuestion.setVisible(diplayGraph);
		mPollQuestion.setLocked(isEnableFeedback);
		mPollQuestion.setSubtitle(JsonUtils.getNonNullString(data, "opinionPollQuestion"));
		mPollQuestion.setCount(JsonUtils.getIntFromString(data, "chartType"));

		JSONArray optionsS = data.getJSONArray("options");

		ArrayList<PollOption> mOptions = new ArrayList<PollOption>();

		for (int i = 0; i < optionsS.length(); i++) {
			PollOption mPollOption = new PollOption();
			JSONObject option = (JSONObject) optionsS.get(i);
			// The option's server id goes into imageUrl and its value into optionId; later lookups
			// match on imageUrl.
			mPollOption.setOptionId(JsonUtils.getIntFromString(option, "optionValue"));
			mPollOption.setImageUrl(JsonUtils.getNonNullString(option, "optionId"));
			mPollOption.setText(JsonUtils.getNonNullString(option, "optionLabel"));

			mOptions.add(mPollOption);
		}
		// Options are all parsed before the size check, so five or more options give null rather
		// than a trimmed list.
		if (mOptions.size() > 4) {

			return null;
		}
		mPollQuestion.setOptions(mOptions);

		details.setOpinionPoll(mPollQuestion);

		return details;

	}

	public OpinionPollParser(String json) {
		this.json = json;
	}

	/**
	 * The request always carries the ids and platform fields; "responses" is added only when an
	 * option is chosen, and any exception returns the partly filled request.
	 */
	public JSONObject buildRequest(ActivityDetails details) {

		JSONObject request = null;
		try {
			request = new JSONObject();
			request.put("activityId", details.getCampaignId());
			request.put("activityType", BKActivityTypes.ACTIVITY_OPINION_POLL.getValue());

			request.put("campaignId", details.getActivityId());
			request.put("msgId", details.getActivityLabel());
			request.put("jeId", details.getActivityPayload());
			request.put("allUsersFlag", details.getPriority());

			if (!TextUtils.isEmpty(details.getActivityMessage())) {
				request.put("jid", details.getActivityMessage());
			}

			JSONObject platformObject = new JSONObject();
			platformObject.put("platform", DeviceInfo.PLATFORM);
			platformObject.put("version", DeviceInfo.getSdkVersion());
			platformObject.put("deviceName", DeviceInfo.getDeviceModel());

			request.put("platform", platformObject);

			JSONObject responsesObject = new JSONObject();
			PollQuestion pollquestion = details.getOpinionPoll();
			int pollsize = pollquestion.getOptions().size();
			// Only the first chosen option is reported: if options 2 and 3 are both chosen,
			// "opinion_id" holds option 2's server id.
			for (int index = 0; index < pollsize; index++) {
				if (pollquestion.getOptions().get(index).isChosen()) {
					responsesObject.put("opinion_id", pollquestion.getOptions().get(index).getImageUrl());
					request.put("responses", responsesObject);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;

	}

	/**
	 * Matches each returned option to a local one by comparing the server "optionId" with the
	 * stored imageUrl, then overwrites that option's optionId with the vote count. For example,
	 * {"optionId":"a","optionValue":"12"} sets optionId 12 on the option whose imageUrl is "a".
	 * Returned options with no local match are ignored.
	 */
	public void applyResults(Object response, PollQuestion question, int currentPosition) {
		try {
			JSONObject mobj = new JSONObject(response.toString());
			JSONObject dataObj = mobj.getJSONObject("data");
			JSONArray array = dataObj.getJSONArray("options");
			ArrayList<PollOption> options = question.getOptions();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				String key = obj.get("optionId").toString();
				String votes = obj.get("optionValue").toString();
				for (int j = 0; j < options.size(); j++) {
					PollOption item = options.get(j);
					if (key.equals(item.getImageUrl())) {
						item.setOptionId((Integer.parseInt(votes)));
						break;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
