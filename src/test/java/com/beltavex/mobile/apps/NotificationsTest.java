/*
 * Checks that the existing-customer home menu opens the notification screen and that its two tabs
 * fill from the stub backend. The helper reads the first row of a tab's list, so a test can poll
 * until content arrives.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.notifications.NotificationActivity;
import com.beltavex.mobile.apps.notifications.NotificationPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.backend();
        CoreTestSupport.signInAsha();
    }

    private static String firstTitle(NotificationActivity screen, int tab) {
        NotificationPagerAdapter pager = (NotificationPagerAdapter) ((androidx.viewpager.widget.ViewPager)
                screen.findViewById(R.id.notificationPager)).getAdapter();
        // A page's fragment has no view until the pager creates it, so an empty title is returned
        // instead of failing. The same happens for a list with no rows yet, which lets waitUntil
        // keep polling.
        View page = pager.getFragment(tab).getView();
        if (page == null) {
            return "";
        }
        LinearLayout list = page.findViewById(R.id.notification_list);
        return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0)).getText().toString();
    }

    @Test
    public void homeMenuOpensNotificationsInTwoTabs() throws Exception {
        NewExistingUserHomeScreen home = Robolectric.buildActivity(NewExistingUserHomeScreen.class).setup().get();
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_notifications));
        Intent next = CoreTestSupport.nextActivity(home);
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
        com.google.android.material.tabs.TabLayout tabs = screen.findViewById(R.id.tabLayout1);
        assertEquals("Transactional", tabs.getTabAt(0).getText().toString());
        assertEquals("Promotional", tabs.getTabAt(1).getText().toString());
        CoreTestSupport.waitUntil("the notifications", () -> firstTitle(screen, 0).equals("Bill generated"));
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.notificationPager)).setCurrentItem(1);
        CoreTestSupport.waitUntil("the promotions", () -> firstTitle(screen, 1).equals("Upgrade to 300 Mbps"));
    }
}
