/*
 * Shows one or more web pages in a ViewPager, one per entry of the launching intent's "URL" list,
 * with titles from the "TAB" list shown as tabs only when there are two or more pages. initView
 * builds the toolbar title from the "HEADER" extra, decides whether the next button is shown,
 * sends a ProspectService request when the network is available, then wires up the pager, tabs and
 * listeners. Back presses first step back through the current page's WebView history before
 * leaving the screen. A RESULT_OK from request code 546 finishes this screen as well.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.content.IntentFilter;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

public class WebViewActivity extends BaseActivity {

    TabLayout tabLayout;

    ViewPager viewPager;

    TabPagerAdapter pagerAdapter;

    /**
     * Both lists are replaced in initView by the intent's string lists; urls must be non-null
     * there because its size drives the pager and the tabs.
     */
    ArrayList urls = new ArrayList<>();

    private ArrayList tabTitles = new ArrayList<>();

    private ActivityReceiver receiver;

    Button nextButton;

    @Override
    public void initView() {
        contentView = layoutInflater.inflate(R.layout.layout_webview_pager, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("WebViewScreen");
        urls = new ArrayList();
        tabTitles = new ArrayList();
        context = this;
        setupScreen();

        // Lock the drawer closed
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        receiver = new ActivityReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(receiver, intentFilter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The "HEADER" extra is required; it becomes the sans-serif toolbar title and also decides
        // the next button and the options menu.
        SpannableString s = new SpannableString(getIntent().getExtras().getString("HEADER"));
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        // initializing next Button
        nextButton = (Button) findViewById(R.id.next);

        // Setting padding and text size
        nextButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        nextButton.setTextSize(buttonTextSize);

        // The next button shows only when the header matches R.string.why_choose_act and "From" is
        // not NEWUSERDASHBOARD, both compared ignoring case; in that case "From" must be present
        // as well.
        if (getIntent().getExtras().getString("HEADER").equalsIgnoreCase(getResources().getString(R.string.why_choose_act))) {
            if (getIntent().getExtras().getString("From").equalsIgnoreCase("NEWUSERDASHBOARD")) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
        } else {
            nextButton.setVisibility(View.GONE);
        }

        nextButton.setOnClickListener(new NextButtonClickListener(this));

        // Sends the ProspectService request, or shows the no-network dialog, before the pager is
        // built.
        loadContent();

        viewPager = (ViewPager) contentView.findViewById(R.id.pager);
        tabLayout = (TabLayout) contentView.findViewById(R.id.tabLayout);

        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());

        tabTitles = getIntent().getStringArrayListExtra("TAB");
        urls = getIntent().getStringArrayListExtra("URL");

        // The offscreen limit equals the number of URLs, so every page stays alive and switching
        // tabs does not rebuild the pages.
        viewPager.setOffscreenPageLimit(urls.size());
        viewPager.setAdapter(pagerAdapter);
        
        // With 0 or 1 URL the tab strip is hidden; 2 or 3 give fixed tabs and 4 or more give
        // scrollable ones, e.g. 5 URLs produce 5 scrollable tabs, one per title in "TAB".
        if (urls.size() > 1) {
            for (String iterator : (ArrayList<String>) tabTitles) {
                tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(iterator)));
            }

            if (urls.size() > 3) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            } else {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new com.google.android.material.tabs.TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabSelectedListener(this));
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        // The tab strip's height is taken from getTabHeight rather than from the layout.
        tabLayout.getLayoutParams().height = getTabHeight();

        tabLayout.setOnTabSelectedListener(new PagerTabSelectedListener(this, viewPager));

        // Selecting the first tab explicitly runs the tab-selected listener for page 0 once setup
        // is done.
        if (urls.size() > 0) {
            if (tabLayout.getTabCount() > 0) {
                tabLayout.getTabAt(0).select();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The appversion menu is inflated only when the header matches R.string.about_act;
        // returning true still lets the options menu show for other headers.
        if (getIntent().getExtras().getString("HEADER").equalsIgnoreCase(getResources().getString(R.string.about_act))) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.appversion, menu);
        }
        return true;
    }

    public void loadContent() {
        NetworkChecker networkChecker = new NetworkChecker();
        // A request is sent only when NetworkChecker reports a connection; otherwise the dialog is
        // shown with false passed to showNoNetworkDialog.
        if (networkChecker.isNetworkAvailable(context)) {
            new ProspectService().sendRequest(this, this);
        } else {
            alertDialogHelper.showNoNetworkDialog(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the activity started with request code 546 returns RESULT_OK, this screen finishes
        // too; any other result keeps it open.
        if (requestCode == 546) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment for the current pager position is looked up through the adapter; if its
        // WebView has history, back goes to the previous page, otherwise the activity handles back
        // normally.
        WebPageFragment fragment = (WebPageFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            if (!fragment.webView.canGoBack()) {
                super.onBackPressed();
            } else {
                fragment.webView.goBack();
            }
        }
    }

    /**
     * Neither web callback does anything here, so the ProspectService response or error has no
     * effect on this screen.
     */
    @Override
    public void onWebResponse(ServiceResponse response, WebServiceType serviceName) {

    }

    @Override
    public void onWebError(WebServiceType serviceType) {

    }
}
