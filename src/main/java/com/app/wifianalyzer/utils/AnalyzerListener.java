/*
 * Listener contract between the scanner, its dialogs and the screens.
 */
package com.app.wifianalyzer.utils;

/**
 * Callbacks of the analyser's scanner and dialogs.
 */
public interface AnalyzerListener {

    /** What a dismissed dialog was about. */
    enum DialogType {
        NO_SELECTED_MODEL,
        CHANGED_SELECTED_MODEL,
        CHANGED_CONNECTED_MODEL
    }

    /** A scan finished; WifiUtils holds the new networks. */
    void onNetworksUpdated();

    /**
     * Empty default, so a listener needs to implement only onNetworksUpdated.
     */
    default void onDialogDismiss(DialogType model) {
    }
}
