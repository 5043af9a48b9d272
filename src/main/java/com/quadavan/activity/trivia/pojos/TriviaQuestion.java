package com.quadavan.activity.trivia.pojos;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.quadavan.activity.survey.pojos.SurveyData;

/**
 * Trivia question data layered on SurveyData; several fields carry a 2 suffix alongside any
 * inherited ones.
 */
public class TriviaQuestion extends SurveyData {
    private Map<String, Object> metadata;
    /**
     * The counters and numeric settings start at zero, and most text fields start empty; title2,
     * instruction, hint, header, feedback, videoUrl and imagePath start null.
     */
    private int attempts = 0;
    private int retries = 0;
    private int position = 0;
    private int timeLimit = 0;
    private int difficulty = 0;
    private String title2;
    private String text = "";
    private String instruction;
    private String description2 = "";
    private boolean locked2 = false;
    private boolean completed2 = false;
    private boolean hidden = false;
    private JSONObject extras;
    private boolean multiSelect;
    private String caption = "";
    /**
     * Options here are TriviaItem entries, a different element type from the survey options.
     */
    private ArrayList<TriviaItem> options;
    private String explanation = "";
    private String imagePath;
    private String correctAnswer = "";
    private String solution = "";
    private String statement = "";
    private String hint;
    private String header;
    private boolean answered = false;
    private String userAnswer;
    /**
     * Holds decoded images keyed by string. It starts empty and no accessor here exposes it.
     */
    private HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
    private QuestionList questionList;
    private String feedback;
    private String videoUrl;
    /**
     * Null until setAnswerIndexes is called.
     */
    private int[] answerIndexes;

    /**
     * Returns the stored array itself, so changes made by the caller show up here.
     */
    public int[] getAnswerIndexes() {
        return answerIndexes;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Returns the map given to setMetadata; the getter and setter names differ.
     */
    public Map<String, Object> getOptionsMetadata() {
        return metadata;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getText() {
        return text;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public String getInstruction() {
        return instruction;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getExplanation() {
        return explanation;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getTitle2() {
        return title2;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    /**
     * Null until setOptions is called.
     */
    public ArrayList<TriviaItem> getOptions() {
        return options;
    }

    public String getDescription2() {
        return description2;
    }

    public boolean isAnswered() {
        return answered;
    }

    public boolean isLocked2() {
        return locked2;
    }

    public boolean isCompleted2() {
        return completed2;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setLocked2(boolean locked2) {
        this.locked2 = locked2;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Null until setQuestionList is called.
     */
    public QuestionList getQuestionList() {
        return questionList;
    }

    public int getRetries() {
        return retries;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getCaption() {
        return caption;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Writes title2, the field that getTitle2 reads.
     */
    public void setTitle2(String title) {
        this.title2 = title;
    }

    public String getSolution() {
        return solution;
    }

    /**
     * Writes description2, the field that getDescription2 reads.
     */
    public void setDescription2(String description) {
        this.description2 = description;
    }

    public String getHint() {
        return hint;
    }

    public String getStatement() {
        return statement;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setQuestionList(QuestionList questionList) {
        this.questionList = questionList;
    }

    public void setOptions(ArrayList<TriviaItem> options) {
        this.options = options;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCompleted2(boolean completed2) {
        this.completed2 = completed2;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public void setAnswerIndexes(int[] answerIndexes) {
        this.answerIndexes = answerIndexes;
    }
}
