/*
 * Converts a survey activity between JSON and ActivityDetails. parseSurvey puts header identifiers
 * onto ActivityDetails, survey settings onto SurveyData, and each question onto SurveyQuestion. It
 * uses parseQuestionType to accept or drop each question and parseOptions to build option lists.
 * toJson sends back the identifiers, a platform block and, for each question the user answered or
 * selected options in, those options and their summed bit values. getQuestionTypeValue turns each
 * stored type back into its payload number.
 */
package com.quadavan.apirequests;

import android.text.TextUtils;

import com.quadavan.activity.JsonUtils;
import com.quadavan.activity.survey.QuestionType;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DeviceInfo;
import com.quadavan.utils.UiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyApiRequest {
    /**
     * Raw JSON read by parseSurvey. It stays null with the no-argument constructor, which serves
     * toJson-only use.
     */
    private String json;

    public SurveyApiRequest() {
    }

    public SurveyApiRequest(String jsonStr) {
        json = jsonStr;
    }

    /**
     * Throws JSONException when the string, activityType, data or questions is missing or
     * malformed. It lets NumberFormatException from a non-numeric questionType or bit_value
     * escape. Returns null when no question has a matched type, or when a required survey
     * (surveyType 1) contains an unmatched one.
     */
    public ActivityDetails parseSurvey() throws JSONException {
        ActivityDetails activityData = new ActivityDetails();
        ArrayList<SurveyQuestion> surveyQuestions = new ArrayList<>();
        JSONObject mainobj = new JSONObject(json);
        // getString throws when activityType is absent, so a payload without it fails the whole
        // parse.
        activityData.setActivityType(UiUtils.parseActivityType(mainobj.getString("activityType")));
        JSONObject jsonData = (JSONObject) mainobj.get("data");
        String activityId = JsonUtils.getNonNullString(jsonData, "id");
        String campainId = JsonUtils.getNonNullString(jsonData, "campaignId");
        int allUsersFlag = JsonUtils.getInt(jsonData, "allUsersFlag");
        String jid = JsonUtils.getNonNullString(jsonData, "jid");
        String jeId = JsonUtils.getNonNullString(jsonData, "jeId");

        // id and campaignId are stored crossed, as in the rating parser, and toJson writes each
        // back under the key it came from.
        activityData.setCampaignId(activityId);
        activityData.setActivityId(campainId);
        activityData.setPriority(allUsersFlag);
        activityData.setActivityMessage(jid);
        activityData.setActivityPayload(jeId);
        String messageId = JsonUtils.getNonNullString(jsonData, "messageId");
        activityData.setActivityLabel(messageId);

        int allowSkip = JsonUtils.getIntFromString(jsonData, "allowSkip");
        int surveyType = JsonUtils.getIntFromString(jsonData, "surveyType");
        boolean isFullScreen = JsonUtils.getBoolean(jsonData, "fullscreen");
        boolean showImage = JsonUtils.getBoolean(jsonData, "floatButton");

        String title = JsonUtils.getNonNullString(jsonData, "title");
        String thankyouMessage = JsonUtils.getNonNullString(jsonData, "thankyouMessage");
        String description = JsonUtils.getNonNullString(jsonData, "description");

        // Payload keys land in differently named SurveyData fields, such as title into description
        // and next_btn into the submit label. Anything reading SurveyData depends on this exact
        // mapping.
        SurveyData data = new SurveyData();
        data.setDescription(title);
        data.setIdentifier(thankyouMessage);
        data.setName(description);
        data.setThankYouMessage(JsonUtils.getNonNullString(jsonData, "continue_btn"));
        data.setCloseLabel(JsonUtils.getNonNullString(jsonData, "tq_btn"));
        data.setCancelLabel(JsonUtils.getNonNullString(jsonData, "prev_btn"));
        data.setSubmitLabel(JsonUtils.getNonNullString(jsonData, "next_btn"));
        // Only the exact value 1 counts for surveyType and allowSkip; 0, 2 or a missing value
        // leave the flag false.
        data.setRequired(surveyType == 1);
        data.setEnabled(allowSkip == 1);
        data.setAnonymous(isFullScreen);
        data.setCompleted(showImage);

        // filter may be any JSON value and is kept in its string form. When it is absent, the
        // error is printed and the title stays unset, without aborting the parse.
        try {
            data.setTitle(jsonData.get("filter").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


        JSONArray jsonQuestions = jsonData.getJSONArray("questions");

        // Set on each unmatched question type, but only to true when the survey is required, so an
        // optional survey just drops such questions.
        boolean wrongQuestion = false;
        for (int i = 0; i < jsonQuestions.length(); i++) {
            JSONObject questionObj = (JSONObject) jsonQuestions.get(i);
            SurveyQuestion surveyQuestion = new SurveyQuestion();
            // questionId is kept in the image URL field, and toJson reads it back from there as
            // question_id.
            surveyQuestion.setImageUrl(JsonUtils.getNonNullString(questionObj, "questionId"));
            QuestionType type = parseQuestionType(JsonUtils.getNonNullString(questionObj, "questionType"));
            // Example: with three questions, one of an unmatched type, a survey with surveyType 0
            // keeps the other two, while surveyType 1 makes the method return null.
            if (type == null) {
                wrongQuestion = data.isRequired();
                continue;
            }

            surveyQuestion.setType(type);
            surveyQuestion.setValidationRule(JsonUtils.getNonNullString(questionObj, "questionImage"));

            // The index is set only when the key exists; otherwise the question keeps
            // SurveyQuestion's default.
            if (questionObj.has("isRequired")) {
                surveyQuestion.setIndex(JsonUtils.getIntFromString(questionObj, "isRequired"));
            }

            surveyQuestion.setRequired(JsonUtils.getInt(questionObj, "feedbackRequired") == 1);
            surveyQuestion.setMaxSelections(JsonUtils.getInt(questionObj, "feedbackRating"));
            surveyQuestion.setLabel(JsonUtils.getNonNullString(questionObj, "feedbackLabel"));
            surveyQuestion.setQuestionId(JsonUtils.getNonNullString(questionObj, "question"));
            surveyQuestion.setHint(JsonUtils.getNonNullString(questionObj, "freeFormCommentLabel"));

            // Questions without optionSet keep null options. toJson checks for that and then sends
            // no response or bit_value for them.
            if (questionObj.has("optionSet")) {
                JSONObject optionsetjsonObj = (JSONObject) questionObj.get("optionSet");
                JSONArray optionArray = optionsetjsonObj.getJSONArray("options");
                ArrayList<AnswerOption> options = parseOptions(optionArray);
                surveyQuestion.setOptions(options);
            }
            surveyQuestions.add(surveyQuestion);
        }

        /*
         * if no question has a valid question type the survey is not shown,
         * nor when an invalid question was found in a required survey
         */
        if (surveyQuestions.isEmpty() || wrongQuestion) {
            return null;
        }

        data.setQuestions(surveyQuestions);
        activityData.setSurvey(data);

        return activityData;
    }

    /**
     * Builds one AnswerOption per array entry, in order. An entry that is not an object, or that
     * lacks bit_value, throws and aborts the whole survey parse.
     */
    private ArrayList<AnswerOption> parseOptions(JSONArray optionArray) throws JSONException {

        ArrayList<AnswerOption> AnswerOptions = new ArrayList<>();
        for (int j = 0; j < optionArray.length(); j++) {
            AnswerOption option = new AnswerOption();
            JSONObject optionObj = (JSONObject) optionArray.get(j);
            option.setLabel(JsonUtils.getNonNullString(optionObj, "id"));
            option.setAnswerText(JsonUtils.getNonNullString(optionObj, "option"));
            option.setPosition(JsonUtils.getInt(optionObj, "max"));
            option.setWeight(JsonUtils.getInt(optionObj, "min"));
            option.setPlaceholder(JsonUtils.getNonNullString(optionObj, "max_label"));
            option.setHint(JsonUtils.getNonNullString(optionObj, "min_label"));
            String isExplanation = JsonUtils.getNonNullString(optionObj, "is_explanation_required");
            // Any nonzero value marks the option as checked, so "1" and "2" both count.
            int isOptionExpl = JsonUtils.getIntFromString(optionObj, "is_explanation_required");
            if (isOptionExpl == 0) {
                option.setChecked(false);
            } else {
                option.setChecked(true);
            }
            option.setFreeFormAnswer(JsonUtils.getNonNullString(optionObj, "optionImg"));
            option.setImageUrl(JsonUtils.getNonNullString(optionObj, "comment_label"));
            // bit_value is parsed as a long from its string form, so whole numbers and numeric
            // strings both work. toJson sums these values over the selected options.
            option.setTimestamp(Long.parseLong(optionObj.get("bit_value").toString()));
            AnswerOptions.add(option);
        }

        return AnswerOptions;
    }

    /**
     * Compares the parsed number against each listed type's value in turn and returns the first
     * match, or null if none matches. Integer.parseInt throws NumberFormatException on an empty or
     * non-numeric string, and neither this method nor parseSurvey catches it.
     */
    private QuestionType parseQuestionType(String type) {

        int value = Integer.parseInt(type);
        if (value == QuestionType.Q_TEXT.getValue()) {
            return QuestionType.Q_TEXT;
        } else if (value == QuestionType.Q_MULTIPLE_SELECTION_WITHOUT_FREE_FORM.getValue()) {
            return QuestionType.Q_MULTIPLE_SELECTION_WITHOUT_FREE_FORM;
        } else if (value == QuestionType.Q_SINGLE_SELECTION_WITHOUT_FREE_FORM.getValue()) {
            return QuestionType.Q_SINGLE_SELECTION_WITHOUT_FREE_FORM;
        } else if (value == QuestionType.Q_RATING.getValue()) {
            return QuestionType.Q_RATING;
        } else if (value == QuestionType.Q_MULTIPLE_SELECTION_WITH_FREE_FORM.getValue()) {
            return QuestionType.Q_MULTIPLE_SELECTION_WITH_FREE_FORM;
        } else if (value == QuestionType.Q_SINGLE_SELECTION_WITH_FREE_FORM.getValue()) {
            return QuestionType.Q_SINGLE_SELECTION_WITH_FREE_FORM;
        } else if (value == QuestionType.Q_RATING_MULTIPLE.getValue()) {
            return QuestionType.Q_RATING_MULTIPLE;
        } else if (value == QuestionType.Q_EMOJI_RATING.getValue()) {
            return QuestionType.Q_EMOJI_RATING;
        } else if (value == QuestionType.Q_MULTIPLE_EMOJI.getValue()) {
            return QuestionType.Q_MULTIPLE_EMOJI;
        } else if (value == QuestionType.Q_MULTIPLE_SLIDER.getValue()) {
            return QuestionType.Q_MULTIPLE_SLIDER;
        } else if (value == QuestionType.Q_SLIDER_RATING.getValue()) {
            return QuestionType.Q_SLIDER_RATING;
        } else if (value == QuestionType.Q_NPS_RATING.getValue()) {
            return QuestionType.Q_NPS_RATING;
        } else if (value == QuestionType.Q_IMAGE_BASED_QUESTION.getValue()) {
            return QuestionType.Q_IMAGE_BASED_QUESTION;
        } else if (value == QuestionType.Q_ANSWER_CONTAINS_IMAGE.getValue()) {
            return QuestionType.Q_ANSWER_CONTAINS_IMAGE;
        } else if (value == QuestionType.Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER.getValue()) {
            return QuestionType.Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER;
        }
        return null;
    }

    /**
     * Inverse of parseQuestionType: each listed constant maps to its payload number, and any
     * unlisted constant maps to Q_TEXT's value. A null type makes the switch throw
     * NullPointerException.
     */
    public static int getQuestionTypeValue(QuestionType type) {
        switch (type) {
            case Q_TEXT:
                return QuestionType.Q_TEXT.getValue();
            case Q_MULTIPLE_SELECTION_WITHOUT_FREE_FORM:
                return QuestionType.Q_MULTIPLE_SELECTION_WITHOUT_FREE_FORM.getValue();
            case Q_SINGLE_SELECTION_WITHOUT_FREE_FORM:
                return QuestionType.Q_SINGLE_SELECTION_WITHOUT_FREE_FORM.getValue();
            case Q_RATING:
                return QuestionType.Q_RATING.getValue();
            case Q_MULTIPLE_SELECTION_WITH_FREE_FORM:
                return QuestionType.Q_MULTIPLE_SELECTION_WITH_FREE_FORM.getValue();
            case Q_SINGLE_SELECTION_WITH_FREE_FORM:
                return QuestionType.Q_SINGLE_SELECTION_WITH_FREE_FORM.getValue();
            case Q_RATING_MULTIPLE:
                return QuestionType.Q_RATING_MULTIPLE.getValue();
            case Q_EMOJI_RATING:
                return QuestionType.Q_EMOJI_RATING.getValue();
            case Q_MULTIPLE_EMOJI:
                return QuestionType.Q_MULTIPLE_EMOJI.getValue();
            case Q_MULTIPLE_SLIDER:
                return QuestionType.Q_MULTIPLE_SLIDER.getValue();
            case Q_SLIDER_RATING:
                return QuestionType.Q_SLIDER_RATING.getValue();
            case Q_NPS_RATING:
                return QuestionType.Q_NPS_RATING.getValue();
            case Q_IMAGE_BASED_QUESTION:
                return QuestionType.Q_IMAGE_BASED_QUESTION.getValue();
            case Q_ANSWER_CONTAINS_IMAGE:
                return QuestionType.Q_ANSWER_CONTAINS_IMAGE.getValue();
            case Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER:
                return QuestionType.Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER.getValue();
            default:
                return QuestionType.Q_TEXT.getValue();

        }
    }

    /**
     * Requires getSurvey() to be non-null. On JSONException the partly built object is returned
     * after the stack trace is printed, so the result is never null.
     */
    public JSONObject toJson(ActivityDetails activityDetails) {

        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject();
            jsonObject.put("activityId", activityDetails.getCampaignId());
            jsonObject.put("activityType", BKActivityTypes.ACTIVITY_SURVEY.getValue());
            jsonObject.put("campaignId", activityDetails.getActivityId());
            jsonObject.put("jeId", activityDetails.getActivityPayload());
            jsonObject.put("msgId", activityDetails.getActivityLabel());
            jsonObject.put("allUsersFlag", activityDetails.getPriority());
            if (!TextUtils.isEmpty(activityDetails.getActivityMessage())) {
                jsonObject.put("jid", activityDetails.getActivityMessage());
            }

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("platform", DeviceInfo.PLATFORM);
            jsonObject1.put("version", DeviceInfo.getSdkVersion());
            jsonObject1.put("deviceName", DeviceInfo.getDeviceModel());
            jsonObject.put("platform", jsonObject1);

            // Reset for each question, so its bit_value covers only its own selected options.
            long bitvaluesum;
            JSONArray jsonArray = new JSONArray();
            ArrayList<SurveyQuestion> questions = activityDetails.getSurvey().getQuestions();
            for (int i = 0; i < questions.size(); i++) {
                bitvaluesum = 0;
                SurveyQuestion surveyQuestion = questions.get(i);
                ArrayList<AnswerOption> surveyOptions = questions.get(i).getOptions();
                JSONObject questionjson = new JSONObject();
                // Reads back the question id that parseSurvey stored in the image URL field.
                questionjson.put("question_id", surveyQuestion.getImageUrl());
                questionjson.put("question_type", getQuestionTypeValue(surveyQuestion.getType()));
                questionjson.put("explanation", surveyQuestion.getText());

                boolean selected = false;
                if (surveyOptions != null) {
                    JSONArray jsonOptionArray = new JSONArray();
                    for (int j = 0; j < surveyOptions.size(); j++) {
                        JSONObject jsonObject2 = new JSONObject();
                        // Only selected options are sent; unselected ones add nothing to the
                        // response array or the sum.
                        if (surveyOptions.get(j).isSelected()) {
                            selected = true;
                            // Example: selecting options with bit values 2 and 8 gives bit_value
                            // 10 and a two-entry response.
                            bitvaluesum += surveyOptions.get(j).getTimestamp();
                            jsonObject2.put("option_id", surveyOptions.get(j).getLabel());
                            String explanation = surveyOptions.get(j).getThumbnailUrl();
                            // question types (by ordinal) whose explanation is the selected rating
                            switch (surveyQuestion.getType().ordinal()) {
                                case 4:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 15: {
                                    explanation = String.valueOf(surveyOptions.get(j).getRating());
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            jsonObject2.put("explanation", explanation);
                            jsonOptionArray.put(jsonObject2);
                        }
                    }
                    questionjson.put("bit_value", bitvaluesum);
                    questionjson.put("response", jsonOptionArray);
                }
                // A question is sent only when it is marked answered or has at least one selected
                // option, so skipped questions stay out of responses.
                if (surveyQuestion.isAnswered() || selected) {
                    jsonArray.put(questionjson);
                }
            }
            jsonObject.put("responses", jsonArray);

            // Logs the entire outgoing payload at debug level.
            BKUtilLogger.showDebugLog("bk_test", "json object ===" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
