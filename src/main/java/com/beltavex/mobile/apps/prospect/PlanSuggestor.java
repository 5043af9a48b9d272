/*
 * Builds a screen of seven usage sliders, turns their positions into one monthly data total, and
 * on request looks up matching plans for the chosen city before opening the next screen.
 * setUpViews wires up each card; each slider's listener stores its own per-category amount in a
 * field, and those fields are the only state shared with the click handler. onClick sums the
 * fields through calculateTotalGb, then does the category and plan lookups on a background thread.
 * It returns to the UI thread either to start PlanCardSuggestor with the city, total and forwarded
 * extras, or to show an alert. A broadcast receiver is registered during setup and unregistered in
 * onDestroy.
 */
package com.beltavex.mobile.apps.prospect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.Plan;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UsageCategory;
import com.beltavex.mobile.apps.plans.ClearLoginCache;
import com.beltavex.mobile.apps.plans.PlanRepository;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class PlanSuggestor extends BaseActivity2 implements View.OnClickListener{
    /**
     * Suggests a plan from the monthly data usage picked on the sliders.
     * Each slider value is scaled by a per-category factor and by 30 days.
     */
    CardView emailCard, whatsAppCard, moviesCard, skypeCard, photoVideoCard, surfingCard, musicCard;
    SeekBar emailSeekBar, whatsAppSeekBar, moviesSeekBar, skypeSeekBar, photoVideoSeekBar, musicSeekBar, surfingSeekBar;
    TextView emailLabel1, emailLabel2, whatsAppLabel1, whatsAppLabel2, moviesLabel1, moviesLabel2;
    TextView skypeLabel1, skypeLabel2, photoVideoLabel1, photoVideoLabel2;
    TextView musicLabel1, musicLabel2, surfingLabel1, surfingLabel2;
    private EditText emailProgress, whatsAppProgress, moviesProgress, skypeProgress, photoVideoProgress, musicProgress, surfingProgress;
    Typeface typeface;
    Button suggestPlanButton;
    LinearLayout emailSeekBarContainer, surfingSeekBarContainer, musicSeekBarContainer, photoVideoSeekBarContainer, moviesSeekBarContainer, skypeSeekBarContainer, whatsAppSeekBarContainer;
    LinearLayout emailContainer, whatsAppContainer, moviesContainer, skypeContainer, photoVideoContainer, musicContainer, surfingContainer;
    /**
     * Every amount starts at 0.0, so a slider that is never moved adds nothing to the total. Each
     * listener overwrites its own field on every progress change, and only calculateTotalGb reads
     * them together.
     */
    Double emailGb = 0.0, whatsAppGb = 0.0, moviesGb = 0.0, skypeGb = 0.0, photoVideoGb = 0.0, musicGb = 0.0, surfingGb = 0.0, totalGb = 0.0;
    CityInfo city;

    /**
     * The background thread in onClick replaces this whole reference, and the UI-thread runnable
     * posted from that thread then reads it. It starts empty, so the size check in onClick cannot
     * hit a null list.
     */
    ArrayList<Plan> suggestedPlans = new ArrayList<>();
    /**
     * Created and registered in setUpViews; onDestroy unregisters it only when it is non-null,
     * which covers the case where setup never reached it.
     */
    ActionReceiver receiver;
    public FirebaseAnalytics analytics;

    /**
     * Service-layer callback. Every task type falls through without doing anything, including
     * WS_PROSPECT_DETAILS.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType task) {
        switch (task) {
            case WS_PROSPECT_DETAILS:
                break;
        }
    }


    @Override
    public void onTaskStarted(ServiceType task) {
        // Shows the shared loader when a service task begins; no matching hide call appears in
        // this class.
        showLoader();
    }

    @SuppressLint("InflateParams")
    @Override
    public void setUpViews(){
        planView = inflater.inflate(R.layout.plan_suggestor, null);
        contentFrame.addView(planView);
        planView.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT));
        receiver = new ActionReceiver();
        // The launching intent must carry extras holding a CityInfo under "CityName". If the
        // extras are missing, getExtras() returns null and this line throws. city.name is later
        // passed to both lookups in onClick.
        city = (CityInfo)getIntent().getExtras().getSerializable("CityName");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent(analytics,"PlanSuggesterScreen",eventCategory);
        analytics.setCurrentScreen(this,"PlanSuggesterScreen","PlanSuggesterScreen");
        typeface = Typeface.createFromAsset(appContext.getAssets(), "Roboto-Regular.ttf");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beltavex.mobile.app.activity");
        // Listens for this single action string for the life of the activity; onDestroy undoes
        // this registration.
        registerReceiver(receiver, intentFilter);
        // The title is wrapped in a SpannableString so one TypefaceSpan can cover its whole
        // length, from 0 to s.length().
        SpannableString s = new SpannableString("Plan Suggestor");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        emailSeekBarContainer = (LinearLayout) findViewById(R.id.seekBarEmailContainer);
        surfingSeekBarContainer = (LinearLayout) findViewById(R.id.seekBarSurfingContainer);
        musicSeekBarContainer = (LinearLayout) findViewById(R.id.seekBarMusicContainer);
        photoVideoSeekBarContainer = (LinearLayout) findViewById(R.id.seekBarPhotoVideoContainer);
        moviesSeekBarContainer = (LinearLayout) findViewById(R.id.seekBarMoviesContainer);
        skypeSeekBarContainer = (LinearLayout) findViewById(R.id.seekBarSkypeFacetimeContainer);
        whatsAppSeekBarContainer = (LinearLayout) findViewById(R.id.seekBarWhatsAppFacebookContainer);
        suggestPlanButton = (Button)findViewById(R.id.suggestplan);
        suggestPlanButton.setTextSize(buttonTextSize);
        suggestPlanButton.setTypeface(typeface);
        whatsAppCard = (CardView)findViewById(R.id.cardWhatsAppFacebook);
        whatsAppSeekBar = (SeekBar)findViewById(R.id.seekBarWhatsAppFacebook);
        whatsAppLabel1 = (TextView) findViewById(R.id.lblWhatsAppFacebook1);
        whatsAppLabel2 = (TextView) findViewById(R.id.lblWhatsAppFacebook2);
        whatsAppProgress = (EditText)findViewById(R.id.seekBarWhatsAppFacebookProgress);
        whatsAppContainer = (LinearLayout)findViewById(R.id.cardWhatsAppFacebookContainer);
        // Writing straight into the existing layout params works here because the view has not
        // been laid out yet, so the 110 dp width from dimens.dp is applied on the first layout
        // pass.
        whatsAppProgress.getLayoutParams().width = dimens.dp(110);
        whatsAppProgress.setPadding(basePadding, basePadding / 2, basePadding, basePadding / 2);
        whatsAppLabel1.setTypeface(typeface);
        whatsAppLabel2.setTypeface(typeface);
        whatsAppLabel2.setTypeface(typeface);
        emailSeekBarContainer.setPadding(0, basePadding, 0, basePadding);
        surfingSeekBarContainer.setPadding(0, basePadding, 0, basePadding);
        musicSeekBarContainer.setPadding(0, basePadding, 0, basePadding);
        photoVideoSeekBarContainer.setPadding(0, basePadding, 0, basePadding);
        moviesSeekBarContainer.setPadding(0, basePadding, 0, basePadding);
        skypeSeekBarContainer.setPadding(0, basePadding, 0, basePadding);
        whatsAppSeekBarContainer.setPadding(0, basePadding, 0, basePadding);
        suggestPlanButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        whatsAppLabel1.setTextSize(labelTextSize);
        whatsAppLabel2.setTextSize(smallLabelTextSize);
        whatsAppProgress.setTextSize(labelTextSize);
        // The cast requires the card's parent to be a LinearLayout, or it throws
        // ClassCastException. The same params variable is reused for each card below, and each
        // cast fetches that card's own params object.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) whatsAppCard.getLayoutParams();
        params.setMargins(basePadding, 0, basePadding, basePadding);
        whatsAppContainer.setPadding(basePadding, basePadding, basePadding, basePadding);
        // The toolbar's back arrow closes this screen by finishing the activity, which returns to
        // whatever launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The listener does two things: it copies the progress into the EditText and recomputes
        // only this slider's amount. The total is deliberately left to the button click. No shown
        // code reads text typed into the EditText back into the slider or the amount.
        whatsAppSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                whatsAppProgress.setText(""+i);
                // A factor of 0.08: progress 5 gives 0.08 × 5 × 30 = 12.0.
                whatsAppGb = 0.08 * i * 30d;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        moviesCard = (CardView)findViewById(R.id.cardMovies);
        moviesSeekBar = (SeekBar)findViewById(R.id.seekBarMovies);
        moviesLabel1 = (TextView) findViewById(R.id.lblMovies1);
        moviesLabel2 = (TextView) findViewById(R.id.lblMovies2);
        moviesProgress = (EditText)findViewById(R.id.seekBarMoviesProgress);
        moviesContainer = (LinearLayout)findViewById(R.id.cardMoviesContainer);
        moviesProgress.getLayoutParams().width = dimens.dp(110);
        moviesProgress.setPadding(basePadding, basePadding / 2, basePadding, basePadding / 2);
        moviesLabel1.setTextSize(labelTextSize);
        moviesLabel2.setTextSize(smallLabelTextSize);
        moviesProgress.setTextSize(labelTextSize);
        moviesLabel1.setTypeface(typeface);
        moviesLabel2.setTypeface(typeface);
        moviesProgress.setTypeface(typeface);
        params = (LinearLayout.LayoutParams) moviesCard.getLayoutParams();
        params.setMargins(basePadding, 0, basePadding, basePadding);
        moviesContainer.setPadding(basePadding, basePadding, basePadding, basePadding);
        moviesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                moviesProgress.setText(""+i);
                // A factor of 1, so the amount is progress × 30: progress 2 gives 60.0, the
                // largest per-step weight of the seven sliders.
                moviesGb = 1d * i * 30d;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        skypeCard = (CardView)findViewById(R.id.cardSkypeFacetime);
        skypeSeekBar = (SeekBar)findViewById(R.id.seekBarSkypeFacetime);
        skypeLabel1 = (TextView) findViewById(R.id.lblSkypeFacetime1);
        skypeLabel2 = (TextView) findViewById(R.id.lblSkypeFacetime2);
        skypeProgress = (EditText)findViewById(R.id.seekBarSkypeFacetimeProgress);
        skypeContainer = (LinearLayout)findViewById(R.id.cardSkypeFacetimeContainer);
        skypeProgress.getLayoutParams().width = dimens.dp(110);
        skypeProgress.setPadding(basePadding, basePadding / 2, basePadding, basePadding / 2);
        skypeLabel1.setTextSize(labelTextSize);
        skypeLabel2.setTextSize(smallLabelTextSize);
        skypeProgress.setTextSize(labelTextSize);
        skypeLabel1.setTypeface(typeface);
        skypeLabel2.setTypeface(typeface);
        skypeProgress.setTypeface(typeface);
        params = (LinearLayout.LayoutParams) skypeCard.getLayoutParams();
        params.setMargins(basePadding, 0, basePadding, basePadding);
        skypeContainer.setPadding(basePadding, basePadding, basePadding, basePadding);
        skypeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                skypeProgress.setText(""+i);
                // A factor of 0.45: progress 10 gives 0.45 × 10 × 30 = 135.0.
                skypeGb = 0.45 * i * 30d;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        photoVideoCard = (CardView)findViewById(R.id.cardPhotoVideo);
        photoVideoSeekBar = (SeekBar)findViewById(R.id.seekBarPhotoVideo);
        photoVideoLabel1 = (TextView) findViewById(R.id.lblPhotoVideo1);
        photoVideoLabel2 = (TextView) findViewById(R.id.lblPhotoVideo2);
        photoVideoProgress = (EditText)findViewById(R.id.seekBarPhotoVideoProgress);
        photoVideoContainer = (LinearLayout)findViewById(R.id.cardPhotoVideoContainer);
        photoVideoProgress.getLayoutParams().width = dimens.dp(110);
        photoVideoProgress.setPadding(basePadding, basePadding / 2, basePadding, basePadding / 2);
        photoVideoLabel1.setTextSize(labelTextSize);
        photoVideoLabel2.setTextSize(smallLabelTextSize);
        photoVideoProgress.setTextSize(labelTextSize);
        photoVideoLabel1.setTypeface(typeface);
        photoVideoLabel2.setTypeface(typeface);
        photoVideoProgress.setTypeface(typeface);
        params = (LinearLayout.LayoutParams) photoVideoCard.getLayoutParams();
        params.setMargins(basePadding, 0, basePadding, basePadding);
        photoVideoContainer.setPadding(basePadding, basePadding, basePadding, basePadding);
        photoVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                photoVideoProgress.setText(""+i);
                // A factor of 0.005: progress 100 gives 0.005 × 100 × 30 = 15.0.
                photoVideoGb = 0.005 * i * 30d;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        musicCard = (CardView)findViewById(R.id.cardMusic);
        musicSeekBar = (SeekBar)findViewById(R.id.seekBarMusic);
        musicLabel1 = (TextView) findViewById(R.id.lblMusic1);
        musicLabel2 = (TextView) findViewById(R.id.lblMusic2);
        musicProgress = (EditText)findViewById(R.id.seekBarMusicProgress);
        musicContainer = (LinearLayout)findViewById(R.id.cardMusicContainer);
        musicProgress.getLayoutParams().width = dimens.dp(110);
        musicProgress.setPadding(basePadding, basePadding / 2, basePadding, basePadding / 2);
        musicLabel1.setTextSize(labelTextSize);
        musicLabel2.setTextSize(smallLabelTextSize);
        musicProgress.setTextSize(labelTextSize);
        musicLabel1.setTypeface(typeface);
        musicLabel2.setTypeface(typeface);
        musicProgress.setTypeface(typeface);
        params = (LinearLayout.LayoutParams) musicCard.getLayoutParams();
        params.setMargins(basePadding, 0, basePadding, basePadding);
        musicContainer.setPadding(basePadding, basePadding, basePadding, basePadding);
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                musicProgress.setText(""+i);
                musicGb = 0.005 * i * 30d;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        surfingCard = (CardView)findViewById(R.id.cardSurfing);
        surfingSeekBar = (SeekBar)findViewById(R.id.seekBarSurfing);
        surfingLabel1 = (TextView) findViewById(R.id.lblSurfing1);
        surfingLabel2 = (TextView) findViewById(R.id.lblSurfing2);
        surfingProgress = (EditText)findViewById(R.id.seekBarSurfingProgress);
        surfingContainer = (LinearLayout)findViewById(R.id.cardSurfingContainer);
        surfingProgress.getLayoutParams().width = dimens.dp(110);
        surfingProgress.setPadding(basePadding, basePadding / 2, basePadding, basePadding / 2);
        surfingLabel1.setTextSize(labelTextSize);
        surfingLabel2.setTextSize(smallLabelTextSize);
        surfingProgress.setTextSize(labelTextSize);
        surfingLabel1.setTypeface(typeface);
        surfingLabel2.setTypeface(typeface);
        surfingProgress.setTypeface(typeface);
        params = (LinearLayout.LayoutParams) surfingCard.getLayoutParams();
        // Unlike the cards set up before it, this card and the email card also get a top margin of
        // basePadding instead of 0.
        params.setMargins(basePadding, basePadding, basePadding, basePadding);
        surfingContainer.setPadding(basePadding, basePadding, basePadding, basePadding);
        surfingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                surfingProgress.setText(""+i);
                // A factor of 0.1: progress 4 gives 0.1 × 4 × 30 = 12.0.
                surfingGb = 0.1 * i * 30d;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        emailCard = (CardView)findViewById(R.id.cardEmail);
        emailSeekBar = (SeekBar)findViewById(R.id.seekBarEmail);
        emailLabel1 = (TextView) findViewById(R.id.lblEmail1);
        emailLabel2 = (TextView) findViewById(R.id.lblEmail2);
        emailProgress = (EditText)findViewById(R.id.seekBarEmailProgress);
        emailContainer = (LinearLayout)findViewById(R.id.cardEmailContainer);
        emailProgress.getLayoutParams().width = dimens.dp(110);
        emailProgress.setPadding(basePadding, basePadding / 2, basePadding, basePadding / 2);
        emailLabel1.setTextSize(labelTextSize);
        emailLabel2.setTextSize(smallLabelTextSize);
        emailProgress.setTextSize(labelTextSize);
        emailProgress.setTypeface(typeface);
        emailLabel1.setTypeface(typeface);
        emailLabel2.setTypeface(typeface);
        params = (LinearLayout.LayoutParams) emailCard.getLayoutParams();
        params.setMargins(basePadding, basePadding, basePadding, basePadding);
        emailContainer.setPadding(basePadding, basePadding, basePadding, basePadding);
        emailSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                emailProgress.setText(""+i);
                // The smallest factor, 0.0005: progress 20 gives 0.0005 × 20 × 30 = 0.3.
                emailGb = 0.0005 * i * 30d;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Sends button clicks to this activity's onClick, which picks the case by view id.
        suggestPlanButton.setOnClickListener(this);
    }


    /**
     * Adds the seven per-slider amounts. onClick calls this right before testing totalGb, so the
     * test sees the latest slider positions rather than an earlier sum.
     */
    public void calculateTotalGb()
    {
        totalGb = emailGb + whatsAppGb + moviesGb + skypeGb + photoVideoGb + musicGb + surfingGb;
    }

    @Override
    public void onClick(View v) {
        // Two of the ids fall through to a bare break and do nothing; only the suggest button has
        // behavior.
        switch (v.getId()) {
            case R.id.btn_parent_selectplan:
            case R.id.parent:
                break;
            case R.id.suggestplan:
                // The button is disabled for 200 ms so that a quick second tap cannot start a
                // second lookup thread. The no-argument Handler posts to the looper of the thread
                // running onClick, which is the main thread, so re-enabling happens there.
                v.setClickable(false);
                v.setEnabled(false);
                final View view = v;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                        view.setEnabled(true);
                    }
                }, 200);
                calculateTotalGb();
                AnalyticsLogger.logEvent(analytics,"PlanSuggesterSuggestClick",eventCategory);
                if (totalGb > 0) {
                    // Both lookups run on this new thread, off the main thread. The view work
                    // after them has to go back through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final ClearLoginCache cache = new ClearLoginCache();
                            final UsageCategory usageCategory = cache.findUsageCategory(city.name, totalGb);
                            if (usageCategory != null) {
                                PlanRepository planRepository = new PlanRepository();
                                suggestedPlans = planRepository.fetchPlans(city.name, usageCategory.category);
                            }
                            // Starting an activity and showing alerts must happen on the UI
                            // thread, so the result is handed back there. usageCategory is final
                            // so that this inner runnable can capture it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Navigation needs both a category and a non-empty plan list.
                                    // For example, a category with zero fetched plans still falls
                                    // to the alert.
                                    if (suggestedPlans.size() > 0 && usageCategory != null) {
                                        Intent screenFour = new Intent(PlanSuggestor.this, PlanCardSuggestor.class);
                                        screenFour.putExtra("CityName", city);
                                        screenFour.putExtra("TotalGB", totalGb);
                                        // Forwards the incoming "From" value. If the key is
                                        // absent, getString returns null and the next screen
                                        // receives a null extra.
                                        screenFour.putExtra("From", getIntent().getExtras().getString("From"));
                                        screenFour.putExtra("UsageCategory", usageCategory);
                                        // ProspectDetails is forwarded only when the caller
                                        // supplied it, so the next screen sees the same presence
                                        // or absence.
                                        if (getIntent().getExtras().containsKey("ProspectDetails")) {
                                            screenFour.putExtra("ProspectDetails", getIntent().getExtras().getSerializable("ProspectDetails"));
                                        }
                                        startActivity(screenFour);
                                    } else{
                                        // The total is joined into the message through Double's
                                        // string form, so a total of 60 shows as "60.0".
                                        alerts.showMessage("Currently we don't have any plan for " + totalGb + " GB data", "Alert", "OK", "");
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    // Reached when every slider is at zero; no thread is started and no lookup is
                    // made.
                    alerts.showMessage("Please select values", "Alert", "OK", "");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in setUpViews. The null check covers a destroy that
        // happens before setup created the receiver.
        if (receiver != null) unregisterReceiver(receiver);
    }
}
