/*
 * Shows the dashboard help layout in the base screen's content area under the dash_help_title
 * title.
 */
package com.beltavex.mobile.apps;

/** The help screen a new user sees once, opened from the new-user dashboard. */
public class HelpScreen extends BaseActivity {

    @Override
    public void onCreateContent() {
        contentView = layoutInflater.inflate(R.layout.help_screen_dash, null);
        contentContainer.addView(contentView);
        // The action bar is used without a null check, so the base screen must supply one.
        getSupportActionBar().setTitle(R.string.dash_help_title);
    }
}
