/*
 * Lists the 20 MHz channels rated in each band. For one channel it collects the access points
 * whose span overlaps it and turns their count into stars. WifiUtils.getChannelRatings builds one
 * per channel and feeds it the scanned networks.
 */
package com.app.wifianalyzer.utils.wifi;

import com.app.wifianalyzer.models.AccessPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Rating of one 20 MHz channel: the scanned networks whose band overlaps it, and 0 to 5 stars,
 * one star fewer for each of them.
 */
public class ChannelRating {
    public static final int[] CHANNELS_2GHZ = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    public static final int[] CHANNELS_5GHZ = {36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112,
            116, 120, 124, 128, 132, 136, 140, 144, 149, 153, 157, 161, 165};
    public static final int MAX_RATING = 5;

    private final ChannelInfo channel;
    private final List<AccessPoint> accessPoints = new ArrayList<>();

    public ChannelRating(int channelNumber) {
        // A centre of 0 makes ChannelInfo use the channel's own frequency, and 20 MHz is the fixed
        // width that is rated.
        this.channel = new ChannelInfo(ChannelInfo.toFrequency(channelNumber), 0, 20);
    }

    /** Counts the access point when its band overlaps this channel. */
    public void add(AccessPoint accessPoint) {
        ChannelInfo other = accessPoint.getChannel();
        // Strict comparisons mean spans that only touch do not overlap. Channel 1 (2402 to 2422)
        // ignores a 20 MHz network on channel 6 (2427 to 2447) but counts one on channel 3 (2412
        // to 2432).
        if (other.getStartFrequency() < channel.getEndFrequency()
                && other.getEndFrequency() > channel.getStartFrequency())
            accessPoints.add(accessPoint);
    }

    public ChannelInfo getChannel() {
        return channel;
    }

    public List<AccessPoint> getAccessPoints() {
        return accessPoints;
    }

    public int getRating() {
        // Three networks give 2 stars. Five or more give 0, never a negative rating.
        return Math.max(0, MAX_RATING - accessPoints.size());
    }
}
