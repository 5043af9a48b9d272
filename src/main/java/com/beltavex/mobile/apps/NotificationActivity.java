/*
 * Shows notifications in two tabs, Transactional at position 0 and Promotional at position 1, with
 * the pages supplied by NotificationPagerAdapter. setupContent builds the tabs and pager, then
 * fetches the pending notification type if one is set, or the default type. onResponse fills both
 * fragments from a WS_NOTIFICATION reply, and clears only the visible page after a
 * WS_DELETE_NOTIFICATION. Fragments are looked up by adapter position, so the tab order and the
 * adapter positions must stay aligned.
 */
package com.beltavex.mobile.apps;

import com.google.android.material.tabs.TabLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.ViewGroup.LayoutParams;

import com.beltavex.mobile.apps.custom.CustomViewPager;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UserDetails;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class NotificationActivity extends BaseActivity {

    TabLayout tabLayout;
    CustomViewPager viewPager;
    NotificationPagerAdapter pagerAdapter;

    @Override
    public void setupContent() {
        contentView = layoutInflater.inflate(R.layout.notifications, null);
        contentFrame.addView(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("NotificationScreen");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (h() != null) {
            h().b(true);
            h().a(true);
        }
        SpannableString s = new SpannableString("Notifications");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        h().a(s);
        h().a(R.drawable.back_button);
        currentActivity = this;
        // The launching intent must carry extras holding a serializable UserDetails.
        userDetails = (UserDetails) getIntent().getExtras().getSerializable("UserDetails");
        tabLayout = (TabLayout) contentView.findViewById(R.id.tabLayout1);
        tabLayout.a(tabLayout.a().a(
                createTabView("Transactional")));
        tabLayout.a(tabLayout.a().a(
                createTabView("Promotional")));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Given the tab count, which is 2 here, so the adapter creates one page for each tab.
        pagerAdapter = new NotificationPagerAdapter(
                NotificationActivity.this.f(), tabLayout.getTabCount());
        viewPager = (CustomViewPager) findViewById(R.id.notificationPager);
        // A limit of 3 covers both pages, so neither page's fragment is torn down when it goes off
        // screen, and onResponse can update both.
        viewPager.setOffscreenPageLimit(3);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }
        viewPager.a(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // A non-empty pendingNotificationType takes priority over defaultNotificationType.
        if (!TextUtils.isEmpty(pendingNotificationType))
            loadNotifications(pendingNotificationType);
        else
            loadNotifications(defaultNotificationType);
        tabLayout.setOnTabSelectedListener(new NotificationTabListener(this));
        tabLayout.getLayoutParams().height = getTabBarHeight();
        toolbar.setNavigationOnClickListener(new NotificationBackListener(this));
        tabLayout.setOnTabSelectedListener(new NotificationPageListener(this, viewPager));
        if (tabLayout != null && tabLayout.getTabCount() > 0) {
            tabLayout.a(0).e();
        }

    }

    /**
     * Fetches only when connected; otherwise nothing happens and no dialog is shown. The reply
     * goes to currentActivity cast to WebServiceClient, so currentActivity must be set before this
     * is called, as setupContent does.
     */
    public void loadNotifications(String notificationType) {
        if (new NetworkChecker().isConnected(currentActivity)) {
            new ProspectService().fetchNotifications(NotificationActivity.this,
                    notificationType, (WebServiceClient) currentActivity);
        }
    }

    @Override
    public void onFailure(WebServiceType serviceType) {
        dismissDialog();

    }

    @Override
    public void onResponse(ServiceResponse serviceResponse, WebServiceType serviceType) {

        switch (serviceType) {
            // On success, data is a list whose index 1 feeds the Transactional fragment and index
            // 0 the Promotional one, which is the reverse of the tab order. An error flag or null
            // data clears both lists instead.
            case WS_NOTIFICATION:
                dismissProgress();
                if (serviceResponse.statusCode == HttpURLConnection.HTTP_OK) {
                    TransactionalFragment f1 = (TransactionalFragment) pagerAdapter
                            .getFragment(0);
                    PromotionalFragment f2 = (PromotionalFragment) pagerAdapter
                            .getFragment(1);
                    if(!serviceResponse.isError && serviceResponse.data != null){
                        ArrayList notifications = (ArrayList) serviceResponse.data;
                        if (notifications != null) {
                            f1.setNotifications((ArrayList) notifications.get(1));
                            f2.setNotifications((ArrayList) notifications.get(0));
                        }
                    }

                    else{
                        f1.setNotifications(new ArrayList());
                        f2.setNotifications(new ArrayList());
                    }
                }
                else{
                    alertDialogHelper.showAlert(serviceResponse.message, "Alert", "OK", "");
                }
                break;
            // A successful delete clears only the page being shown: page 1 empties Promotional,
            // any other page empties Transactional. Nothing is fetched again.
            case WS_DELETE_NOTIFICATION:
                dismissProgress();
                if(serviceResponse.statusCode == HttpURLConnection.HTTP_OK){
                    TransactionalFragment f1 = (TransactionalFragment) pagerAdapter
                            .getFragment(0);
                    PromotionalFragment f2 = (PromotionalFragment) pagerAdapter
                            .getFragment(1);
                    if (!serviceResponse.isError) {
                        if (viewPager.getCurrentItem() == 1)
                            f2.setNotifications(new ArrayList());
                        else
                            f1.setNotifications(new ArrayList());
                    }
                    else{
                        alertDialogHelper.showAlert(serviceResponse.message, "Alert", "OK", "");
                    }
                }
                else{
                    alertDialogHelper.showAlert(serviceResponse.message, "Alert", "OK", "");
                }
                break;
        }
        // Runs after every case, including service types the switch does not handle.
        dismissProgress();
    }
}
