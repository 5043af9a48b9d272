/*
 * Defines three tutorial actions, each holding a distinct int code from 0 to 2.
 */
package com.quadavan.activity.tutorials;

public enum TutorialAction {
    next(0),
    prev(1),
    skip(2);

    private final int code;

    TutorialAction(int code) {
        this.code = code;
    }

}
