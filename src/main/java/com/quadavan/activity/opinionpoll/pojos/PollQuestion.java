/*
 * Serializable model of one poll question and its answer options. The question text, index,
 * required, locked and visible values are private and reached only through their accessors. The
 * other values are public fields with defaults that callers may read or write directly.
 */
package com.quadavan.activity.opinionpoll.pojos;

import java.io.Serializable;
import java.util.ArrayList;

public class PollQuestion implements Serializable {

	/**
	 * Null until setQuestion is called.
	 */
	private String question;

	/**
	 * Defaults to zero.
	 */
	private int index;

	/**
	 * Defaults to false, as do locked and visible.
	 */
	private boolean required;

	private boolean locked;

	private boolean visible;

	/**
	 * There is no getter for this value, so it is read through the public field.
	 */
	public String title = "";

	public String subtitle = "";

	/**
	 * There is no getter for this value, so it is read through the public field.
	 */
	public String description = "";

	public String label = "";

	/**
	 * No accessors exist for hint, so it is used only as a public field.
	 */
	public String hint = "";

	public String summary = "";

	/**
	 * Stored separately from the options list and never computed from its size, so callers must
	 * keep the two in step themselves.
	 */
	public int count = 0;

	/**
	 * Null until setOptions is called, so getOptions can return null on a new instance.
	 */
	public ArrayList<PollOption> options;

	public boolean selected = false;

	public boolean enabled = false;

	public PollQuestion() {

	}

	public void setEnabled(boolean isEnabled) {
		this.enabled = isEnabled;
	}

	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	public ArrayList<PollOption> getOptions() {
		return options;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSummary() {
		return summary;
	}

	public String getLabel() {
		return label;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCount() {
		return count;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Stores the caller's list reference, so later changes made through either reference are seen
	 * by both.
	 */
	public void setOptions(ArrayList<PollOption> options) {
		this.options = options;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getQuestion() {
		return question;
	}

	public int getIndex() {
		return index;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
