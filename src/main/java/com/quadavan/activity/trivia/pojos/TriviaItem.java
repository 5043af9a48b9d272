/*
 * Holds one serializable trivia question: its text, image fields, options, settings, timing and
 * state flags. The members in the second half mostly reuse the fields of the first half under
 * other names, so one value is reachable through two accessors. For example, getOptions and
 * getChoices share a list, and getQuestionSettings and getDimensions share a Spacing object.
 * title, subtitle and hint are public and can also be written directly, without the setters.
 */
package com.quadavan.activity.trivia.pojos;

import java.io.Serializable;
import java.util.ArrayList;

import com.quadavan.activity.trivia.QuestionType;

public class TriviaItem implements Serializable
{
    /**
     * Public and starts empty; getQuestion and setQuestion read and write this same field.
     */
    public String title = "";
    public String subtitle = "";
    /**
     * Public, so it is read directly; setFreeFormCommentLabel also writes it.
     */
    public String hint = "";
    private ArrayList<TriviaOption> choices;
    private QuestionType questionType;
    private boolean answered;
    private boolean freeForm;
    private boolean visible;
    private boolean required;
    /**
     * Starts true, like editable further down, so a new item is enabled and editable until told
     * otherwise.
     */
    private boolean enabled = true;
    private String prompt = "";
    private String placeholder = "";
    /**
     * Serves as both the display order and the seconds given: setTimerValue and setDisplayOrder
     * write it, and getDisplayOrder and getGivenTime read it.
     */
    private int displayOrder;
    private Spacing dimensions;
    /**
     * Boxed and null until set; getLimit can return null, while getScore returns 0 in that case.
     */
    private Integer limit;
    private boolean expanded;
    private boolean locked;
    /**
     * Starts at 0. setIndex writes it, and both getIndex and getAnswerTime read it, so the index
     * and the answer time are one number.
     */
    private int index = 0;

    public Integer getLimit()
    {
        return limit;
    }

    public Spacing getDimensions()
    {
        return dimensions;
    }
    
    public int getIndex()
    {
        return index;
    }
    
    public String getSubtitle()
    {
        return subtitle;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public String getPrompt()
    {
        return prompt;
    }
    
    public String getPlaceholder()
    {
        return placeholder;
    }

    public int getDisplayOrder()
    {
        return displayOrder;
    }

    public ArrayList<TriviaOption> getChoices()
    {
        return choices;
    }

    public QuestionType getQuestionType()
    {
        return questionType;
    }

    public boolean isAnswered()
    {
        return answered;
    }

    public boolean isFreeForm()
    {
        return freeForm;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public boolean isRequired()
    {
        return required;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setHint(String hint)
    {
        this.hint = hint;
    }

    public void setChoices(ArrayList<TriviaOption> choices)
    {
        this.choices = choices;
    }

    public void setLimit(Integer limit)
    {
        this.limit = limit;
    }

    public void setQuestionType(QuestionType questionType)
    {
        this.questionType = questionType;
    }

    public void setAnswered(boolean answered)
    {
        this.answered = answered;
    }

    public void setDimensions(Spacing dimensions)
    {
        this.dimensions = dimensions;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public void setFreeForm(boolean freeForm)
    {
        this.freeForm = freeForm;
    }

    public void setDisplayOrder(int displayOrder)
    {
        this.displayOrder = displayOrder;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public void setPrompt(String prompt)
    {
        this.prompt = prompt;
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    public void setPlaceholder(String placeholder)
    {
        this.placeholder = placeholder;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    // Members named as the trivia parser and the screens use them; most point at the fields above.
    private String questionId = "";
    /**
     * Starts empty rather than null.
     */
    private boolean editable = true;
    private boolean submitted;
    private boolean timeLimited;
    private boolean levelTimer;

    public String getQuestionId()
    {
        return questionId;
    }

    public void setQuestionId(String questionId)
    {
        this.questionId = questionId;
    }

    /** The question text (title). */
    public String getQuestion()
    {
        return title;
    }

    public void setQuestion(String question)
    {
        this.title = question;
    }

    /** The question image's file name (prompt). */
    public void setQuestionImage(String questionImage)
    {
        this.prompt = questionImage;
    }

    /** The question image's URL (placeholder). */
    public void setQuestionImageUrl(String questionImageUrl)
    {
        this.placeholder = questionImageUrl;
    }

    public void setFreeFormCommentLabel(String label)
    {
        this.hint = label;
    }

    public ArrayList<TriviaOption> getOptions()
    {
        // Returns the same list object as getChoices, so changes made through one show through the
        // other.
        return choices;
    }

    public void setOptions(ArrayList<TriviaOption> options)
    {
        this.choices = options;
    }

    public Spacing getQuestionSettings()
    {
        // Returns the same Spacing object as getDimensions.
        return dimensions;
    }

    public void setQuestionSettings(Spacing settings)
    {
        this.dimensions = settings;
    }

    public void setTimeLimited(boolean timeLimited)
    {
        this.timeLimited = timeLimited;
    }

    public void setLevelTimer(boolean levelTimer)
    {
        this.levelTimer = levelTimer;
    }

    /** The seconds given for this question (displayOrder). */
    public void setTimerValue(int seconds)
    {
        // Example: setTimerValue(30) makes both getGivenTime and getDisplayOrder return 30.
        this.displayOrder = seconds;
    }

    public int getGivenTime()
    {
        return displayOrder;
    }

    /** The seconds the user took (index). */
    public int getAnswerTime()
    {
        return index;
    }

    /** The points the answer scored (limit, which the options adapter sets). */
    public int getScore()
    {
        // Example: with limit never set this returns 0; after setLimit(7) it returns 7.
        return limit == null ? 0 : limit;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public boolean isSubmitted()
    {
        return submitted;
    }

    public void setSubmitted(boolean submitted)
    {
        this.submitted = submitted;
    }
}
