/*
 * Holds one parsed activity as a Serializable bean: its ID, type, campaign, payload, message and
 * label, a priority, started and finished flags, and one field per activity kind for that kind's
 * parsed content. Each setter assigns its argument directly, with no validation or copying.
 */
package com.quadavan.activitymanager;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape. Adding, removing or
 * retyping a field changes it, and instances serialized before the change then fail to
 * deserialize.
 */
public class ActivityDetails implements Serializable{

	private String activityId;
	/**
	 * Nothing here ties activityType to the kind-specific fields below. Any of them can be set or
	 * left null whatever the type, so readers should null-check the field for the type they
	 * expect.
	 */
	private BKActivityTypes activityType;
	private String campaignId;
	private String activityPayload;
	private String activityMessage;
	private String activityLabel;

	/**
	 * None of these fields is transient. Serializing throws NotSerializableException if any
	 * non-null one holds an object whose class is not Serializable.
	 */
	private com.quadavan.activity.survey.pojos.SurveyData survey;
	private com.quadavan.activity.ratings.pojos.RatingData ratings;
	private com.quadavan.activity.opinionpoll.pojos.PollQuestion opinionPoll;
	private com.quadavan.activity.inappmessage.pojos.InAppMessageResponse inAppMessage;
	private com.quadavan.activity.tutorials.Tutorial tutorials;
	private com.quadavan.activity.badges.BadgeMessage badges;
	private com.quadavan.activity.screenTips.pojos.ScreenTipGroup screenTips;
	private com.quadavan.activity.ads.pojos.AdData ads;
	private com.quadavan.activity.customactivity.pojo.CustomActivityConfig customActivity;
	private com.quadavan.activity.trivia.pojos.TriviaQuestion trivia;
	private com.quadavan.activity.minigames.pojo.MiniGameInfo miniGames;

	/**
	 * A plain int that defaults to 0; this class never orders or compares activities by it.
	 */
	private int priority;
	/**
	 * Both lifecycle flags start false, and the setters do not check them against each other, so
	 * finished can be true while started is false.
	 */
	private boolean finished;
	private boolean started=false;

	public void setStarted(boolean started) {
		this.started = started;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setActivityPayload(String activityPayload) {
		this.activityPayload = activityPayload;
	}

	public int getPriority() {
		return priority;
	}
	
	public com.quadavan.activity.badges.BadgeMessage getBadges() {
		return badges;
	}

	public String getActivityId() {
		return activityId;
	}

	public com.quadavan.activity.customactivity.pojo.CustomActivityConfig getCustomActivity() {
		return customActivity;
	}

	public com.quadavan.activity.inappmessage.pojos.InAppMessageResponse getInAppMessage() {
		return inAppMessage;
	}

	public String getActivityPayload() {
		return activityPayload;
	}

	public String getActivityMessage() {
		return activityMessage;
	}

	public String getActivityLabel() {
		return activityLabel;
	}

	public com.quadavan.activity.minigames.pojo.MiniGameInfo getMiniGames() {
		return miniGames;
	}

	public com.quadavan.activity.opinionpoll.pojos.PollQuestion getOpinionPoll() {
		return opinionPoll;
	}

	public com.quadavan.activity.ratings.pojos.RatingData getRatings() {
		return ratings;
	}

	public com.quadavan.activity.screenTips.pojos.ScreenTipGroup getScreenTips() {
		return screenTips;
	}

	public com.quadavan.activity.survey.pojos.SurveyData getSurvey() {
		return survey;
	}

	public com.quadavan.activity.trivia.pojos.TriviaQuestion getTrivia() {
		return trivia;
	}

	public com.quadavan.activity.tutorials.Tutorial getTutorials() {
		return tutorials;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setScreenTips(com.quadavan.activity.screenTips.pojos.ScreenTipGroup screenTips) {
		this.screenTips = screenTips;
	}
	
	public BKActivityTypes getActivityType() {
		return activityType;
	}

	public com.quadavan.activity.ads.pojos.AdData getAds() {
		return ads;
	}

	public void setActivityMessage(String activityMessage) {
		this.activityMessage = activityMessage;
	}

	public void setActivityLabel(String activityLabel) {
		this.activityLabel = activityLabel;
	}

	public void setBadges(com.quadavan.activity.badges.BadgeMessage badges) {
		this.badges = badges;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setInAppMessage(com.quadavan.activity.inappmessage.pojos.InAppMessageResponse inAppMessage) {
		this.inAppMessage = inAppMessage;
	}

	public void setOpinionPoll(com.quadavan.activity.opinionpoll.pojos.PollQuestion opinionPoll) {
		this.opinionPoll = opinionPoll;
	}

	public void setRatings(com.quadavan.activity.ratings.pojos.RatingData ratings) {
		this.ratings = ratings;
	}

	public void setSurvey(com.quadavan.activity.survey.pojos.SurveyData survey) {
		this.survey = survey;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public void setActivityType(BKActivityTypes activityType) {
		this.activityType = activityType;
	}

	public void setTutorials(com.quadavan.activity.tutorials.Tutorial tutorials) {
		this.tutorials = tutorials;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setAds(com.quadavan.activity.ads.pojos.AdData ads) {
		this.ads = ads;
	}

	public void setCustomActivity(com.quadavan.activity.customactivity.pojo.CustomActivityConfig customActivity) {
		this.customActivity = customActivity;
	}

	public void setTrivia(com.quadavan.activity.trivia.pojos.TriviaQuestion trivia) {
		this.trivia = trivia;
	}

	public void setMiniGames(com.quadavan.activity.minigames.pojo.MiniGameInfo miniGames) {
		this.miniGames = miniGames;
	}

}
