/*
 * Holds one tutorial's settings as a plain Serializable bean: display text, timing, start, stop
 * and skip slide positions, screen and slide counts, image and base URLs, custom parameters, and
 * lists of sections, units and coach marks. Accessors store and return fields directly, with no
 * checks, conversions or derived values, so whatever a caller stores is what it reads back. Java
 * serialization of an instance succeeds only if every object it refers to is serializable as well.
 */
package com.quadavan.activity.tutorials;

import com.quadavan.activity.tutorials.coachmarks.pojo.CoachMark;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Tutorial implements Serializable {

    /**
     * Title and subtitle start as empty strings, so they read as "" rather than null until a
     * setter stores something else.
     */
    private String title = "";
    private String subtitle = "";
    private int type;
    private int duration;
    private boolean popOver;
    private int exitMode;
    private int exitTime;
    private int allowSkipPosition;
    private int stopPosition;
    private int startPosition;
    private int skipPosition;
    /**
     * Both times default to 0, which is what getStartTime and getEndTime return when they were
     * never set.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Object fields other than title and subtitle start as null, so getters such as getImageUrl,
     * getSections or getCoachMarks return null until the matching setter runs, and callers must
     * check before using them.
     */
    private String imageUrl;
    private int numberOfButtons;
    private int maxSlideIndex;
    private int totalScreenCount;
    private boolean roundedCorners;
    private String baseUrl;
    /**
     * Lists are held by reference: each setter stores the caller's own list and each getter
     * returns that same list, so a change made through either side is seen by the other.
     */
    private List<TutorialSection> sections;
    private List<TutorialUnit> tutorialUnits;
    /**
     * Values may be any objects, but serializing the tutorial needs the map and every value in it
     * to be serializable.
     */
    private Map<String, Object> customParams;
    private int unitCount;
    private List<CoachMark> coachMarks;
    private int delay;
    private String templateName;
    private String activityTitle;


    /**
     * Stores the given map itself, so later changes to it by the caller show up in
     * getCustomParams.
     */
    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public void setAllowSkipPosition(int allowSkipPosition) {
        this.allowSkipPosition = allowSkipPosition;
    }

    public void setStopPosition(int stopPosition) {
        this.stopPosition = stopPosition;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setExitTime(int exitTime) {
        this.exitTime = exitTime;
    }

    public void setMaxSlideIndex(int maxSlideIndex) {
        this.maxSlideIndex = maxSlideIndex;
    }

    public void setNumberOfButtons(int numberOfButtons) {
        this.numberOfButtons = numberOfButtons;
    }

    public int getSkipPosition() {
        return skipPosition;
    }

    public int getExitMode() {
        return exitMode;
    }

    public void setUnitCount(int unitCount) {
        this.unitCount = unitCount;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public int getMaxSlideIndex() {
        return maxSlideIndex;
    }

    public List<TutorialSection> getSections() {
        return sections;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getTotalScreenCount() {
        return totalScreenCount;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Prints only part of the state under the label BKTutorial: type, pop-over flag, exit mode and
     * time, allow-skip position, button count, corner style, base URL, and the section and unit
     * lists through their own toString. Title, subtitle, times, start, stop and skip positions,
     * custom parameters and coach marks are left out.
     */
    @Override
    public String toString() {
        return "BKTutorial{" +
                "type=" + type +
                ", popOver=" + popOver +
                ", exitMode=" + exitMode +
                ", exitTime=" + exitTime +
                ", allowSkipPosition=" + allowSkipPosition +
                ", numberOfButtons=" + numberOfButtons +
                ", roundedCorners=" + roundedCorners +
                ", baseUrl='" + baseUrl + '\'' +
                ", sections=" + sections +
                ", tutorialUnits=" + tutorialUnits +
                '}';
    }

    public int getUnitCount() {
        return unitCount;
    }

    public List<TutorialUnit> getTutorialUnits() {
        return tutorialUnits;
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isPopOver() {
        return popOver;
    }

    public boolean isRoundedCorners() {
        return roundedCorners;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
    }

    public int getAllowSkipPosition() {
        return allowSkipPosition;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * No setter here checks its argument, so negative or out-of-range positions are stored as
     * given.
     */
    public void setSkipPosition(int skipPosition) {
        this.skipPosition = skipPosition;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<CoachMark> getCoachMarks() {
        return coachMarks;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setTotalScreenCount(int totalScreenCount) {
        this.totalScreenCount = totalScreenCount;
    }

    public int getExitTime() {
        return exitTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStopPosition() {
        return stopPosition;
    }

    public void setExitMode(int exitMode) {
        this.exitMode = exitMode;
    }

    public void setPopOver(boolean popOver) {
        this.popOver = popOver;
    }

    public void setSections(List<TutorialSection> sections) {
        this.sections = sections;
    }

    public void setTutorialUnits(List<TutorialUnit> tutorialUnits) {
        this.tutorialUnits = tutorialUnits;
    }

    public void setCoachMarks(List<CoachMark> coachMarks) {
        this.coachMarks = coachMarks;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
