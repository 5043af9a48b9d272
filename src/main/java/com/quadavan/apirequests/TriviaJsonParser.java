/*
 * Turns a trivia campaign's JSON text into an ActivityDetails that holds a TriviaQuestion with its
 * question items, options, point total and grade bands, and turns an answered TriviaQuestion back
 * into a response JSON object. parseActivity reads jsonText, which only the one-argument
 * constructor sets. For each question it calls questionTypeFromCode and parseOptions, and it calls
 * parseGrades for the grade table. toJson does the reverse: it uses questionTypeCode for each item
 * and picks the grade band whose min..max range holds the total score. It also writes its results
 * back into the TriviaQuestion: grade, description, deeplink, the response JSON and the matching
 * bands' counts.
 */
package com.quadavan.apirequests;

import android.text.TextUtils;

import com.quadavan.QuadaVanState;
import com.quadavan.activity.JsonUtils;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.trivia.ChartType;
import com.quadavan.activity.trivia.QuestionType;
import com.quadavan.activity.trivia.pojos.Option;
import com.quadavan.activity.trivia.pojos.QuestionList;
import com.quadavan.activity.trivia.pojos.Spacing;
import com.quadavan.activity.trivia.pojos.TriviaItem;
import com.quadavan.activity.trivia.pojos.TriviaOption;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DeviceInfo;
import com.quadavan.utils.JsonMapUtils;
import com.quadavan.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TriviaJsonParser {

    /**
     * Raw payload that parseActivity reads; with the no-argument constructor it stays null, so
     * that form suits only toJson and parseGrades.
     */
    private String jsonText;

    public TriviaJsonParser() {
        super();
    }

    public TriviaJsonParser(String jsonText) {
        super();
        this.jsonText = jsonText;
    }

    /** CONVERTING JSON TO POJOS **/

    public ActivityDetails parseActivity() throws JSONException {
        ActivityDetails activityDetails = new ActivityDetails();
        com.quadavan.activity.trivia.pojos.TriviaItem triviaItem = null;
        // Malformed text, a missing "activityType" or a missing "data" throws out of the method;
        // the later helper reads fall back to defaults instead.
        JSONObject parentNode = new JSONObject(jsonText);
        String activityType = parentNode.getString("activityType");
        activityDetails.setActivityType(UiUtils.parseActivityType(activityType));
        ArrayList<TriviaItem> items = new ArrayList<TriviaItem>();
        // The cast assumes "data" is an object; any other value raises ClassCastException, not
        // JSONException.
        JSONObject data = (JSONObject) parentNode.get("data");
        String activityId = JsonUtils.getNonNullString(data, "id");
        String campaignId = JsonUtils.getNonNullString(data, "campaignId");
        int allUsersFlag = JsonUtils.getInt(data, "allUsersFlag");
        // As for the other campaign types, "id" becomes the campaign id and "campaignId" the
        // activity id (BKActivity swaps them back); toJson and the grades request read them so.
        activityDetails.setActivityId(campaignId);
        activityDetails.setCampaignId(activityId);
        activityDetails.setPriority(allUsersFlag);
        activityDetails.setActivityLabel(JsonUtils.getNonNullString(data, "messageId"));
        int allowSkipIntValue = JsonUtils.getIntFromString(data, "allowSkip");
        int fullScreenIntValue = JsonUtils.getInt(data, "fullScreen");
        boolean floatButton = JsonUtils.getInt(data, "floatButton") == 1;
        String thankyouMessage = JsonUtils.getNonNullString(data, "thankyouMessage");
        String desc = JsonUtils.getNonNullString(data, "description");
        String descImage = JsonUtils.getNonNullString(data, "descImage");
        String descImageUrl = JsonUtils.getNonNullString(data, "descImageUrl");
        TriviaQuestion triviaQuestion = new TriviaQuestion();
        triviaQuestion.setResponseMandatory(JsonUtils.getBoolean(data, "responseMandatory"));
        triviaQuestion.setTitle(JsonUtils.getNonNullString(data, "title"));
        triviaQuestion.setName(JsonUtils.getNonNullString(data, "name"));
        triviaQuestion.setActDirPath(JsonUtils.getNonNullString(data, "actDirPath"));
        triviaQuestion.setThankYouMessage(thankyouMessage);
        triviaQuestion.setDescription(desc);
        triviaQuestion.setDescImage(descImage);
        triviaQuestion.setDescImageUrl(descImageUrl);
        // inboxVariables holds nested JSON in a string, parsed separately; getString throws when
        // the key is absent, which aborts the whole parse, while a null parse result just leaves
        // the map unset.
        JSONObject jsonObject = com.quadavan.core.util.JsonUtils.parseJsonObject(data.getString("inboxVariables"));
        if (jsonObject != null) {
            triviaQuestion.setInboxVariables(JsonMapUtils.toMap(jsonObject));
        }
        triviaQuestion.setContinueButtonText(JsonUtils.getNonNullString(data, "continue_btn"));
        triviaQuestion.setThankYouButtonText(JsonUtils.getNonNullString(data, "tq_btn"));
        triviaQuestion.setPreviousButtonText(JsonUtils.getNonNullString(data, "prev_btn"));
        triviaQuestion.setNextButtonText(JsonUtils.getNonNullString(data, "next_btn"));
        triviaQuestion.setLeaderBoardTitle(JsonUtils.getNonNullString(data, "leader_board_title"));
        triviaQuestion.setScoreLabel(JsonUtils.getNonNullString(data, "score_label"));
        triviaQuestion.setGradeLabel(JsonUtils.getNonNullString(data, "grade_label"));
        triviaQuestion.setResponseLabel(JsonUtils.getNonNullString(data, "response_label"));
        triviaQuestion.setAllowSkip(allowSkipIntValue == 1);
        triviaQuestion.setFullScreen(fullScreenIntValue == 1);
        triviaQuestion.setFloatButton(floatButton);
        // An unknown, empty or null leaderBoardType makes ChartType.valueOf throw, and the catch
        // then replaces it with ChartType.none, so the stored name always matches a ChartType
        // constant.
        String leaderBoardType = JsonUtils.getNonNullString(data, "leaderBoardType");
        try {
            ChartType.valueOf(leaderBoardType).getValue();
        } catch (Exception e) {
            leaderBoardType = ChartType.none.name();
        }
        triviaQuestion.setLeaderBoardType(leaderBoardType);
        try {
            // Timer settings are optional; if the value is not an object, the cast fails inside
            // the catch-all and the timer fields keep their defaults.
            JSONObject timerSettings = (JSONObject) data.opt("timer_settings");
            if (timerSettings != null) {
                triviaQuestion.setTimeLimited(JsonUtils.getBoolean(timerSettings, "limit"));
                triviaQuestion.setLevelTimer(JsonUtils.getInt(timerSettings, "level") == 1);
                triviaQuestion.setTimerValue(JsonUtils.getInt(timerSettings, "value"));
            }
        } catch (Exception e) {
        }
        triviaQuestion.setRewardUser(JsonUtils.getBoolean(data, "rewardUser"));
        triviaQuestion.setCorrectAnswerFontColor(JsonUtils.getNonNullString(data, "correctAnswerFontcolor"));
        triviaQuestion.setWrongAnswerFontColor(JsonUtils.getNonNullString(data, "wrongAnswerFontcolor"));
        // "questions" is required; only questions with a recognised type are kept and counted.
        JSONArray questionSet = data.getJSONArray("questions");
        int totalPoints = 0;
        for (int i = 0; i < questionSet.length(); i++) {
            JSONObject questionJSON = (JSONObject) questionSet.get(i);
            triviaItem = new TriviaItem();
            triviaItem.setQuestionId(JsonUtils.getNonNullString(questionJSON, "questionId"));
            String questionTypeCode = JsonUtils.getNonNullString(questionJSON, "questionType");
            // A null type means the code maps to none of the four supported types, and the
            // question is dropped entirely: it is not added and not counted.
            QuestionType qType = questionTypeFromCode(questionTypeCode);
            if (qType != null) {
                triviaItem.setQuestionType(qType);
                triviaItem.setQuestionImage(JsonUtils.getNonNullString(questionJSON, "questionImage"));
                triviaItem.setQuestionImageUrl(JsonUtils.getNonNullString(questionJSON, "questionImageUrl"));
                triviaItem.setQuestion(JsonUtils.getNonNullString(questionJSON, "question"));
                triviaItem.setFreeFormCommentLabel(JsonUtils.getNonNullString(questionJSON, "freeFormCommentLabel"));
                try {
                    // This reads the activity-level timer_settings from data, so every item gets
                    // the same limit, value and level flags as the quiz.
                    JSONObject singleQuestionTimerSettings = (JSONObject) data.opt("timer_settings");
                    if (singleQuestionTimerSettings != null) {
                        triviaItem.setTimeLimited(JsonUtils.getBoolean(singleQuestionTimerSettings, "limit"));
                        triviaItem.setTimerValue(JsonUtils.getInt(singleQuestionTimerSettings, "value"));
                        triviaItem.setLevelTimer(JsonUtils.getInt(singleQuestionTimerSettings, "level") == 1);
                    }
                } catch (JSONException e) {

                }
                Spacing spacing = null;
                JSONObject question_settings = (JSONObject) questionJSON.opt("question_settings");
                if (question_settings != null) {
                    spacing = new Spacing();
                    if (question_settings.has("type")) {
                        spacing.setType(JsonUtils.getInt(question_settings, "type"));
                    } else {
                        // A missing type defaults to 1, the same default toJson writes as
                        // selectionType.
                        spacing.setType(1);
                    }
                    spacing.setScoreType(JsonUtils.getInt(question_settings, "score_type"));
                    spacing.setScoreValue(JsonUtils.getInt(question_settings, "score_value"));
                    spacing.setScoringLogic(JsonUtils.getInt(question_settings, "scoring_logic"));
                    spacing.setMaxOptions(JsonUtils.getInt(question_settings, "max_options"));
                    spacing.setOptionsExhaust(JsonUtils.getNonNullString(question_settings, "options_exhaust"));
                    triviaItem.setQuestionSettings(spacing);
                }

                int maxPoints = 0;
                // optionSet is optional; without it the item has no options list and adds 0 unless
                // type 2 with scoring_logic 1 applies.
                if (questionJSON.has("optionSet")) {
                    JSONObject optionSet = (JSONObject) questionJSON.get("optionSet");
                    JSONArray optionsArray = optionSet.getJSONArray("options");
                    ArrayList<TriviaOption> options = parseOptions(optionsArray);
                    if (spacing == null || spacing.getType() == 1) {
                        for (TriviaOption triviaOption :
                                options) {
                            // getPoints returns an Integer that is unboxed in the comparison.
                            Integer score = triviaOption.getPoints();
                            if (maxPoints < score) {
                                maxPoints = score;
                            }
                        }
                    } else if (spacing.getType() == 2 && spacing.getScoringLogic() == 2) {
                        for (TriviaOption triviaOption :
                                options) {
                            if (triviaOption.isCorrectAnswer()) {
                                maxPoints = maxPoints + triviaOption.getPoints();
                            }
                        }
                    }
                    triviaItem.setOptions(options);
                }
                if (spacing != null) {
                    // This runs after the option loop and whether or not optionSet exists, so
                    // score_value overrides any option-based total for type 2 with scoring_logic
                    // 1.
                    if (spacing.getType() == 2 && spacing.getScoringLogic() == 1) {
                        maxPoints = spacing.getScoreValue();
                    }
                }
                totalPoints = totalPoints + maxPoints;
                items.add(triviaItem);
            }
        }
        triviaQuestion.setTotalPoints(totalPoints);
        triviaQuestion.setOptions(items);
        //parse grades
        JSONObject grades = data.optJSONObject("grades");
        // Any failure while parsing grades is swallowed, and the quiz is returned without grades
        // rather than failing.
        try {
            if (grades != null) {
                triviaQuestion.setGrades(parseGrades(grades));
            }
        } catch (Exception e) {
        }
        activityDetails.setTrivia(triviaQuestion);
        return activityDetails;
    }

    /**
     * Orders grade bands by gradeName with String.compareTo, so "A" comes before "B" whatever
     * their score ranges; a null entry sorts first. It is an inner class, so creating one needs an
     * enclosing parser instance.
     */
    public class GradeRangeComparator implements Comparator<Option> {
        @Override
        public int compare(Option one, Option two) {
            if (one == null) {
                return -1;
            } else if (two == null) {
                return 1;
            }
            return (one.getGradeName().compareTo(two.getGradeName()));
        }
    }

    /**
     * Each key of the grades object is a grade name, and its value gives that band's min..max
     * score range, reward and count; a key whose value is not an object throws JSONException.
     */
    public QuestionList parseGrades(JSONObject grades) throws JSONException {
        @SuppressWarnings("unchecked")
        Iterator<String> keys = grades.keys();
        ArrayList<Option> options = new ArrayList<>();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject grader = grades.getJSONObject(key);
            Option option = new Option();

            // deeplink_url wins; deeplink_key_value is used only when the URL is empty.
            String deeplinkvalue = JsonUtils.getNonNullString(grader, "deeplink_url");
            if (TextUtils.isEmpty(deeplinkvalue)) {
                deeplinkvalue = JsonUtils.getString(grader, "deeplink_key_value");
            }
            option.setDeeplink(deeplinkvalue);
            option.setGradeName(key);
            option.setMinScore(JsonUtils.getInt(grader, "min"));
            option.setMaxScore(JsonUtils.getInt(grader, "max"));
            option.setRewardType(JsonUtils.getNonNullString(grader, "reward_type"));
            option.setReward(JsonUtils.getNonNullString(grader, "reward"));
            option.setLocalizedText(JsonUtils.getNonNullString(grader, "localized_text"));
            option.setCount(JsonUtils.getInt(grader, "count"));
            options.add(option);
        }
        // The name order fixed here is the order toJson scans the bands in, which decides which
        // band wins when ranges overlap.
        Collections.sort(options, new TriviaJsonParser.GradeRangeComparator());
        QuestionList questionList = new QuestionList();
        questionList.setGrades(options);
        return questionList;
    }

    private ArrayList<TriviaOption> parseOptions(JSONArray optionsArray) throws JSONException {
        ArrayList<TriviaOption> options = new ArrayList<>();
        for (int j = 0; j < optionsArray.length(); j++) {
            TriviaOption triviaOptions = new TriviaOption();
            JSONObject jsonOption = (JSONObject) optionsArray.get(j);
            triviaOptions.setId(JsonUtils.getNonNullString(jsonOption, "id"));
            triviaOptions.setOptionText(JsonUtils.getNonNullString(jsonOption, "option"));
            triviaOptions.setMax(JsonUtils.getInt(jsonOption, "max"));
            triviaOptions.setMin(JsonUtils.getInt(jsonOption, "min"));
            triviaOptions.setMaxLabel(JsonUtils.getNonNullString(jsonOption, "max_label"));
            triviaOptions.setMinLabel(JsonUtils.getNonNullString(jsonOption, "min_label"));
            JsonUtils.getNonNullString(jsonOption, "is_explanation_required");
            // Any non-zero value, not only 1, marks an explanation as required.
            int explan = JsonUtils.getIntFromString(jsonOption, "is_explanation_required");
            if (explan == 0) {
                triviaOptions.setExplanationRequired(false);
            } else {
                triviaOptions.setExplanationRequired(true);
            }
            triviaOptions.setCommentLabel(JsonUtils.getNonNullString(jsonOption, "comment_label"));
            // bit_value must be present; get throws JSONException otherwise. Its string form goes
            // through Long.parseLong, so 8 and "8" both work, while a value such as 8.5 throws
            // NumberFormatException, which parseActivity does not catch.
            triviaOptions.setBitValue(Long.parseLong(jsonOption.get("bit_value").toString()));
            triviaOptions.setPoints(JsonUtils.getInt(jsonOption, "points"));
            triviaOptions.setCorrectAnswer(JsonUtils.getBoolean(jsonOption, "is_correct_ans"));
            triviaOptions.setOptionImage(JsonUtils.getNonNullString(jsonOption, "optionImg"));
            triviaOptions.setOptionImageUrl(JsonUtils.getNonNullString(jsonOption, "optionImgUrl"));
            options.add(triviaOptions);
        }
        return options;
    }

    /**
     * Maps the numeric code to one of four supported QuestionTypes, or null for any other.
     */
    private QuestionType questionTypeFromCode(String questionTypeCode) {
        // A non-numeric or empty code throws NumberFormatException, which propagates out of
        // parseActivity.
        int questionTypeValue = Integer.parseInt(questionTypeCode);
        String questionTypeName = QuestionType.nameForValue(questionTypeValue);
        if (!TextUtils.isEmpty(questionTypeName)) {
            QuestionType questionType = QuestionType.valueOf(questionTypeName);
            switch (questionType) {
                case Q_SINGLE_SELECTION_WITHOUT_FREE_FORM:
                    return QuestionType.Q_SINGLE_SELECTION_WITHOUT_FREE_FORM;
                case Q_IMAGE_BASED_QUESTION:
                    return QuestionType.Q_IMAGE_BASED_QUESTION;
                case Q_ANSWER_CONTAINS_IMAGE:
                    return QuestionType.Q_ANSWER_CONTAINS_IMAGE;
                case Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER:
                    return QuestionType.Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER;
            }
        }
        return null;
    }

    /**
     * Inverse of questionTypeFromCode for the four supported types; any other type yields 1. Items
     * built by parseActivity always carry one of those four types, since null types are dropped
     * there.
     */
    private int questionTypeCode(QuestionType questionType) {
        switch (questionType) {
            case Q_SINGLE_SELECTION_WITHOUT_FREE_FORM:
                return QuestionType.Q_SINGLE_SELECTION_WITHOUT_FREE_FORM.getValue();
            case Q_IMAGE_BASED_QUESTION:
                return QuestionType.Q_IMAGE_BASED_QUESTION.getValue();
            case Q_ANSWER_CONTAINS_IMAGE:
                return QuestionType.Q_ANSWER_CONTAINS_IMAGE.getValue();
            case Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER:
                return QuestionType.Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER.getValue();
        }
        return 1;
    }

    /**
     * Builds the response payload from an answered TriviaQuestion: activity metadata, platform
     * info, quiz timer, answered questions, grade and total score.
     */
    public JSONObject toJson(ActivityDetails activityDetails) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("activityId", activityDetails.getCampaignId());
            // The same priority value is written under both allUsersFlag and allUsers.
            jsonObject.put("allUsersFlag", activityDetails.getPriority());
            jsonObject.put("allUsers", activityDetails.getPriority());
            QuadaVanState sdkCore = QuadaVanState.getInstance();
            jsonObject.put("appuid", sdkCore.appUid);
            jsonObject.put("activityType", BKActivityTypes.ACTIVITY_TRIVIA.getValue());
            jsonObject.put("campaignId", activityDetails.getActivityId());
            jsonObject.put("msgId", activityDetails.getActivityLabel());
            jsonObject.put("jeId", activityDetails.getActivityPayload());
            JSONObject platformInfo = new JSONObject();
            platformInfo.put("platform", DeviceInfo.PLATFORM);
            platformInfo.put("version", DeviceInfo.getSdkVersion());
            platformInfo.put("deviceName", DeviceInfo.getDeviceModel());
            jsonObject.put("platform", platformInfo);
            TriviaQuestion triviaQuestion = activityDetails.getTrivia();
            try {
                jsonObject.put("responseTime", triviaQuestion.getAnswerTime() * 1000);
            } catch (JSONException e) {
            }
            JSONObject timerJsonObject = new JSONObject();
            timerJsonObject.put("gtime", triviaQuestion.getGivenTime());
            timerJsonObject.put("atime", triviaQuestion.getAnswerTime());
            // A quiz-level timer is sent as type 1 and any other as type 2.
            timerJsonObject.put("type", triviaQuestion.isQuizTimer() ? 1 : 2);
            jsonObject.put("timer", timerJsonObject);
            JSONArray questions = new JSONArray();
            ArrayList<TriviaItem> triviaQuestions = triviaQuestion.getOptions();
            for (int i = 0; i < triviaQuestions.size(); i++) {
                TriviaItem questionItem = triviaQuestions.get(i);
                ArrayList<TriviaOption> question = triviaQuestions.get(i).getOptions();
                JSONObject jsonQuestionObject = new JSONObject();
                jsonQuestionObject.put("question_id", questionItem.getQuestionId());
                jsonQuestionObject.put("score", questionItem.getScore());
                // Items without settings report selection type 1, matching the default used when
                // parsing.
                jsonQuestionObject.put("selectionType", questionItem.getQuestionSettings() == null ? 1 : questionItem.getQuestionSettings().getType());
                jsonQuestionObject.put("question_type", questionTypeCode(questionItem.getQuestionType()));
                boolean flag = false;
                if (question != null) {
                    JSONArray optionsArray = new JSONArray();
                    long bitValue = 0;
                    for (int j = 0; j < question.size(); j++) {
                        JSONObject optionsObject = new JSONObject();
                        // Each TriviaOption is read through AnswerOption for its selection state;
                        // a ClassCastException here would not be caught by the JSONException
                        // handlers.
                        AnswerOption optionItem = (AnswerOption) question.get(j);
                        if (optionItem.isSelected()) {
                            // bit_value is the sum of the selected options' getTimestamp values:
                            // for example, selected options giving 1 and 4 send 5. Each selected
                            // option also adds its id to "response".
                            bitValue = bitValue + optionItem.getTimestamp();
                            optionsObject.put("option_id", optionItem.getId());
                            optionsArray.put(optionsObject);
                            flag = true;
                        }
                    }
                    // bit_value and response are written only when the item has an options list.
                    jsonQuestionObject.put("bit_value", bitValue);
                    jsonQuestionObject.put("response", optionsArray);
                }
                JSONObject timerObject = new JSONObject();
                timerObject.put("gtime", questionItem.getGivenTime());
                timerObject.put("atime", questionItem.getAnswerTime());
                jsonQuestionObject.put("timer", timerObject);
                // A question is sent only if it is marked answered or has at least one selected
                // option, so unanswered questions are left out of "responses".
                if (questionItem.isAnswered() || flag) {
                    questions.put(jsonQuestionObject);
                }
            }
            String grade = "", desc = "", deeplink = "";
            try {
                com.quadavan.activity.trivia.pojos.QuestionList questionList = triviaQuestion.getGrades();
                if (questionList == null) {
                    grade = "";
                    desc = "";
                    deeplink = "";
                } else {
                    // Every band whose inclusive range holds the total score overwrites grade and
                    // gets its count raised, so with overlapping bands the last in name order
                    // wins. For a total of 5 with A 0-5 and B 5-10, both counts rise and B is
                    // reported.
                    for (com.quadavan.activity.trivia.pojos.Option option : questionList.getGrades()) {
                        if (triviaQuestion.getTotalScore() >= option.getMinScore()
                                && triviaQuestion.getTotalScore() <= option.getMaxScore()) {
                            grade = option.getGradeName();
                            desc = option.getDescription();
                            String optiontype = option.getRewardType();
                            boolean isDeeplink = optiontype.equals("deeplink");
                            // For deeplink rewards the description becomes the literal reward type
                            // and the band's deeplink is passed on; other reward types keep the
                            // band's description and leave the deeplink empty.
                            if (isDeeplink) {
                                desc = optiontype;
                                deeplink = option.getDeeplink();
                            }
                            option.setCount(option.getCount() + 1);
                        }

                    }
                }
            } catch (Exception e) {
            }
            try {
                triviaQuestion.setGrade(TextUtils.isEmpty(grade) ? "-" : grade);
                triviaQuestion.setGradeDescription(desc);
                triviaQuestion.setGradeDeeplink(deeplink);
                jsonObject.put("grade", grade);
                jsonObject.put("total_score", triviaQuestion.getTotalScore());
                jsonObject.put("responses", questions);
                // The finished payload is also stored on the TriviaQuestion.
                triviaQuestion.setResponseJson(jsonObject);
                BKUtilLogger.showDebugLog("bk_test", "json object ===" + jsonObject.toString());
            } catch (JSONException e) {
            }
        } catch (JSONException e) {

        }
        // On a JSONException during building, the partly filled object is returned as is.
        return jsonObject;
    }
}
