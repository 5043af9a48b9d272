/*
 * Holds one serializable option record of boxed fields with plain getters and setters. A second
 * set of accessors reads and writes the same fields under grade names. So a grade set through
 * setGradeName, setMinScore or setCount is read back through getText, getRank or getPoints as
 * well. The int getters turn a null field into 0, while the boxed getters return null until their
 * field is set.
 */
package com.quadavan.activity.trivia.pojos;

import java.io.Serializable;

public class Option implements Serializable
{
	private Integer points;
	private Integer sequence;
	private Integer rank;
	private String text;
	private String description;
	private String label; 
	private String subtitle;
	private String tag;
	
	public Integer getPoints() {
		return points;
	}
	public void setTag(String tag) 
	{
		this.tag = tag;
	}
	public String getTag() 
	{
		return this.tag;
	}
	public Integer getSequence() 
	{
		return  sequence;
	}
	public Integer getRank() 
	{
		return rank;
	}
	@Override 
	public boolean equals(Object object) 
	{
		// Delegates to Object.equals, so two options are equal only when they are the same object,
		// whatever their fields hold.
		return super.equals(object);
	}
	public String getText() 
	{
		return text;
	}
	public String getDescription() 
	{
		return description;
	}
	public String getLabel()
	{
		return label;
	}
	public void setPoints(Integer points) 
	{
		this.points = points;
	}
	public void setSequence(Integer sequence)
	{
		this.sequence = sequence;
	}
	public void setText(String text) 
	{
		this.text = text;
	}
	public void setDescription(String description) 
	{
		this.description = description;
	}
	public void setLabel(String label) 
	{
		this.label = label;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setRank(Integer rank) {
		this.rank = rank;
	}

	// A grade of a trivia, named as the trivia parser and the result screens use it: the grade
	// name is the text, its score range rank..sequence, its response count the points, its
	// localized name the tag (which the grade tables show) and its reward the description.
	private String rewardType = "";
	private String deeplink = "";

	public String getName() {
		return text;
	}

	public String getGradeName() {
		return text;
	}

	public void setGradeName(String gradeName) {
		this.text = gradeName;
	}

	public int getCount() {
		// Example: a grade whose points were never set reports a count of 0; after setCount(5),
		// getPoints also returns 5.
		return points == null ? 0 : points;
	}

	public void setCount(int count) {
		this.points = count;
	}

	public String getLocalizedName() {
		return tag;
	}

	public void setLocalizedText(String localizedText) {
		this.tag = localizedText;
	}

	public void setReward(String reward) {
		this.description = reward;
	}

	public int getMinScore() {
		return rank == null ? 0 : rank;
	}

	public void setMinScore(int minScore) {
		this.rank = minScore;
	}

	public int getMaxScore() {
		return sequence == null ? 0 : sequence;
	}

	public void setMaxScore(int maxScore) {
		this.sequence = maxScore;
	}

	public String getRewardType() {
		return rewardType;
	}

	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}

	public String getDeeplink() {
		return deeplink;
	}

	public void setDeeplink(String deeplink) {
		this.deeplink = deeplink;
	}
}
