/*
 * Holds one app-wide set of display settings for a notification screen: text labels, colors,
 * typefaces, gravity values and margins. A lazily created singleton owns a single Style object,
 * and every caller of createStyle receives that same object, so a setter called anywhere changes
 * what every later reader sees. The first getInstance call fills the Style through applyDefaults.
 * Calling resetDefaults later puts every field back to those values in place.
 */
package com.quadavan.preferences;

import android.graphics.Color;
import android.graphics.Typeface;

public class NotificationTheme {

	/**
	 * Stays null until the first getInstance call, and only getInstance assigns it.
	 */
	private static NotificationTheme instance;
	/**
	 * Final, so a reset changes this object instead of replacing it, and Style references already
	 * handed out keep seeing the current values.
	 */
	private final Style style = new Style();

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private NotificationTheme() {
	}

	public static NotificationTheme getInstance() {
		// The field is assigned before resetDefaults runs. resetDefaults calls getInstance again,
		// which then finds a non-null instance and returns it instead of recursing.
		if (instance == null) {
			instance = new NotificationTheme();
			NotificationTheme.resetDefaults();
		}
		return instance;
	}

	/**
	 * Overwrites every field of the shared Style, including values set earlier through setters or
	 * written directly to the public fields.
	 */
	public static void resetDefaults() {
		getInstance().createStyle().applyDefaults();
	}

	/**
	 * No new object is created despite the name: each call returns the same Style held in the
	 * final field.
	 */
	public Style createStyle() {
		return style;
	}

	/**
	 * Fields are public, so callers can read or write them without the setters. The field
	 * initializers matter only for a Style built with new outside the singleton, because
	 * applyDefaults overwrites all of them on the shared one.
	 */
	public static class Style {
		public String title, cancelText;
		public String cancelLabel;
		public String activitiesLabel;
		public String loadMoreText;
		public int displayMode = 0;
		public int titleColor;
		public Typeface titleFont;
		public int titleGravity;
		public int cancelColor;
		public int cancelPosition = 0;
		public Typeface cancelFont;

		public int loadMoreColor;
		public int loadMoreStyle = 0;
		public int loadMoreGravity;
		public Typeface loadMoreFont;

		public Typeface activityFont;
		public Typeface notificationFont;

		public int headerGravity;
		public int headerColor;
		public Typeface headerFont;
		public int textColor;
		public int dividerColor;
		public int cardColor;

		public int activitiesColor;
		public int backgroundColor;

		public int bottomMargin = 0;
		public int topMargin;

		public void setCancelText(String cancelText) {
			this.cancelText = cancelText;
		}

		public void setCancelColor(int cancelColor) {
			this.cancelColor = cancelColor;
		}

		public void setLoadMoreColor(int loadMoreColor) {
			this.loadMoreColor = loadMoreColor;
		}

		public void setLoadMoreStyle(int loadMoreStyle) {
			this.loadMoreStyle = loadMoreStyle;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setCancelFont(Typeface cancelFont) {
			this.cancelFont = cancelFont;
		}

		public int getBackgroundColor() {
			return backgroundColor;
		}

		public Typeface getActivityFont() {
			return activityFont;
		}

		public void setDividerColor(int dividerColor) {
			this.dividerColor = dividerColor;
		}

		public void setBackgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
		}

		public void setTextColor(int textColor) {
			this.textColor = textColor;
		}

		public void setHeaderGravity(int headerGravity) {
			this.headerGravity = headerGravity;
		}

		public void setCardColor(int cardColor) {
			this.cardColor = cardColor;
		}

		public void setHeaderColor(int headerColor) {
			this.headerColor = headerColor;
		}

		public void setTitleGravity(int titleGravity) {
			this.titleGravity = titleGravity;
		}

		public void setDisplayMode(int displayMode) {
			this.displayMode = displayMode;
		}

		public void setTitleColor(int titleColor) {
			this.titleColor = titleColor;
		}

		public void setCancelPosition(int cancelPosition) {
			this.cancelPosition = cancelPosition;
		}

