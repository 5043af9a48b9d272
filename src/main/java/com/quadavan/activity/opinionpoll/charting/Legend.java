/*
 * A single flag, on by default, that callers can set and read.
 */
package com.quadavan.activity.opinionpoll.charting;

/** The legend of a chart (the screens draw their own, so it is only switched). */
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
