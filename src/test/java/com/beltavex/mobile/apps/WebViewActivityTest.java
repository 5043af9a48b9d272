/*
 * Opens the web page screen with a header, two tab titles and two URLs paired with them by index,
 * then checks the tabs, the first page load and the back button. Each tab is a WebPageFragment
 * whose WebView loads its URL. Robolectric's shadow records the last URL loaded, so the check
 * needs no network.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pagesOpenInTabsAndBackLeavesThem() throws Exception {
        LegacyTestSupport.startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("HEADER", "About us")
                .putStringArrayListExtra("TAB", new ArrayList<>(Arrays.asList("Company", "Terms")))
                .putStringArrayListExtra("URL", new ArrayList<>(Arrays.asList("https://help.example/company", "https://help.example/terms")));
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().visible().get();
        // The first fragment and its WebView are created asynchronously after visible(), so both
        // must exist before the check.
        LegacyTestSupport.waitFor(() -> screen.pagerAdapter.getFragment(0) != null
                && ((WebPageFragment) screen.pagerAdapter.getFragment(0)).webView != null);

        assertEquals(2, screen.tabLayout.getTabCount());
        // The next button stays hidden on this screen.
        assertEquals(View.GONE, screen.nextButton.getVisibility());
        assertEquals("https://help.example/company",
                shadowOf(((WebPageFragment) screen.pagerAdapter.getFragment(0)).webView).getLastLoadedUrl());

        screen.tabLayout.getTabAt(1).select();
        // Selecting the tab moves the pager to page 1.
        assertEquals(1, screen.viewPager.getCurrentItem());
        LegacyTestSupport.waitFor(() -> screen.pagerAdapter.getFragment(1) != null);
        // Back from the second tab finishes the screen instead of returning to the first tab.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
