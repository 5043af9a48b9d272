package com.quadavan.activity.ratings.views;

/**
 * Callback for a toggle event.
 */
public interface ToggleListener {
    /**
     * isDeselect is true when the toggle turns the selection off.
     */
    void onToggled(boolean isDeselect);
}
