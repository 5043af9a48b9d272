/*
 * Holds one answer option of a question: its text, label, image links, rating, free-form reply,
 * weight, position and several flags. SurveyQuestion's change tracking reads isCorrect to find the
 * chosen options and getRating for rating questions. The checked and selected flags are separate,
 * and that tracking never reads them. The constructor sets strings to empty and flags to false,
 * but placeholder and hint stay null.
 */
package com.quadavan.activity.survey.pojos;

import java.io.Serializable;

public class AnswerOption implements Serializable, Cloneable {

	/**
	 * SurveyQuestion truncates this value to an int when it compares answers. For example, 4.2 and
	 * 4.9 both record as 4, so a move between them is not seen as a change.
	 */
	public float rating;

	private String placeholder;
    private String hint;
    private int weight;

    private int position;
    private String freeFormAnswer;
    public String label;
    /**
     * Starts as an empty string from its initializer; the constructor does not set it and no
     * setter is provided.
     */
    public String id = "";

    public String answerText;

    public String imageUrl;
    public String thumbnailUrl;

    /**
     * Package-private, so code in the pojos package can set it directly as well as through
     * setCorrect. SurveyQuestion.checkChanged counts options with this flag true as the selected
     * indexes.
     */
    boolean correct;

    public boolean checked;

    public boolean selected = false;

    public long timestamp;

    public AnswerOption(){
        this.freeFormAnswer= "";
        this.correct= false;
        this.checked = false;
        this.weight = 0;
        this.position = 0 ;
        this.answerText = "";
        this.label = "";
        this.thumbnailUrl = "";
        this.imageUrl = "";
        this.selected = false;
        this.checked = false;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setWeight(int weight){
        this.weight = weight;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    /**
     * Object.clone copies every field one by one. The strings are shared but immutable, so
     * changing the copy through its setters leaves the original unchanged.
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public void setFreeFormAnswer(String freeformAnswer){
        freeFormAnswer= freeformAnswer;
    };

    public void setAnswerText(String answerText){
        this.answerText = answerText;
    };

    public String getFreeFormAnswer(){
        return freeFormAnswer;
    }
    public String getAnswerText(){
        return answerText;
    };

    public float getRating(){
        return this.rating;
    };

	public String getPlaceholder() {
		return placeholder;
	}

    public int getPosition() {
        return position;
    }

    public String getHint() {
        return hint;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isCorrect() {
        return correct;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    public  void setPlaceholder(String placeholder){
        this.placeholder = placeholder;
    };

    public void setHint(String hint){
        this.hint = hint;
    };

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public  void setThumbnailUrl(String thumbnailUrl){
        this.thumbnailUrl = thumbnailUrl;
    };

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setCorrect(boolean correct){
        this.correct = correct;
    };
}
