/*
 * A mutable settings holder whose values start as autoplay 0, volume 100 and quality large until
 * the setters change them.
 */
package com.beltavex.wifianalyser.sdk.view.ytplayer.model;

/** Player settings of a help video: autoplay, volume and quality. */
public class YTParams {
    /**
     * Stored as an int rather than a boolean, and 0 by default.
     */
    private int autoplay;
    private int volume = 100;
    private PlaybackQuality playbackQuality = PlaybackQuality.large;

    public int getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(int autoplay) {
        this.autoplay = autoplay;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public PlaybackQuality getPlaybackQuality() {
        return playbackQuality;
    }

    public void setPlaybackQuality(PlaybackQuality playbackQuality) {
        this.playbackQuality = playbackQuality;
    }
}
