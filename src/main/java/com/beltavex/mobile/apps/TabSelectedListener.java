/*
 * Sends one analytics event each time a tab of WebViewActivity is selected, labelled with the
 * tab's zero-based position as text. Unselect and reselect send nothing.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.utility.Analytics;
import com.google.android.material.tabs.TabLayout;

/** Records which page of the web screen the user opens. */
class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    final WebViewActivity screen;

    TabSelectedListener(WebViewActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // For example, choosing the third tab sends the label "2".
        Analytics.trackEvent("WebViewTab", "OpenTab", String.valueOf(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
