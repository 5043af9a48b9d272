/*
 * Carries one survey's settings and content: display texts, button labels, a score, flags such as
 * required, locked, skippable, anonymous and completed, and two separate question lists. Fields
 * are filled through setters or, for the public ones, directly, and nothing here checks one field
 * against another. The constructor gives name, description and identifier empty strings. It leaves
 * title, thankYouMessage, the labels and both lists null, so readers must handle null.
 */
package com.quadavan.activity.survey.pojos;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyData implements Serializable {
    /**
     * Public and also reachable through setEnabled and isEnabled; the constructor starts it false.
     */
    public boolean enabled;
    public String name;

    private int score;
    private boolean required;
    private String title;
    private String thankYouMessage;
    private String submitLabel;
    private String cancelLabel;
    private String closeLabel;
    private boolean locked;
    private boolean skippable;
    public String description;
    public String identifier;
    private boolean anonymous;
    private boolean completed;
    /**
     * answers and questions are independent lists of SurveyQuestion. Setting one never touches the
     * other, and both start null.
     */
    public ArrayList<SurveyQuestion> answers, questions;

    public void setAnswers(ArrayList<SurveyQuestion> answers) {
        this.answers = answers;
    }

    public ArrayList<SurveyQuestion> getAnswers() {
        return this.answers;
    }

    public SurveyData() {
        this.enabled = false;
        this.name = "";
        this.description = "";
        this.identifier = "";
    }

    public String getThankYouMessage() {
        return thankYouMessage;
    }

    public void setLocked(boolean isLocked) {
        this.locked = isLocked;
    }

    public void setSubmitLabel(String submitButtonLabel){
        this.submitLabel = submitButtonLabel;
    };

    public void setCancelLabel(String cancelButtonLabel) {
        this.cancelLabel = cancelButtonLabel;
    }

    public void setCloseLabel(String closeButtonLabel) {
        this.closeLabel = closeButtonLabel;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubmitLabel(){
        return submitLabel;
    };

    public String getCancelLabel(){
        return cancelLabel;
    };

    public String getCloseLabel(){
        return closeLabel;
    };

    public ArrayList<SurveyQuestion> getQuestions() {
        return questions;
    }

    public String getDescription(){
        return description;
    };

    public boolean isRequired() {
        return required;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public void setQuestions(ArrayList<SurveyQuestion> questions) {
        this.questions = questions;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public  void setSkippable(boolean skippable){
        this.skippable = skippable;
    };

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getScore() {
        return score;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /** A survey with branching rules (its "filter", kept in title) goes question by question through the rule engine. */
    public boolean isConditional() {
        // Example: a null or empty title gives false, and any other string, even a single space,
        // gives true.
        return title != null && !title.isEmpty();
    }

    /**
     * Writes the same field as setSkippable, so whichever of the two is called last decides what
     * isSkippable returns.
     */
    public void setAllowSkip(boolean allowSkip) {
        this.skippable = allowSkip;
    }

    public void setThankYouMessage(String thankYouMessage) {
        this.thankYouMessage = thankYouMessage;
    }

    public void setName(String name) {
        this.name = name;
    }
}
