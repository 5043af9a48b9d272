/*
 * Serializable holder for one tutorial screen, filled by TutorialParser.parseUnit from one
 * tutorialUnits entry and read through getters. Its media is described by an image name and URL, a
 * video URL and a gif flag, with timer colours and video counters kept as the strings and ints
 * read from JSON.
 */
package com.quadavan.activity.tutorials;

import java.io.Serializable;

public class TutorialUnit implements Serializable {
    /**
     * Taken from the unitID key, spelled with a capital ID.
     */
    private String unitId;
    private int index;
    private int type;
    private String imageName;
    private String imageUrl;
    private String videoUrl;
    /**
     * Read with getBoolean from the isGif key, unlike the int flags used elsewhere.
     */
    private boolean gif;
    private int repeatVideo;
    private String timerBgColor;
    private String timerTextColor;
    private int showVideoDuration;

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public void setRepeatVideo(int repeatVideo) {
        this.repeatVideo = repeatVideo;
    }

    public void setTimerBgColor(String timerBgColor) {
        this.timerBgColor = timerBgColor;
    }

    public void setTimerTextColor(String timerTextColor) {
        this.timerTextColor = timerTextColor;
    }

    public String getTimerBgColor() {
        return timerBgColor;
    }

    public String getTimerTextColor() {
        return timerTextColor;
    }

    public int getType() {
        return type;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isGif() {
        return gif;
    }

    /**
     * Prints only the id, index, type, image name and video URL; the image URL, the timer colours
     * and the video counters are left out.
     */
    @Override
    public String toString() {
        return "BKTutorialUnit{" +
                "unitId='" + unitId + '\'' +
                ", index=" + index +
                ", type=" + type +
                ", imageName='" + imageName + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setShowVideoDuration(int showVideoDuration) {
        this.showVideoDuration = showVideoDuration;
    }

    public int getShowVideoDuration() {
        return showVideoDuration;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getRepeatVideo() {
        return repeatVideo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
