/*
 * Listener with two no-argument callbacks, one for showing and one for dismissing.
 */
package com.quadavan.activity.tutorials;

public interface TutorialListener {
    void onShow();

    void onDismiss();
}
