/*
 * Mutable tip bean; a new one has a null message and counts as a good sign until setWarning(true)
 * is called.
 */
package com.app.wifianalyzer.models;

/**
 * One tip shown on the recommendation screen: a message, flagged as a warning or as a good sign.
 */
public class Suggestion {
    private String message;
    private boolean warning;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }
}
