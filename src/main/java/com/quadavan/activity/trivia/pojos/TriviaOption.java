/*
 * Extends the survey answer option with trivia data: a score, a correctness flag, option text and
 * an explanation. It overrides the free-form answer accessors to use its own text field. It also
 * maps isSelected and setSelected onto the inherited checked state. The parser-named setters
 * either write these fields or pass the value on to inherited setters.
 */
package com.quadavan.activity.trivia.pojos;

import com.quadavan.activity.survey.pojos.AnswerOption;

public class TriviaOption extends AnswerOption
{
    /**
     * Starts at 0. getScore and getPoints both read it, and setScore and setPoints both write it;
     * after setScore(null), both getters return null.
     */
    private Integer score = 0;
    /**
     * Read by both isCorrect2 and isCorrectAnswer, and written by setCorrect2 and
     * setCorrectAnswer.
     */
    private boolean correct2 = false;
    /**
     * Starts empty and holds whatever setFreeFormAnswer or setOptionImage stored last.
     */
    private String text = "";
    /**
     * Written by both setExplanation and setOptionImageUrl, so getExplanation returns whichever of
     * the two was called last.
     */
    private String explanation="";
    private boolean selected2 = false;

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setCorrect2(boolean correct2) {
        this.correct2 = correct2;
    }

    public void setSelected2(boolean selected2) {
        this.selected2 = selected2;
    }
    @Override
    public String getFreeFormAnswer() {
        return text;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getExplanation() {
        return explanation;
    }

    public Integer getScore() {
        return score;
    }

    public boolean isCorrect2() {
        return correct2;
    }

    public boolean isSelected2() {
        return selected2;
    }

    @Override
    public void setFreeFormAnswer(String freeFormAnswer) {
        this.text = freeFormAnswer;
    }

    // Members named as the trivia parser uses them; they fill the option fields the screens read.
    private boolean explanationRequired;
    private boolean highlighted;

    public void setId(String id) {
        this.id = id;
    }

    public void setOptionText(String text) {
        setLabel(text);
    }

    public void setMax(int max) {
        setPosition(max);
    }

    public void setMin(int min) {
        setWeight(min);
    }

    public void setMaxLabel(String label) {
        setPlaceholder(label);
    }

    public void setMinLabel(String label) {
        setHint(label);
    }

    public void setExplanationRequired(boolean explanationRequired) {
        this.explanationRequired = explanationRequired;
    }

    public void setCommentLabel(String label) {
        setImageUrl(label);
    }

    public void setBitValue(long bitValue) {
        setTimestamp(bitValue);
    }

    public Integer getPoints() {
        return score;
    }

    public void setPoints(int points) {
        this.score = points;
    }

    public boolean isCorrectAnswer() {
        return correct2;
    }

    public void setCorrectAnswer(boolean correct) {
        this.correct2 = correct;
    }

    /** The option image's file name, read back through getFreeFormAnswer. */
    public void setOptionImage(String fileName) {
        // Goes through the overridden setFreeFormAnswer, so the file name is stored in text.
        setFreeFormAnswer(fileName);
    }

    /** The option image's URL, read back through getExplanation. */
    public void setOptionImageUrl(String url) {
        this.explanation = url;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /** The screens mark a pick with setChecked; the response upload asks isSelected. */
    @Override
    public boolean isSelected() {
        return isChecked();
    }

    /** Going back to an earlier question clears the pick through setSelected. */
    @Override
    public void setSelected(boolean selected) {
        setChecked(selected);
    }
}
