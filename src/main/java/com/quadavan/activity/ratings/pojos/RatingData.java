/*
 * Holds one rating prompt's settings together with the user's answer, as a serializable bean that
 * the rating views read and write. The text fields start as empty strings, but subtitle, iconUrl,
 * hintText and imageUrl start null, so their getters can return null until set. Many fields are
 * public and also have accessors, and both reach the same state. The feedback view prefills its
 * comment box from comments and then writes each edit back through setComments. No setter checks
 * its input, so the rating bounds, counts and flags hold whatever callers pass.
 */
package com.quadavan.activity.ratings.pojos;

import java.io.Serializable;

public class RatingData implements Serializable

{

	/**
	 * ratingId is explicitly 0 and timeout takes the int default of 0, so both read as 0 until
	 * their setters run.
	 */
	private int ratingId = 0, timeout;
	public String title = "";
	public String caption = "";
	/**
	 * Unlike the public text fields, subtitle has no initializer, so getSubtitle returns null
	 * until setSubtitle is called.
	 */
	private String subtitle;
	public String headerText = "";
	/**
	 * Seeds the feedback box's text when that box is built, and is replaced with the box's full
	 * text on every edit.
	 */
	public String comments = "";
	public String summary = "";
	public String footer = "";

	public boolean skippable = false;
	public boolean feedbackRequired = false;
	public boolean redirectEnabled = false;
	public String storeUrl = "";
	public int starCount;
	private String iconUrl;
	/**
	 * When this is null or empty, the feedback view shows its own built-in hint instead.
	 */
	private String hintText;
	private String imageUrl;
	/**
	 * showHeader picks between the centered card layout (false) and the full-width layout (true).
	 * showImage multiplies the bottom section's height share by 1.6.
	 */
	private boolean showImage, showHeader;
	/**
	 * Nothing checks that minRating is at most maxRating, or that selectedRating falls between
	 * them.
	 */
	public int minRating, maxRating;
	public int selectedRating, displayOrder;
	public String skipLabel = "";
	public String thankYouText = "";
	private int columns;
	private boolean rated;
	/**
	 * rated and submitted change only through their setters; the class never sets them itself.
	 */
	private boolean submitted= false;
	public RatingData() {

	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;

	}

	public void setMaxRating(int maxRating) {
		this.maxRating = maxRating;

	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSkipLabel(String label) {
		this.skipLabel = label;
	}

	public void setThankYouText(String thankYouText) {
		this.thankYouText = thankYouText;
	}

	public void setDisplayOrder(int order) {
		this.displayOrder = order;
	}

	public int getSelectedRating() {
		return selectedRating;
	}

	public String getThankYouText() {
		return thankYouText;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getSummary() {
		return summary;
	}

	public String getFooter() {
		return footer;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public boolean isSubmitted() {
		return submitted;
	}

	public boolean isFeedbackRequired() {
		return feedbackRequired;
	}

	public boolean isShowImage() {
		return showImage;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public boolean isRated() {
		return rated;
	}

	public boolean isSkippable() {
		return skippable;
	}

	public boolean isRedirectEnabled() {
		return redirectEnabled;
	}

	public int getMinRating() {
		return minRating;
	}

	public void setFeedbackRequired(boolean feedbackRequired) {
		this.feedbackRequired = feedbackRequired;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public void setSelectedRating(int selectedRating) {
		this.selectedRating = selectedRating;
	}

	public void setColumns(int columns) {
		this.columns = columns;

	}

	public int getStarCount() {
		return starCount;
	}

	public int getMaxRating() {
		return maxRating;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;

	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getColumns() {
		return columns;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setMinRating(int minRating) {
		this.minRating = minRating;
	}

	public int getRatingId() {
		return ratingId;
	}

	public void setShowImage(boolean showImage) {
		this.showImage = showImage;
	}

	public String getComments() {
		return comments;
	}

	public void setRated(boolean rated) {
		this.rated = rated;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setSubmitted(boolean submitted) {
		this.submitted = submitted;
	}

	public void setRatingId(int ratingId) {
		this.ratingId = ratingId;
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public String getHintText() {
		return hintText;
	}

	public void setSkippable(boolean skippable) {
		this.skippable = skippable;
	}

	public void setRedirectEnabled(boolean redirectEnabled) {
		this.redirectEnabled = redirectEnabled;
	}
}
