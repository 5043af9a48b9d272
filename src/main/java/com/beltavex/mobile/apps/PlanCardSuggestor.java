/*
 * Shows plan suggestions for a usage total. setUpScreen reads the city, usage category and TotalGB
 * from the extras, adds the formatted total to the header, and starts loadRecommendations, which
 * calls ProspectService.getSuggestedPlans on a background thread. An ActivityReceiver is
 * registered during setup and unregistered in onDestroy. When a child screen returns RESULT_OK for
 * the expected request code, this screen passes RESULT_OK up and finishes.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.model.UsageCategory;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.ProspectService;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

/**
 * Suggests plans for the total usage passed in the intent extras.
 */
public class PlanCardSuggestor extends BaseActivity {

    ListView planListView;
    private TextView recommendText;
    private TextView headerText;
    ArrayList items = new ArrayList();
    UsageCategory usageCategory;
    CityInfo city;
    /**
     * Created and registered in setUpScreen; onDestroy unregisters it.
     */
    ActivityReceiver receiver;

    @Override
    public void setUpScreen() {

        contentView=inflater.inflate(R.layout.plancard_suggestor, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("AnotherPaymentScreen");
        city=(CityInfo) getIntent().getExtras().getSerializable("CityName");
        usageCategory=(UsageCategory)getIntent().getExtras().getSerializable("UsageCategory");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if(h()!=null){
            h().b(true);
            h().a(true);
        }
        // The receiver listens for the activity action; registering here and unregistering in
        // onDestroy ties it to this screen's lifetime.
        receiver = new ActivityReceiver( PlanCardSuggestor.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beltavex.mobile.app.activity");
        registerReceiver(receiver, filter);

        //Title
        SpannableString s = new SpannableString("Plan Suggestor");
        s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        h().a(s);
        h().a(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlanCardSuggestor.this.finish();
            }
        });

        headerText = (TextView) contentView.findViewById(R.id.header);
        recommendText = (TextView) contentView.findViewById(R.id.recommend);
        planListView = (ListView) contentView.findViewById(R.id.listview);

        // Appends to the layout's existing header text: a header of "Total" with TotalGB 2.5
        // becomes "Total " plus the formatted value plus " GB". A missing TotalGB reads as 0.0.
        headerText.setText(headerText.getText()+" "+decimalFormat.format(getIntent().getExtras().getDouble("TotalGB"))+" GB");

        // Runs before the margins are set, and its work happens off the UI thread.
        loadRecommendations();


        //margins
        ((LinearLayout.LayoutParams) recommendText.getLayoutParams()).setMargins(margin, margin, margin, margin);
        ((FrameLayout.LayoutParams) headerText.getLayoutParams()).setMargins(margin, spacing, margin, spacing);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public void loadRecommendations() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // city and usageCategory are read on the worker thread, so both extras must be
                // present, and city must be non-null.
                new ProspectService().getSuggestedPlans(PlanCardSuggestor.this, city.cityId,usageCategory);
            }
        });
        t.start();

    }

    @Override
    public void onServiceResponse(ServiceResponse responseDO, WebServiceType serviceType) {
    }

    @Override
    public void onRequestFinished(WebServiceType serviceType) {

    }

    /**
     * Only a RESULT_OK for this request code closes the screen, passing RESULT_OK with an empty
     * intent to the caller; any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12345) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK,new Intent());
                finish();
            }
        }
    }
}
