/*
 * Listener that a tutorial screen calls as it moves through its lifecycle: shown, page changes,
 * duration and event reports, button clicks, timeout and dismissal.
 */
package com.quadavan.activity.tutorials;

/**
 * Callbacks for the events of a tutorial as it is shown, paged through and closed.
 */
public interface TutorialVideoCallback {

    void onShown();

    void onPageChanged(int page);

    void onDurationUpdated(long duration);

    void onEventReported(String event, String elementId);

    void onDismissed();

    void onButtonClicked(int clickedIndex);

    void onTimeout(long timeout);
}
