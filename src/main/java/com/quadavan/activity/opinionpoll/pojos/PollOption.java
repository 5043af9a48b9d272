/*
 * Serializable holder for one poll answer: its text, numeric id, image URL and a chosen flag. The
 * public fields start as empty strings, zero and false, so a fresh instance has no null strings
 * until a setter passes one.
 */
package com.quadavan.activity.opinionpoll.pojos;

import java.io.Serializable;

public class PollOption implements Serializable {

	public String text = "";

	public int optionId = 0;

	public String imageUrl = "";

	public boolean chosen = false;

	public PollOption() {
	}

	public void setChosen(boolean isChosen) {
		this.chosen = isChosen;
	}

	public int getOptionId() {
		return optionId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isChosen() {
		return chosen;
	}

	/**
	 * The argument is stored unchanged as the id.
	 */
	public void setOptionId(int sequenceNum) {
		this.optionId = sequenceNum;
	}

	public void setImageUrl(String url) {
		this.imageUrl = url;
	}

	public String getText() {
		return text;
	}

	public void setText(String optionText) {
		this.text = optionText;
	}
}
