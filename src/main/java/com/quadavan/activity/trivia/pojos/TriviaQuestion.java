/*
 * Holds the data of one trivia activity on top of SurveyData: its questions and their options,
 * timing, scores, grades, button labels and display flags. Most fields have a plain getter and
 * setter. The members after the second comment block reuse earlier fields under parser names, so
 * many values are read through a getter named differently from the setter that stored them. Some
 * setters, such as setResponseMandatory and setFullScreen, pass the value on to inherited setters
 * instead of keeping a field here.
 */
package com.quadavan.activity.trivia.pojos;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.quadavan.activity.survey.pojos.SurveyData;

public class TriviaQuestion extends SurveyData {
    /**
     * Null until setMetadata runs; getOptionsMetadata returns this same map, not a copy.
     */
    private Map<String, Object> metadata;
    /**
     * Example: setTimerValue(60) makes both getGivenTime and getAttempts return 60.
     */
    private int attempts = 0;
    /**
     * Read by both getRetries and getAnswerTime; setRetries is the only method in this class that
     * writes it.
     */
    private int retries = 0;
    private int position = 0;
    /**
     * setTimeLimit is the only method in this class that writes it, and getTotalScore reads it. So
     * after setTimeLimit(250), getTotalScore returns 250.
     */
    private int timeLimit = 0;
    /**
     * setDifficulty and setTotalPoints both write it, so the later call wins; getDifficulty reads
     * it.
     */
    private int difficulty = 0;
    private String title2;
    /**
     * Starts empty; setText and setLeaderBoardType both write it, and getText reads it.
     */
    private String text = "";
    private String instruction;
    private String description2 = "";
    private boolean locked2 = false;
    private boolean completed2 = false;
    private boolean hidden = false;
    private JSONObject extras;
    /**
     * Written by both setMultiSelect and setTimeLimited, so isMultiSelect returns whichever value
     * was set last.
     */
    private boolean multiSelect;
    private String caption = "";
    /**
     * A list of TriviaItem questions, null until setOptions runs.
     */
    private ArrayList<TriviaItem> options;
    private String explanation = "";
    private String imagePath;
    /**
     * Starts empty; setCorrectAnswer and setGrade both write it.
     */
    private String correctAnswer = "";
    private String solution = "";
    private String statement = "";
    private String hint;
    private String header;
    private boolean answered = false;
    private String userAnswer;
    private HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
    /**
     * Shared by getQuestionList and getGrades; null until one of the two setters runs.
     */
    private QuestionList questionList;
    private String feedback;
    private String videoUrl;
    /**
     * getAnswerIndexes returns this same array, so writes into the returned array change this
     * object's state.
     */
    private int[] answerIndexes;

