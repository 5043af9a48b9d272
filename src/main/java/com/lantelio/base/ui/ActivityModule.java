/*
 * Holds one BaseActivity and hands it out either as a BaseActivity or as an AppCompatActivity,
 * which is the same object under a wider type.
 */
package com.lantelio.base.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelio.base.ui.base.BaseActivity;

public class ActivityModule {
    private BaseActivity activity;

    public ActivityModule(BaseActivity activity) {
        this.activity = activity;
    }

    public BaseActivity activity() {
        return activity;
    }

    public AppCompatActivity appCompatActivity() {
        return activity;
    }
}