		public void setNotificationFont(Typeface notificationFont) {
			this.notificationFont = notificationFont;
		}

		public void setActivityFont(Typeface activityFont) {
			this.activityFont = activityFont;
		}

		public void setHeaderFont(Typeface headerFont) {
			this.headerFont = headerFont;
		}

		public void setTitleFont(Typeface titleFont) {
			this.titleFont = titleFont;
		}

		public Typeface getNotificationFont() {
			return notificationFont;
		}

		public void setBottomMargin(int bottomMargin) {
			this.bottomMargin = bottomMargin;
		}

		public void setTopMargin(int topMargin) {
			this.topMargin = topMargin;
		}

		public int getHeaderGravity() {
			return headerGravity;
		}

		public int getCardColor() {
			return cardColor;
		}

		public Typeface getHeaderFont() {
			return headerFont;
		}

		/**
		 * Color.parseColor turns a six-digit hex string into an opaque ARGB int, for example
		 * "#000000" becomes 0xFF000000. The title, header and load-more gravities and the top
		 * margin are all set to -1, while the bottom margin is set to 0.
		 */
		public void applyDefaults() {
			setDisplayMode(0);

			setTitleGravity(-1);
			setTitle("Notifications");
			setTitleFont(Typeface.DEFAULT);
			setTitleColor(Color.parseColor("#23A2B3"));

			setCancelText("Cancel");
			setCancelPosition(0);
			setCancelFont(Typeface.DEFAULT);
			setCancelColor(Color.parseColor("#23A2B3"));

			setLoadMoreText("Load More");
			setLoadMoreStyle(0);
			setLoadMoreGravity(-1);
			setLoadMoreFont(Typeface.DEFAULT);
			setLoadMoreColor(Color.parseColor("#23A2B3"));

			setActivityFont(Typeface.DEFAULT);
			setNotificationFont(Typeface.DEFAULT);

			setBackgroundColor(Color.parseColor("#F2F2F2"));

			setHeaderGravity(-1);
			setTextColor(Color.parseColor("#000000"));
			setDividerColor(Color.parseColor("#BDBDBD"));
			setHeaderFont(Typeface.DEFAULT);
			setHeaderColor(Color.parseColor("#23A2B3"));

			setCardColor(Color.parseColor("#F7F7F7"));
			setActivitiesLabel("ACTIVITIES");
			setActivitiesColor(Color.parseColor("#23A2B3"));
			// This is a separate field from cancelText, so after defaults cancelText holds
			// "Cancel" and cancelLabel holds "CANCEL", and each setter changes only its own field.
			setCancelLabel("CANCEL");
			setBottomMargin(0);
			setTopMargin(-1);

		}

		/**
		 * Sets the typeface of the load more text
		 */
		public void setLoadMoreFont(Typeface loadMoreFont) {
			this.loadMoreFont = loadMoreFont;
		}

		/**
		 * Sets the load more text
		 */
		public void setLoadMoreText(String loadMoreText) {
			this.loadMoreText = loadMoreText;
		}

		public String getCancelLabel() {
			return cancelLabel;
		}

		/**
		 * Sets the activities label
		 */
		public void setActivitiesLabel(String activitiesLabel) {
			this.activitiesLabel = activitiesLabel;
		}

		public void setLoadMoreGravity(int loadMoreGravity) {
			this.loadMoreGravity = loadMoreGravity;
		}

		public void setActivitiesColor(int activitiesColor) {
			this.activitiesColor = activitiesColor;
		}

		public int getActivitiesColor() {
			return activitiesColor;
		}

		/**
		 * Returns 0 after applyDefaults until setBottomMargin or a direct field write changes it.
		 */
		public int getBottomMargin() {
			return bottomMargin;
		}

		/**
		 * Sets the cancel label
		 */
		public void setCancelLabel(String cancelLabel) {
			this.cancelLabel = cancelLabel;
		}

		/**
		 * Returns -1 after applyDefaults until setTopMargin or a direct field write changes it.
		 */
		public int getTopMargin() {
			return topMargin;
		}

		public String getActivitiesLabel() {
			return activitiesLabel;
		}
	}

}