    public int[] getAnswerIndexes() {
        return answerIndexes;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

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

    public void setTitle2(String title) {
        this.title2 = title;
    }

    public String getSolution() {
        return solution;
    }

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

    // Members named as the trivia parser, the trivia screens and BKActivity use them. Most point
    // at the fields above: feedback = image folder, imagePath = results title, explanation =
    // score label, instruction = responses label, correctAnswer = the grade reached, text = chart
    // type, multiSelect = quiz timed, attempts = seconds given, retries = seconds used,
    // difficulty = total points, timeLimit = total score, caption / description2 = colours of
    // right / wrong answers, extras = the response sent, questionList = the grades.
    private String descImage = "";
    private String descImageUrl = "";
    private String continueButtonText = "";
    private String nextButtonText = "";
    private String previousButtonText = "";
    private String thankYouButtonText = "";
    private String gradeLabel = "";
    private String gradeDescription = "";
    private String gradeDeeplink = "";
    /**
     * Read back through getDeepLinkParams; null until setInboxVariables runs.
     */
    private Map<String, Object> inboxVariables;
    /**
     * False by default, so isQuestionTimerEnabled returns false and isQuizTimer returns true until
     * setLevelTimer(true) is called.
     */
    private boolean levelTimer;
    private boolean floatButton;
    private boolean rewardUser;
    private int currentIndex;
    private boolean inProgress;
    private boolean leaderboardShown;
    /**
     * tablet, largeLayout, rounded, roundedButton, roundedStyle and padOptions have getters but no
     * setter in this class, so they read false unless other code writes the fields.
     */
    private boolean tablet;
    private boolean largeLayout;
    private boolean rounded;
    private boolean roundedButton;
    private boolean roundedStyle;
    private boolean padOptions;
    public boolean hasCutout;

    public void setResponseMandatory(boolean mandatory) {
        // Passes the value to the inherited setRequired; this class keeps no field of its own for
        // it.
        setRequired(mandatory);
    }

    public void setActDirPath(String actDirPath) {
        // Example: after setActDirPath with a folder path, getFeedback returns that path.
        this.feedback = actDirPath;
    }

    public String getImageName() {
        return descImage;
    }

    public void setDescImage(String descImage) {
        this.descImage = descImage;
    }

    public String getImageUrl() {
        return descImageUrl;
    }

    public void setDescImageUrl(String descImageUrl) {
        this.descImageUrl = descImageUrl;
    }

    public Map<String, Object> getDeepLinkParams() {
        return inboxVariables;
    }

    public void setInboxVariables(Map<String, Object> inboxVariables) {
        this.inboxVariables = inboxVariables;
    }

    public String getContinueLabel() {
        return continueButtonText;
    }

    public void setContinueButtonText(String text) {
        this.continueButtonText = text;
    }

    public String getSubmitButtonText() {
        // Reads the thank-you text, so the submit label is whatever setThankYouButtonText stored.
        return thankYouButtonText;
    }

    public void setThankYouButtonText(String text) {
        this.thankYouButtonText = text;
    }

    public String getPreviousLabel() {
        return previousButtonText;
    }

    public void setPreviousButtonText(String text) {
        this.previousButtonText = text;
    }

    public String getNextLabel() {
        return nextButtonText;
    }

    public void setNextButtonText(String text) {
        this.nextButtonText = text;
    }

    public void setLeaderBoardTitle(String title) {
        this.imagePath = title;
    }

    public void setScoreLabel(String label) {
        this.explanation = label;
    }

    public String getGradeLabel() {
        return gradeLabel;
    }

    public void setGradeLabel(String label) {
        this.gradeLabel = label;
    }

    public void setResponseLabel(String label) {
        this.instruction = label;
    }

    public void setFullScreen(boolean fullScreen) {
        // Passes the value to the inherited setLocked, not to locked2, which isLocked2 reads.
        setLocked(fullScreen);
    }

    public void setFloatButton(boolean floatButton) {
        this.floatButton = floatButton;
    }

    public void setLeaderBoardType(String chartType) {
        this.text = chartType;
    }

    public void setTimeLimited(boolean timed) {
        this.multiSelect = timed;
    }

    public void setLevelTimer(boolean levelTimer) {
        this.levelTimer = levelTimer;
    }

    public boolean isQuestionTimerEnabled() {
        return levelTimer;
    }

    /** One timer for the whole quiz rather than one per question. */
    public boolean isQuizTimer() {
        // Example: with levelTimer left false this returns true; after setLevelTimer(true) it
        // returns false, and isQuestionTimerEnabled returns true.
        return !levelTimer;
    }

    public void setTimerValue(int seconds) {
        this.attempts = seconds;
    }

    public int getGivenTime() {
        return attempts;
    }

    public int getAnswerTime() {
        return retries;
    }

    public void setRewardUser(boolean rewardUser) {
        this.rewardUser = rewardUser;
    }

    public void setCorrectAnswerFontColor(String color) {
        this.caption = color;
    }

    public void setWrongAnswerFontColor(String color) {
        this.description2 = color;
    }

    public void setTotalPoints(int totalPoints) {
        this.difficulty = totalPoints;
    }

    public int getTotalScore() {
        return timeLimit;
    }

    public QuestionList getGrades() {
        return questionList;
    }

    public void setGrades(QuestionList grades) {
        this.questionList = grades;
    }

    public void setGrade(String grade) {
        // Example: after setGrade with a grade name, getCorrectAnswer returns that name.
        this.correctAnswer = grade;
    }

    /** The reward type of the grade reached ("deeplink" sends its link to the host). */
    public String getActionType() {
        return gradeDescription;
    }

    public void setGradeDescription(String description) {
        this.gradeDescription = description;
    }

    public String getDeepLink() {
        return gradeDeeplink;
    }

    public void setGradeDeeplink(String deeplink) {
        this.gradeDeeplink = deeplink;
    }

    public JSONObject getResponseParams() {
        // Returns the same JSONObject that setExtras or setResponseJson stored, not a copy.
        return extras;
    }

    public void setResponseJson(JSONObject response) {
        this.extras = response;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        // No range check is made, so any int is stored as it is.
        this.currentIndex = currentIndex;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public boolean isLeaderboardShown() {
        return leaderboardShown;
    }

    public void setLeaderboardShown(boolean leaderboardShown) {
        this.leaderboardShown = leaderboardShown;
    }

    public boolean isTablet() {
        return tablet;
    }

    public boolean isLargeLayout() {
        return largeLayout;
    }

    public boolean isRounded() {
        return rounded;
    }

    public boolean isRoundedButton() {
        return roundedButton;
    }

    public boolean isRoundedStyle() {
        return roundedStyle;
    }

    public boolean shouldPadOptions() {
        return padOptions;
    }
}
