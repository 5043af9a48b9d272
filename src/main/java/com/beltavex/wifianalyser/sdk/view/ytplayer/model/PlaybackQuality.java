/*
 * Playback quality levels, ordered from small up to the highest available.
 */
package com.beltavex.wifianalyser.sdk.view.ytplayer.model;

public enum PlaybackQuality {
    small,
    medium,
    large,
    /**
     * 720p.
     */
    hd720,
    /**
     * 1080p.
     */
    hd1080,
    /**
     * Highest Available.
     */
    highres
}
