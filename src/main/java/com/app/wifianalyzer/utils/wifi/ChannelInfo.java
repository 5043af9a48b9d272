/*
 * Converts between channel numbers and frequencies in MHz, and describes the span one transmission
 * covers. The number comes from the primary frequency, while the span is measured around the
 * centre frequency. A 40 MHz signal on channel 36 centred at 5190 therefore spans 5170 to 5210.
 * ChannelRating compares these spans, and the graph draws them in channel units.
 */
package com.app.wifianalyzer.utils.wifi;

/**
 * A Wi-Fi channel: its number, the bandwidth used on it and the edges of the band it covers,
 * expressed in channel units (5 MHz a step) for the channel graph.
 */
public class ChannelInfo {
    private final int number;
    private final int frequency;
    private final int centerFrequency;
    private final int bandwidth;

    public ChannelInfo(int frequency, int centerFrequency, int bandwidth) {
        this.frequency = frequency;
        // A centre of 0 or less falls back to the primary frequency, which fits a plain 20 MHz
        // channel.
        this.centerFrequency = centerFrequency > 0 ? centerFrequency : frequency;
        this.bandwidth = bandwidth;
        this.number = toChannel(frequency);
    }

    public static int toChannel(int frequency) {
        if (frequency == 2484)
            return 14;
        // Examples: 2437 gives (2437 - 2407) / 5 = 6 and 5180 gives 36. 2484 is channel 14, and
        // anything outside both ranges gives 0.
        if (frequency >= 2412 && frequency < 2484)
            return (frequency - 2407) / 5;
        if (frequency >= 5000 && frequency < 5900)
            return (frequency - 5000) / 5;
        return 0;
    }

    /**
     * Inverse of toChannel: 6 gives 2437 and 36 gives 5180. Any number above 14 is taken as a 5
     * GHz channel.
     */
    public static int toFrequency(int channel) {
        if (channel == 14)
            return 2484;
        if (channel < 14)
            return 2407 + channel * 5;
        return 5000 + channel * 5;
    }

    public int getNumber() {
        return number;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getBandwidth() {
        return bandwidth;
    }

    /** Lowest and highest frequency (MHz) the signal spreads over. */
    public int getStartFrequency() {
        return centerFrequency - bandwidth / 2;
    }

    public int getEndFrequency() {
        return centerFrequency + bandwidth / 2;
    }

    /** Bottom and top left corners of the graph's trapezoid, in channel units. */
    public double[] getStartFrequencies() {
        // A 20 MHz signal on channel 6 spans 2427 to 2447, which is 4.0 to 8.0 in channel units.
        // Its corners are then {4, 5} here and {7, 8} at the end.
        double start = toChannelUnits(getStartFrequency());
        return new double[]{start, start + 1};
    }

    /** Top and bottom right corners of the graph's trapezoid, in channel units. */
    public double[] getEndFrequencies() {
        double end = toChannelUnits(getEndFrequency());
        return new double[]{end - 1, end};
    }

    private double toChannelUnits(int mhz) {
        // Below 3000 MHz the 2.4 GHz base 2407 is used, otherwise 5000, the same bases as
        // toChannel.
        return mhz < 3000 ? (mhz - 2407) / 5.0 : (mhz - 5000) / 5.0;
    }
}
