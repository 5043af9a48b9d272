/*
 * Parses one activity JSON string into an ActivityDetails that carries a Tutorial. parse reads the
 * top-level object and its data object, then parseTutorial chooses a branch: tutorialType 2 builds
 * coach marks through parseElements, parseElement, parseDescription, parseFooter and
 * parseFooterButtons, and any other value walks the tutorials array into sections and units.
 * Failures are handled at different depths: an error at the top level, in a tutorials entry or in
 * a unit aborts the whole parse with a JSONException. Bad coach mark entries and footer buttons
 * are dropped, while a failing element, description, footer or section keeps the fields set before
 * the error.
 */
package com.quadavan.activity.tutorials;

import android.text.TextUtils;

import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activity.tutorials.coachmarks.pojo.CoachMark;
import com.quadavan.activity.tutorials.coachmarks.pojo.CoachMarkDescription;
import com.quadavan.activity.tutorials.coachmarks.pojo.CoachMarkFooter;
import com.quadavan.activity.tutorials.coachmarks.pojo.CoachMarkFooterButton;
import com.quadavan.core.util.JsonUtils;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.JsonMapUtils;
import com.quadavan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorialParser {

    /**
     * The raw JSON text, parsed afresh on each parse() call.
     */
    private final String json;

    public TutorialParser(String json) {
        this.json = json;
    }

    /**
     * Returns the description even when a read fails, holding only the fields set before the
     * failure; parseFooter does the same.
     */
    private CoachMarkDescription parseDescription(JSONObject mainObject) {
        BKUtilLogger.showDebugLog("bk_test", "parseTutorialElementDescription ----------------" + mainObject);
        CoachMarkDescription description = new CoachMarkDescription();
        try {
            description.setText(com.quadavan.activity.JsonUtils.getNonNullString(mainObject, "text"));
            description.setBgColor(com.quadavan.activity.JsonUtils.getNonNullString(mainObject, "bgColor"));
            description.setOpacity(com.quadavan.activity.JsonUtils.getDouble(mainObject, "opacity"));
            description.setFontSize(com.quadavan.activity.JsonUtils.getInt(mainObject, "fontSize"));
            description.setFontName(com.quadavan.activity.JsonUtils.getNonNullString(mainObject, "fontName"));
            description.setTextAlignment(com.quadavan.activity.JsonUtils.getNonNullString(mainObject, "textAlignment"));
        } catch (JSONException e) {

        }
        return description;
    }

    private CoachMarkFooter parseFooter(JSONObject mainObject) {
        BKUtilLogger.showDebugLog("bk_test", "parseTutorialElementFooter ----------------" + mainObject);
        CoachMarkFooter footer = new CoachMarkFooter();
        try {

            footer.setBgColor(com.quadavan.activity.JsonUtils.getNonNullString(mainObject, "bgColor"));
            footer.setOpacity(com.quadavan.activity.JsonUtils.getDouble(mainObject, "opacity"));
            // optJSONArray gives null when "buttons" is missing or not an array, and
            // parseFooterButtons then returns an empty list.
            footer.setButtons(parseFooterButtons(mainObject.optJSONArray("buttons")));
        } catch (JSONException e) {

        }
        return footer;
    }


    /**
     * Throws JSONException when the text is not a JSON object, or when data, inboxVariables or a
     * required tutorials array is missing, so the caller gets no partial result.
     */
    public ActivityDetails parse() throws JSONException {
        ActivityDetails activityDetails = new ActivityDetails();
        JSONObject jsonObject = new JSONObject(json);
        BKUtilLogger.showDebugLog("bk_test", " tutorailParse::mainObject == " + jsonObject);
        // An empty Tutorial is set first and replaced below once parseTutorial returns.
        activityDetails.setTutorials(new Tutorial());
        activityDetails.setActivityType(
                UiUtils.parseActivityType(com.quadavan.activity.JsonUtils.getNonNullString(jsonObject, "activityType")));
        // get throws JSONException when data is absent; a data value that is not an object fails
        // the cast with ClassCastException instead, which this method does not declare.
        JSONObject tutorialObject = (JSONObject) jsonObject.get("data");
        BKUtilLogger.showDebugLog("bk_test", "tutorials object---------"+tutorialObject);
        String id = com.quadavan.activity.JsonUtils.getNonNullString(tutorialObject, "id");
        String campaignId = com.quadavan.activity.JsonUtils.getNonNullString(tutorialObject, "campaignId");
        String actDirPath = com.quadavan.activity.JsonUtils.getNonNullString(tutorialObject, "actDirPath");
        // allUsersFlag is read twice: here as the activity priority and again in parseTutorial as
        // the tutorial delay, which TutorialEventReporter sends as allUsers.
        int priority = com.quadavan.activity.JsonUtils.getInt(tutorialObject, "allUsersFlag");
        activityDetails.setCampaignId(id);
        activityDetails.setActivityId(campaignId);
        activityDetails.setPriority(priority);
        activityDetails.setActivityMessage(com.quadavan.activity.JsonUtils.getNonNullString(tutorialObject, "jid"));
        activityDetails.setActivityLabel(com.quadavan.activity.JsonUtils.getNonNullString(tutorialObject, "messageId"));
        Tutorial tutorial = parseTutorial(tutorialObject);
        // Set after parseTutorial so the actDirPath value lands on the finished tutorial object.
        tutorial.setBaseUrl(actDirPath);
        activityDetails.setTutorials(tutorial);
        return activityDetails;
    }

    /**
     * Builds a fresh list in array order; a non-object entry or a unit whose parseUnit fails
     * throws out of the whole parse. The list's size is what TutorialEventReporter sends as
     * totalScreenCount.
     */
    private void parseUnits(JSONArray unitsJSON, Tutorial tutorial) throws JSONException {
        int length = unitsJSON.length();
        List<TutorialUnit> units = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            JSONObject unitJson = unitsJSON.getJSONObject(i);
            TutorialUnit tutorialUnit = new TutorialUnit();
            parseUnit(unitJson,tutorialUnit);
            units.add(tutorialUnit);
        }
        tutorial.setTutorialUnits(units);
    }

    /**
     * Unlike units, a section whose fields fail is still added, since parseSection catches its own
     * errors; only a non-object entry throws here.
     */
    private void parseSections(JSONArray sectionsJSON, Tutorial tutorial) throws JSONException {
        List<TutorialSection> sections = new ArrayList<>();
        int length = sectionsJSON.length();
        for (int i = 0; i < length; i++) {
            JSONObject sJson = sectionsJSON.getJSONObject(i);
            TutorialSection section = new TutorialSection();
            parseSection(sJson, section);
            sections.add(section);
        }
        tutorial.setSections(sections);
    }

    private Tutorial parseTutorial(JSONObject mainObject) throws JSONException {
        Tutorial tutorial = new Tutorial();
        // TutorialEventReporter sends getSubtitle as campaignId and getTitle as activityId, so
        // these two lines decide those event values.
        tutorial.setSubtitle(com.quadavan.activity.JsonUtils.getNonNullString(mainObject, "campaignId"));
        tutorial.setTitle(com.quadavan.activity.JsonUtils.getNonNullString(mainObject, "id"));
        tutorial.setDelay(com.quadavan.activity.JsonUtils.getInt(mainObject, "allUsersFlag"));
        tutorial.setUnitCount(com.quadavan.activity.JsonUtils.getInt(mainObject, "tutorialType"));
        // getString throws when inboxVariables is absent, aborting the parse; when parseJsonObject
        // yields null, the custom params stay unset.
        JSONObject jsonObject = JsonUtils.parseJsonObject(mainObject.getString("inboxVariables"));
        if(jsonObject!=null)
            tutorial.setCustomParams(JsonMapUtils.toMap(jsonObject));
        // optInt gives 0 for a missing or non-numeric tutorialType, so such input takes the
        // tutorials-array branch rather than coach marks.
        if (mainObject.optInt("tutorialType") == 2) {
            parseElements(mainObject.getJSONArray("elements"), tutorial);
        } else {
            JSONArray tutorialsArray = mainObject.getJSONArray("tutorials");
            int length = tutorialsArray.length();
            // Every entry calls the same setters on one tutorial object in array order, each
            // passing freshly built section and unit lists; an empty array leaves these setters
            // uncalled.
            for (int i = 0; i < length; i++) {
                JSONObject tutorialsJson = tutorialsArray.getJSONObject(i);
                tutorial.setExitMode(com.quadavan.activity.JsonUtils.getInt(tutorialsJson, "exitMode"));
                tutorial.setExitTime(com.quadavan.activity.JsonUtils.getInt(tutorialsJson, "exitTime"));
                tutorial.setAllowSkipPosition(com.quadavan.activity.JsonUtils.getInt(tutorialsJson, "allowSkipPosition"));
                tutorial.setRoundedCorners(com.quadavan.activity.JsonUtils.getInt(tutorialsJson, "roundedCorners") == 1);
                tutorial.setType(com.quadavan.activity.JsonUtils.getInt(tutorialsJson, "type"));
                tutorial.setNumberOfButtons(com.quadavan.activity.JsonUtils.getInt(tutorialsJson, "NumberOfButtons"));
                tutorial.setPopOver(com.quadavan.activity.JsonUtils.getInt(tutorialsJson, "popOver") == 1);
                tutorial.setStartPosition(com.quadavan.activity.JsonUtils.getInt(tutorialsJson, "showSkipAfter"));
                tutorial.setStopPosition(com.quadavan.activity.JsonUtils.getInt(tutorialsJson, "buttonIndex"));
                tutorial.setSkipPosition(com.quadavan.activity.JsonUtils.getInt(tutorialsJson, "enableBtnVideo"));
                tutorial.setImageUrl(com.quadavan.activity.JsonUtils.getNonNullString(tutorialsJson, "videoImg"));
                tutorial.setTemplateName(com.quadavan.activity.JsonUtils.getNonNullString(tutorialsJson, "timerBGColor"));
                tutorial.setActivityTitle(com.quadavan.activity.JsonUtils.getNonNullString(tutorialsJson, "timerTextColor"));
                // The section and tutorialUnits arrays are both required in each entry;
                // getJSONArray throws when either is missing.
                parseSections(tutorialsJson.getJSONArray("section"), tutorial);
                parseUnits(tutorialsJson.getJSONArray("tutorialUnits"), tutorial);
            }
        }
        return tutorial;
    }

    /**
     * Only a failing getJSONObject skips an entry, so elements [{...}, 5] give one coach mark.
     * Errors inside parseElement are caught there, so a partly filled element is still added.
     */
    private void parseElements(JSONArray elementsJSON, Tutorial tutorial) {
        List<CoachMark> elements = new ArrayList<>();
        int length = elementsJSON.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject elementJSON = elementsJSON.getJSONObject(i);
                CoachMark element = new CoachMark();
                parseElement(elementJSON,element);
                elements.add(element);
            } catch (JSONException e) {
            }
        }
        tutorial.setCoachMarks(elements);
    }

    /**
     * Fields are set in order until the first JSONException, so a missing description leaves both
     * description and footer unset while the earlier fields stay.
     */
    private void parseElement(JSONObject mainObject,CoachMark element) {
        BKUtilLogger.showDebugLog("bk_test", "23 parse tutorial elements here ----------------" + mainObject);
        try {
            element.setTargetId(com.quadavan.activity.JsonUtils.getNonNullString(mainObject, "target_id"));
            element.setBorderColor(com.quadavan.activity.JsonUtils.getNonNullString(mainObject, "borderColor"));
            element.setPosition(com.quadavan.activity.JsonUtils.getInt(mainObject, "position"));
            element.setBgImage(com.quadavan.activity.JsonUtils.getNonNullString(mainObject, "bgImage"));
            element.setScaleType(com.quadavan.activity.JsonUtils.getInt(mainObject, "scaleType"));
            JSONObject descriptionJson = mainObject.getJSONObject("description");
            element.setDescription(parseDescription(descriptionJson));
            JSONObject footerJson = mainObject.getJSONObject("footer");
            element.setFooter(parseFooter(footerJson));
        } catch (JSONException e) {

            }

        }

    /**
     * A null array yields an empty list. A button missing its fontStyle array, or failing any
     * other read, is dropped whole rather than added partly filled.
     */
    private List<CoachMarkFooterButton> parseFooterButtons(JSONArray array) {
        BKUtilLogger.showDebugLog("bk_test", "parseTutorialElementFooterButtons ----------------" + array);
        List<CoachMarkFooterButton> buttons = new ArrayList<>();
        int length = array == null ? 0 : array.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                CoachMarkFooterButton button = new CoachMarkFooterButton();
                button.setType(com.quadavan.activity.JsonUtils.getNonNullString(jsonObject, "type"));
                button.setText(com.quadavan.activity.JsonUtils.getNonNullString(jsonObject, "text"));
                button.setBgColor(com.quadavan.activity.JsonUtils.getNonNullString(jsonObject, "bgColor"));
                button.setOpacity(com.quadavan.activity.JsonUtils.getDouble(jsonObject, "opacity"));
                button.setFontSize(com.quadavan.activity.JsonUtils.getInt(jsonObject, "fontSize"));
                button.setFontColor(com.quadavan.activity.JsonUtils.getNonNullString(jsonObject, "fontColor"));
                List<String> fontStyleList = new ArrayList<>();
                JSONArray fontStyle = jsonObject.getJSONArray("fontStyle");
                for (int j = 0; j < fontStyle.length(); j++) {
                    fontStyleList.add(fontStyle.getString(j));
                }
                button.setFontStyle(fontStyleList);
                button.setFontName(com.quadavan.activity.JsonUtils.getNonNullString(jsonObject, "fontName"));
                int actionType = com.quadavan.activity.JsonUtils.getInt(jsonObject, "actionType");
                button.setActionType(actionType);
                // actionType 6 gets no action URL. Any other type tries android_url, then
                // android_key_value, then key_value, keeping the first non-empty one; for example,
                // an empty android_url and an android_key_value of "abc" give "abc". If all are
                // empty, the key_value result is stored as it is.
                if (actionType != 6) {
                    String androidUrl = com.quadavan.activity.JsonUtils.getNonNullString(jsonObject, "android_url");
                    if (TextUtils.isEmpty(androidUrl)) {
                        androidUrl = com.quadavan.activity.JsonUtils.getString(jsonObject, "android_key_value");
                    }
                    if (TextUtils.isEmpty(androidUrl)) {
                        androidUrl = com.quadavan.activity.JsonUtils.getString(jsonObject, "key_value");
                    }
                    button.setActionUrl(androidUrl);
                }
                buttons.add(button);
            } catch (JSONException e) {
            }
        }
        return buttons;
    }

    /**
     * Declares JSONException and catches nothing, so a failing read here aborts parseUnits and
     * with it the whole parse.
     */
    private void parseUnit(JSONObject unitJson, TutorialUnit tutorialUnit) throws JSONException {
        tutorialUnit.setIndex(com.quadavan.activity.JsonUtils.getInt(unitJson, "index"));
        tutorialUnit.setUnitId(com.quadavan.activity.JsonUtils.getNonNullString(unitJson, "unitID"));
        tutorialUnit.setType(com.quadavan.activity.JsonUtils.getInt(unitJson, "type"));
        tutorialUnit.setImageName(com.quadavan.activity.JsonUtils.getNonNullString(unitJson, "imageName"));
        tutorialUnit.setImageUrl(com.quadavan.activity.JsonUtils.getNonNullString(unitJson, "imageUrl"));
        tutorialUnit.setGif(com.quadavan.activity.JsonUtils.getBoolean(unitJson, "isGif"));
        tutorialUnit.setVideoUrl(com.quadavan.activity.JsonUtils.getNonNullString(unitJson, "videoUrl"));
        tutorialUnit.setRepeatVideo(com.quadavan.activity.JsonUtils.getInt(unitJson, "repeatVideo"));
        tutorialUnit.setTimerBgColor(com.quadavan.activity.JsonUtils.getNonNullString(unitJson, "timerBGColor"));
        tutorialUnit.setShowVideoDuration(com.quadavan.activity.JsonUtils.getInt(unitJson, "showVideoDuration"));
        tutorialUnit.setTimerTextColor(com.quadavan.activity.JsonUtils.getNonNullString(unitJson, "timerTextColor"));
    }

    /**
     * Catches and prints its own JSONException, leaving the section with the fields set before the
     * failure.
     */
    private void parseSection(JSONObject jsonSection, TutorialSection section) {
        BKUtilLogger.showDebugLog("bk_test", "section object---------"+jsonSection);
        try {
            section.setPosition(com.quadavan.activity.JsonUtils.getInt(jsonSection, "position"));
            section.setElementId(com.quadavan.activity.JsonUtils.getNonNullString(jsonSection, "elementId"));
            section.setLinkType(com.quadavan.activity.JsonUtils.getNonNullString(jsonSection, "link-type"));
            section.setFontColor(com.quadavan.activity.JsonUtils.getNonNullString(jsonSection, "fontColor"));
            section.setBold(com.quadavan.activity.JsonUtils.getInt(jsonSection, "bold"));
            section.setTitle(com.quadavan.activity.JsonUtils.getNonNullString(jsonSection, "title"));
            // This key uses a hyphen, android-url, unlike the android_url of footer buttons; when
            // it is empty, android_key_value is used instead.
            String androidUrl = com.quadavan.activity.JsonUtils.getNonNullString(jsonSection, "android-url");
            if (TextUtils.isEmpty(androidUrl)) {
                androidUrl = com.quadavan.activity.JsonUtils.getString(jsonSection, "android_key_value");
            }
            section.setAndroidUrl(androidUrl);
            section.setUnderline(com.quadavan.activity.JsonUtils.getInt(jsonSection, "underline"));
            section.setItalic(com.quadavan.activity.JsonUtils.getInt(jsonSection, "italic"));
            section.setBackgroundColor(com.quadavan.activity.JsonUtils.getNonNullString(jsonSection, "backgroundColor"));
            section.setRoundedCorners(com.quadavan.activity.JsonUtils.getInt(jsonSection, "roundedCorners"));
            section.setFontSize(com.quadavan.activity.JsonUtils.getInt(jsonSection, "fontSize"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
