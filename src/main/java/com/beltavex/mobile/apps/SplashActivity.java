/*
 * Runs the launch splash screen and decides which screen the app opens next. setupContent inflates
 * the layout, records any "actionable" extras from the launch intent and picks a remote GIF or the
 * bundled animation. When online it sends the Android version check; when offline it routes by
 * userType after 2.5 seconds. Server answers come back through onTaskCompleted and sync completion
 * through onServiceResult, giving the chain version check → proceedToNextScreen → sync service →
 * plan details for existing users → home screen or ActionRouter. Branch deep-link data read in
 * onStart can also call proceedToNextScreen, and the shared loginStarted flag stops a second call
 * from repeating that work.
 */
package com.beltavex.mobile.apps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.AppConfig;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.RequestParam;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.models.VersionResponse;
import com.beltavex.mobile.apps.plans.AccountService;
import com.beltavex.mobile.apps.plans.PlanDetailsParser;
import com.beltavex.mobile.apps.prospect.NewUserHomeScreen;
import com.beltavex.mobile.apps.routing.ActionRouter;
import com.beltavex.mobile.apps.webaccess.DataSynch;
import com.beltavex.mobile.apps.webaccess.DataSynchListener;
import com.beltavex.mobile.apps.webaccess.DataSynchV2;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.json.JSONObject;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

public class SplashActivity extends BaseActivity2 implements DataSynchListener {
    Button getStartedButton;
    TextView welcomeText;
    LinearLayout animationLayout;
    Typeface typeface;
    public PlanDetails planDetails;
    public FirebaseAnalytics analytics;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * remoteConfigFetched becomes true in the fetch callback and is read only in setupContent.
     * loginStarted is set by proceedToNextScreen so that later calls return early; only the Get
     * Started click resets it.
     */
    public boolean remoteConfigFetched = false,loginStarted=false;
    public com.facebook.drawee.view.SimpleDraweeView splashGif;
    /**
     * Static, so one value is shared by all instances. It holds the remote config "loader" string
     * when online and is cleared to empty when offline.
     */
    public static String loaderUrl;
    /**
     * Set only from the Branch "fit_to_screen" parameter and passed unchanged to ActionRouter.
     */
    public boolean fitToScreen=false;
    /**
     * Filled from the launch intent's "url"/"title" extras, or from Branch browser links; both
     * stay empty otherwise.
     */
    String actionUrl = "",actionTitle="";
    public com.facebook.drawee.view.SimpleDraweeView animationImage;
    /**
     * True only when the launch intent's extras contain the "actionable" key, even if that key
     * maps to null; this is why the routing checks also test actionable != null.
     */
    private boolean hasActionableIntent = false;
    /**
     * Set by the Branch callback. It gives deep-link routing priority over intent routing, and it
     * makes onStart skip a second Branch session init.
     */
    private boolean hasDeepLinkData = false;
    private String actionable="";
    /**
     * Starts as an empty Intent and is replaced by getIntent() only when the launch carried an
     * actionable, so ActionRouter always receives a non-null intent.
     */
    private Intent launchIntent = new Intent();
    ActionRouter navigator;


    /**
     * Starts the DataSynch service used for non-existing users. setupContent passed this activity
     * to DataSynch.configure, and the finished WS_SYNCHDATA result is handled in onServiceResult.
     */
    private void startDataSynch() {
        Intent intent = new Intent(this, DataSynch.class);
        startService(intent);
    }


    /**
     * Chooses the splash visual. When online, a remote-config "splash_screen" URL that looks like
     * an http GIF replaces the bundled animation; when offline, or for any other value, the
     * drawable resource is shown instead.
     */
    private void loadSplashContent() {
        Uri imageUri = null;
        NetworkChecker checker = new NetworkChecker();
        String splashUrl="";
        if (checker.isConnected(this)) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder settings = new FirebaseRemoteConfigSettings.Builder();
            // With a 3600-second minimum interval, fetches made within an hour of the last one
            // reuse the cached config instead of calling the server.
            settings.setMinimumFetchIntervalInSeconds(3600);
            FirebaseRemoteConfigSettings remoteSetng = settings.build();
            remoteConfig.setConfigSettingsAsync(remoteSetng);
            // The listener is scoped to this activity, so it is dropped if the activity stops
            // before the fetch completes.
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        remoteConfig.activate();
                    }
                    // Set even when the fetch fails, so the flag means the fetch attempt finished,
                    // not that it succeeded.
                    remoteConfigFetched = true;
                }
            });
             // These reads happen right after the asynchronous fetch starts, so they return
             // whatever values are already active. Newly fetched values only show up on a later
             // launch.
             splashUrl = remoteConfig.getString("splash_screen").trim();
             loaderUrl = remoteConfig.getString("loader") ;

        }
        else {
            loaderUrl = "";
        }
        // Stays null only until one of the two branches below builds a controller; each branch
        // assigns it.
        DraweeController controller = null;


        if (!splashUrl.isEmpty() && splashUrl.contains("http") && splashUrl.contains(".gif")) {

            /* If it is gif then show only the animating GIF element
            * Hide the static Splash animation Logo*/
            animationLayout.setVisibility(View.GONE);
            animationImage.setVisibility(View.GONE);
            splashGif.setVisibility(View.VISIBLE);

            // Fresco loads and plays the remote GIF itself, with autoplay so the animation starts
            // as soon as it is decoded.
            imageUri = Uri.parse(splashUrl);
            PipelineDraweeControllerBuilder imageController = Fresco.newDraweeControllerBuilder().setUri(imageUri);
            imageController.setAutoPlayAnimations(true);
            controller = imageController.build();
            splashGif.setController(controller);

        } else {
                /* If it is not gif then show only Splash Animation Logo
                * Hide the gif element*/
            animationLayout.setVisibility(View.VISIBLE);
            animationImage.setVisibility(View.VISIBLE);
            splashGif.setVisibility(View.GONE);


            // The bundled drawable is passed as a resource URI so that it uses the same Fresco
            // controller path, with autoplay, as the remote GIF.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.splash_screen).build();
            PipelineDraweeControllerBuilder imageController = Fresco.newDraweeControllerBuilder().setUri(imageRequest.getSourceUri());
            imageController.setAutoPlayAnimations(true);
            controller = imageController.build();
            animationImage.setController(controller);
        }


    }

    /**
     * Requests plan details for accountNumber; the reply arrives in onTaskCompleted as
     * WS_PLANDETAILS. When offline it only clears the loading state, so no navigation happens from
     * here.
     */
    private void loadPlanDetails(){
        NetworkChecker checker = new NetworkChecker();

        if(checker.isConnected(this)){
            WebServiceClient client = new WebServiceClient();
            client.getPlanDetails(this,"",accountNumber,"",this);
        }else{
            alertDialogHelper.setLoading(false);
        }
    }
    /**
     * Binds the splash views, styles the Get Started button and sets its click behaviour. The
     * button is hidden when the stored "get_started_clicked" flag is already 1.
     */
    private void initSplashViews(){
        welcomeText = (TextView) contentView.findViewById(R.id.tvWelCome);
        getStartedButton = (Button) contentView.findViewById(R.id.btnGetStarted);
        animationLayout = (LinearLayout) contentView.findViewById(R.id.ll_animation);
        animationImage = (SimpleDraweeView) contentView.findViewById(R.id.animation);
        splashGif = (SimpleDraweeView) contentView.findViewById(R.id.splashGIF);

        // setupDrawer must run before drawerLayout is used on the next line.
        setupDrawer();
        // 1: drawer locked closed
        drawerLayout.setDrawerLockMode(1);
        typeface = Typeface.createFromAsset(activityContext.getAssets(),"Roboto-Regular.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(activityContext.getAssets(),"Roboto-Bold.ttf");
        welcomeText.setTypeface(typeface);
        getStartedButton.setTypeface(typeface);
        // textSize and padding are inherited values, so the button's size follows the base
        // activity.
        getStartedButton.setTextSize(textSize);

        getStartedButton.setPadding(padding, padding, padding, padding);

        /* If loginStarted value is 1 means User already pressed the Get Started
        * Button. So hide the button*/
        if(PreferenceHelper.getInt("loginStarted","get_started_clicked")==1)
            getStartedButton.setVisibility(View.INVISIBLE);
        else
            getStartedButton.setVisibility(View.VISIBLE);


        // The click logs an analytics event only when online, then persists the clicked flag
        // before proceeding. Saving first matters because proceedToNextScreen returns early unless
        // that flag reads 1.
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NetworkChecker checker = new NetworkChecker();
                if(checker.isConnected(activityContext)) {
                    AnalyticsLogger.logEvent(analytics, "SplashGetStartedClick", 0);
                }
                // The key and file name match the ones read by
                // PreferenceHelper.getInt("loginStarted","get_started_clicked"). Later launches
                // therefore hide the button and pass the flag check in proceedToNextScreen.
                RequestParam param = new RequestParam();
                param.type = 101;
                param.intValue = 1;
                param.key = "get_started_clicked";
                PreferenceHelper.save("loginStarted",param);
                // Clearing the guard lets proceedToNextScreen run even if an earlier call, such as
                // the one after the version check, already set it and returned because the flag
                // was not yet saved.
                loginStarted = false;
                proceedToNextScreen();
            }
        });

    }
    /**
     * Entry point for building the screen. Intent extras, listeners and views are set up before
     * any network request, because the responses read these fields.
     */
    @SuppressLint("InflateParams")
    @Override
    public void setupContent() {
        contentView = layoutInflater.inflate(R.layout.content_splash,null);
        contentFrame.addView(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Software rendering is applied to the whole content view, including the animated splash
        // images.
        contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        activityContext = this;
        planDetails = new PlanDetails();
        navigator = new ActionRouter();

        // Only extras carrying "actionable" are captured here. Notification extras are read again
        // later from getIntent() when the next screen is built.
        if(getIntent().getExtras()!=null){
            /* Checking whether the launching intent carries an actionable*/
            if(getIntent().getExtras().containsKey("actionable")) {
                hasActionableIntent = true;
                actionable = getIntent().getStringExtra("actionable");
                actionUrl = getIntent().getStringExtra("url");
                actionTitle = getIntent().getStringExtra("title");
                launchIntent = getIntent();
            }

        }
        // Both sync services get this activity before either is started, so whichever one
        // proceedToNextScreen launches can report back through onServiceResult.
        DataSynchV2.configure(this, this, false);
        DataSynch.configure(this, this, false);

        
        // Existing users (userType 2) have their stored details loaded up front; other user types
        // keep whatever userDetails the base class holds.
        if(userType == 2){
            userDetails = loadUserDetails();
        }

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        /* initSplashViews method initialises all views and sets the click listener for Get started button*/
        initSplashViews();
        // A freshly created activity always has the flag false, so the splash content is loaded on
        // every creation.
        if(!remoteConfigFetched)
            loadSplashContent();

        NetworkChecker checker = new NetworkChecker();

        // Online launches are tracked and then wait for the version check before moving on.
        // Offline launches skip every server step and route after a fixed delay.
        if(checker.isConnected(this)){
            ScreenTracker.trackScreen("SplashScreen");
            AnalyticsLogger.logEvent(analytics,"SplashScreen",0);
            analytics.setCurrentScreen(this,"SplashScreen","SplashScreen");
           setupNavigation();
           fetchUserData();


        }else{
            proceedToNextScreenDelayed();
        }


    }
    /**
     * Sync service for existing users (userType 2). Its completion also arrives in
     * onServiceResult.
     */
    public void startDataSynchV2(){
        Intent intent = new Intent(this, DataSynchV2.class);
        startService(intent);
    }

    /**
     * Sends the Android version check, whose reply is handled under WS_CHECK_ANDROID_VERSION. When
     * offline it only clears the loading state.
     */
    public void fetchUserData(){
        if (new NetworkChecker().isConnected(activityContext)) {
            WebServiceClient client = new WebServiceClient();
            client.checkAndroidVersion(this, this);
        } else {
            alertDialogHelper.setLoading(false);
        }
    }

    /**
     * Called after a successful WS_UPDATE_PROFILE to reload the account. It needs both a
     * connection and a non-empty accountNumber; otherwise it just stops the loading state.
     */
    public void fetchProfileAfterUpdate() {
        NetworkChecker checker = new NetworkChecker();
        if (checker.isConnected(this) && !TextUtils.isEmpty(accountNumber)) {
            WebServiceClient client = new WebServiceClient();
            client.fetchAccountDetails(this, accountNumber, accountType, this);
        } else {
            alertDialogHelper.setLoading(false);
        }
    }

    /**
     * Offline routing. After 2500 ms it picks the next screen from userType alone, without any
     * sync or plan request, and copies notification extras when the launch intent has
     * "isfromnotification".
     */
    private void proceedToNextScreenDelayed() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;



                // Case 1 is a new user, case 2 an existing user, and -1 or any other value goes
                // through the login path, which depends on the Get Started flag.
                switch (userType){
                    case 1:
                        /* New user. So redirect user to NewUserHomeScreen*/
                        if(hasActionableIntent && actionable!=null) {
                            navigateToScreen(userType);
                            return;
                        }
                        else {
                            intent = new Intent(activityContext, NewUserHomeScreen.class);
                            intent.putExtra("ShowHelp", false);
                            // Notification extras are forwarded only when "isfromnotification" is
                            // present. Without it the new-user home screen opens with just
                            // ShowHelp and TagNewFrom.
                            if (getIntent().getExtras() != null) {
                                if (getIntent().getExtras().containsKey("isfromnotification")) {
                                    intent.putExtra("isfromnotification", getIntent().getExtras().getBoolean("isfromnotification"));
                                    intent.putExtra("message", getIntent().getExtras().getString("message"));
                                    intent.putExtra("type", getIntent().getExtras().getInt("type"));
                                    intent.putExtra("title", getIntent().getExtras().getString("title"));
                                    intent.putExtra("username", getIntent().getExtras().getString("username"));
                                    intent.putExtra("service_name", getIntent().getExtras().getString("service_name"));
                                    intent.putExtra("prospect_id", getIntent().getExtras().getString("prospect_id"));
                                    intent.putExtra("feasibility", getIntent().getExtras().getString("feasibility"));
                                    intent.putExtra("executive_id", getIntent().getExtras().getString("executive_id"));
                                    intent.putExtra("notification_type", getIntent().getExtras().getInt("notification_type"));
                                    intent.putExtra("actionable", getIntent().getExtras().getString("actionable"));
                                    intent.putExtra("url", getIntent().getExtras().getString("url"));
                                    intent.putExtra("TagNewFrom", false);
                                    intent.putExtra("new", "new");
                                }
                            }
                            intent.putExtra("TagNewFrom", false);
                            startActivity(intent);
                            finish();
                            return;
                        }

                    case 2:
                        /* Existing user. So redirect user to
                        * NewExistingUserHomeScreen*/
                        if(hasActionableIntent && actionable!=null && !actionable.isEmpty()) {
                            navigateToScreen(userType);
                            return;
                        }
                        else {
                            // Details are reloaded here so that the home screen receives the
                            // stored copy, not the value read in setupContent.
                            userDetails = loadUserDetails();
                            intent = new Intent(activityContext, NewExistingUserHomeScreen.class);
                            intent.putExtra("UserDetails", userDetails);
                            // Three outcomes: with no extras the intent reaches the start at the
                            // bottom unchanged; extras without "isfromnotification" start it here
                            // and return; notification extras are copied, then the break reaches
                            // the same start below.
                            if (getIntent().getExtras() != null) {
                                if (getIntent().getExtras().containsKey("isfromnotification")) {
                                    intent.putExtra("isfromnotification", getIntent().getExtras().getBoolean("isfromnotification"));
                                    intent.putExtra("message", getIntent().getExtras().getString("message"));
                                    intent.putExtra("title", getIntent().getExtras().getString("title"));
                                    intent.putExtra("type", getIntent().getExtras().getInt("type"));
                                    intent.putExtra("username", getIntent().getExtras().getString("username"));
                                    intent.putExtra("service_name", getIntent().getExtras().getString("service_name"));
                                    intent.putExtra("prospect_id", getIntent().getExtras().getString("prospect_id"));
                                    intent.putExtra("feasibility", getIntent().getExtras().getString("feasibility"));
                                    intent.putExtra("executive_id", getIntent().getExtras().getString("executive_id"));
                                    intent.putExtra("actionable", getIntent().getExtras().getString("actionable"));
                                    intent.putExtra("url", getIntent().getExtras().getString("url"));
                                    intent.putExtra("notification_type", getIntent().getExtras().getInt("notification_type"));
                                } else {
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                            }
                            break;

                        }
                    case -1:
                    default:
                        // Stays on the splash when another flow already started login, or when Get
                        // Started was never clicked. The visible button is then the only way
                        // forward.
                        if(loginStarted || PreferenceHelper.getInt("loginStarted","get_started_clicked")!=1){
                            return;
                        }else{
                            // The login screen receives the smaller set of notification extras,
                            // without the prospect, feasibility and executive fields.
                            intent = new Intent(activityContext,RMNLoginScreen.class);
                            if(getIntent().getExtras()!=null) {
                                if (getIntent().getExtras().containsKey("isfromnotification")) {
                                    intent.putExtra("isfromnotification", getIntent().getExtras().getBoolean("isfromnotification"));
                                    intent.putExtra("message", getIntent().getExtras().getString("message"));
                                    intent.putExtra("title", getIntent().getExtras().getString("title"));
                                    intent.putExtra("type", getIntent().getExtras().getInt("type"));
                                    intent.putExtra("username", getIntent().getExtras().getString("username"));
                                    intent.putExtra("service_name", getIntent().getExtras().getString("service_name"));
                                    intent.putExtra("notification_type", getIntent().getExtras().getInt("notification_type"));
                                    intent.putExtra("actionable", getIntent().getExtras().getString("actionable"));
                                    intent.putExtra("url", getIntent().getExtras().getString("url"));
                                }
                            }
                        }
                        break;
                }

                // Reached only by the case 2 break and the login path; both leave a non-null
                // intent.
                startActivity(intent);
                finish();
            }
        },2500);
    }


    /**
     * Continues online startup once. With no access token it opens the login screen; otherwise it
     * makes sure a stored account exists for the logged-in user and starts the matching sync
     * service. Navigation then resumes in onServiceResult.
     */
    public void proceedToNextScreen(){
        Intent intent;
        // The guard is set before the flag check, so a call that returns because Get Started was
        // never clicked still blocks later calls until the button clears it.
        if(loginStarted)
            return;
        loginStarted=true;
        if(PreferenceHelper.getInt("loginStarted","get_started_clicked")!=1){
            return;
        }
        // An empty or null access token always goes to login, whatever userType is.
        if(TextUtils.isEmpty(accessToken)) {
            intent = new Intent(activityContext, RMNLoginScreen.class);
            if(getIntent().getExtras()!=null) {
                if (getIntent().getExtras().containsKey("isfromnotification")) {
                    intent.putExtra("isfromnotification", getIntent().getExtras().getBoolean("isfromnotification"));
                    intent.putExtra("message", getIntent().getExtras().getString("message"));
                    intent.putExtra("title", getIntent().getExtras().getString("title"));
                    intent.putExtra("type", getIntent().getExtras().getInt("type"));
                    intent.putExtra("username", getIntent().getExtras().getString("username"));
                    intent.putExtra("service_name", getIntent().getExtras().getString("service_name"));
                    intent.putExtra("notification_type", getIntent().getExtras().getInt("notification_type"));
                    intent.putExtra("actionable", getIntent().getExtras().getString("actionable"));
                    intent.putExtra("url", getIntent().getExtras().getString("url"));
                }
            }
            startActivity(intent);
            finish();
            return;
        }
        // userType -1 ends here without navigation; the splash simply stays on screen.
        if(TextUtils.isEmpty(""+userType) || userType == -1){
            return;
        }
        else if(userType == 2){

            // Existing users are looked up by the stored "SelectedUserName". When no account is
            // found, one is saved with fixed values before syncing.
            String loggedInUser = PreferenceHelper.getString("loginCredentials","SelectedUserName");
            String selectedAccount = (new AccountService()).findAccount(loggedInUser);
            if(selectedAccount ==null || selectedAccount.isEmpty()){
                new AccountService().saveAccount(loggedInUser,"1975-10-28","SampleIsp");
            }
            startDataSynchV2();

        }
        else{
            // Other user types are looked up by the stored "mobile_number" instead, then go
            // through the same find-or-save step.
            String username = PreferenceHelper.getString("loginCredentials","mobile_number");
            String loggedInUser = username;
            String selectedAccount = (new AccountService()).findAccount(loggedInUser);



            if(selectedAccount ==null || selectedAccount.isEmpty()){
                new AccountService().saveAccount(loggedInUser,"1975-10-28","SampleIsp");
            }

            startDataSynch();
        }


    }

    /**
     * Sync completion callback. Only resultCode 2 for WS_SYNCHDATA is acted on, and the work is
     * moved onto the UI thread before it starts activities. Existing users go on to fetch plan
     * details; new users are routed now.
     */
    @Override
    public void onServiceResult(final int resultCode, final ServiceType serviceType) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(resultCode == 2 && serviceType == ServiceType.WS_SYNCHDATA) {
                    if (userType == 2) {
                        loadPlanDetails();
                    }else if(userType == 1){
                        // Branch deep-link data takes priority over an actionable from the launch
                        // intent, and either one takes priority over the default home screen.
                        if(hasDeepLinkData && actionable!=null) {
                            navigateToScreenWithPlan(userType);
                            return;
                        }
                        else if(hasActionableIntent && actionable!=null) {
                            navigateToScreen(userType);
                            return;
                        }else {

                            Intent  intent = new Intent(activityContext, NewUserHomeScreen.class);
                            intent.putExtra("ShowHelp", false);
                            if (getIntent().getExtras() != null) {
                                if (getIntent().getExtras().containsKey("isfromnotification")) {
                                    intent.putExtra("isfromnotification", getIntent().getExtras().getBoolean("isfromnotification"));
                                    intent.putExtra("message", getIntent().getExtras().getString("message"));
                                    intent.putExtra("type", getIntent().getExtras().getInt("type"));
                                    intent.putExtra("title", getIntent().getExtras().getString("title"));
                                    intent.putExtra("username", getIntent().getExtras().getString("username"));
                                    intent.putExtra("service_name", getIntent().getExtras().getString("service_name"));
                                    intent.putExtra("prospect_id", getIntent().getExtras().getString("prospect_id"));
                                    intent.putExtra("feasibility", getIntent().getExtras().getString("feasibility"));
                                    intent.putExtra("executive_id", getIntent().getExtras().getString("executive_id"));
                                    intent.putExtra("notification_type", getIntent().getExtras().getInt("notification_type"));
                                    intent.putExtra("actionable", getIntent().getExtras().getString("actionable"));
                                    intent.putExtra("url", getIntent().getExtras().getString("url"));
                                    intent.putExtra("TagNewFrom", false);
                                    intent.putExtra("new", "new");
                                }
                            }
                            intent.putExtra("TagNewFrom", false);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });


    }


    /**
     * Routes an actionable. New users get empty UserDetails and PlanDetails; existing users get
     * their stored details and the planDetails field, which may still be the empty object from
     * setupContent when this comes from the offline path.
     */
    public void navigateToScreen(int mUserType){


        if(mUserType == 1)
            navigator.route(activityContext, SplashActivity.this, new UserDetails(),mUserType,actionable,actionUrl,actionTitle,fitToScreen,new PlanDetails(),launchIntent);
        else if (mUserType ==2) {
            // sessionStarted is an inherited field, set before routing an existing user.
            sessionStarted = true;
            userDetails = loadUserDetails();

            // "rateapp" is compared after trimming and ignoring case. It opens the store listing
            // for AppConfig.packageName with request code 777 and finishes the splash, bypassing
            // the router.
            if (actionable.trim().equalsIgnoreCase("rateapp")) {
                Intent appStore = new Intent(Intent.ACTION_VIEW);
                appStore.setData(Uri.parse("market://details?id=" + AppConfig.packageName));
                startActivityForResult(appStore, 777);
                finish();
            }
            else
                navigator.route(activityContext, SplashActivity.this, userDetails, mUserType, actionable, actionUrl, actionTitle, fitToScreen, planDetails, launchIntent);
        }

    }

    /**
     * Same routing as navigateToScreen but without the "rateapp" shortcut. It is used when the
     * actionable came from Branch deep-link data.
     */
    public void navigateToScreenWithPlan(int mUserType){


        if(mUserType == 1)
            navigator.route(activityContext, SplashActivity.this, new UserDetails(),mUserType,actionable,actionUrl,actionTitle,fitToScreen,new PlanDetails(),launchIntent);
        else if (mUserType ==2) {
            sessionStarted = true;
            userDetails = loadUserDetails();
            navigator.route(activityContext, SplashActivity.this, userDetails, mUserType, actionable, actionUrl, actionTitle, fitToScreen, planDetails, launchIntent);
        }

    }
    @Override
    public void onNewIntent( Intent intent) {
        super.onNewIntent(intent);

        // Replacing the stored intent makes later getIntent() reads, including the data URI passed
        // to Branch in onStart, see the newest launch.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Initialise the Branch session to read deep link data
        if(!hasDeepLinkData) {
            Branch branch = Branch.getInstance();
            branch.initSession(new Branch.BranchReferralInitListener() {


                @Override
                public void onInitFinished(JSONObject referringParams, BranchError error) {
                    // Only links that carry "actionable" change anything; errors and plain opens
                    // leave the normal flow untouched.
                    if (error == null && referringParams.has("actionable")) {
                        hasDeepLinkData = true;
                        actionable =  referringParams.optString("actionable");
                        if(actionable.trim().equalsIgnoreCase("browser")){
                            String urls = referringParams.optString("$desktop_url");
                            String[] temp = referringParams.optString("~referring_link").split("\\?");
                            actionUrl = temp.length > 1 ? urls +"?"+ temp[1] : urls;
                            actionTitle =  referringParams.optString("web_view_title");
                            // parseBoolean is true only for "true", ignoring case; a missing key
                            // gives an empty string, and therefore false.
                            fitToScreen = Boolean.parseBoolean( referringParams.optString("fit_to_screen"));

                        }


                        // Goes through the same loginStarted guard, so if the version-check path
                        // already proceeded, this call returns without effect.
                        proceedToNextScreen();
                    }
                }
            }, this.getIntent().getData(), this);
            }
    }

    /**
     * Nothing is needed when a request starts.
     */
    @Override
    public void onTaskStarted(ServiceType task) {

    }

    /**
     * Handles server replies for the profile update, the version check and plan details. Each case
     * either navigates, chains the next request, or shows an alert with the server message.
     */
    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType task) {
        switch (task) {
            // Only a 200 reply that is not an error and carries a UserDetails body triggers the
            // reload; every other reply shows response.message as an alert.
            case WS_UPDATE_PROFILE:
                dismissProgress();
                if (response.statusCode == 200 && !response.isError) {
                    if (response.body instanceof UserDetails) {
                        fetchProfileAfterUpdate();
                        return;
                    }
                }

                alertDialogHelper.showAlert(response.message, "Alert", "OK", "");
                break;
            case WS_CHECK_ANDROID_VERSION:
                // Any reply other than a 200 status, or a body that is not a VersionResponse,
                // still proceeds. A VersionResponse whose code is not 200, 201 or 202 neither
                // proceeds nor shows a dialog.
                if (response.statusCode == 200) {
                    if (response.body instanceof VersionResponse) {
                        VersionResponse versionResponse = (VersionResponse) response.body;
                        // codes 201 and 202 show the update dialog, 200 continues
                        if (versionResponse.code == 201) {
                            // The final argument passes the same code to the dialog helper, so the
                            // dialog can tell 201 from 202.
                            alertDialogHelper.showUpdateDialog(versionResponse.title, versionResponse.buttonText, versionResponse.updateUrl, versionResponse.secondaryText, versionResponse.message, 201);
                            break;
                        } else if (versionResponse.code == 202) {
                            alertDialogHelper.showUpdateDialog(versionResponse.title, versionResponse.buttonText, versionResponse.updateUrl, versionResponse.secondaryText, versionResponse.message, 202);
                            break;
                        } else if (versionResponse.code == 200)
                            proceedToNextScreen();
                    } else
                        proceedToNextScreen();
                } else
                    proceedToNextScreen();
                break;
            // On success, planDetails is built by PlanDetailsParser from accountNumber, not from
            // response.body. Routing then follows the same priority as onServiceResult: deep link,
            // then intent actionable, then the existing-user home screen.
            case WS_PLANDETAILS:
                if(response.statusCode == 200 && !response.isError) {
                    PlanDetailsParser parser = new PlanDetailsParser();
                    planDetails = parser.parse(accountNumber);
                    if(hasDeepLinkData && actionable!=null) {
                        navigateToScreenWithPlan(userType);
                        return;
                    }
                    else if(hasActionableIntent && actionable!=null) {
                        navigateToScreen(userType);
                        return;
                    }else {
                        userDetails = loadUserDetails();
                        Intent intent = new Intent(activityContext, NewExistingUserHomeScreen.class);
                        intent.putExtra("UserDetails", userDetails);
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("isfromnotification")) {
                                intent.putExtra("isfromnotification", getIntent().getExtras().getBoolean("isfromnotification"));
                                intent.putExtra("message", getIntent().getExtras().getString("message"));
                                intent.putExtra("title", getIntent().getExtras().getString("title"));
                                intent.putExtra("type", getIntent().getExtras().getInt("type"));
                                intent.putExtra("username", getIntent().getExtras().getString("username"));
                                intent.putExtra("service_name", getIntent().getExtras().getString("service_name"));
                                intent.putExtra("prospect_id", getIntent().getExtras().getString("prospect_id"));
                                intent.putExtra("feasibility", getIntent().getExtras().getString("feasibility"));
                                intent.putExtra("executive_id", getIntent().getExtras().getString("executive_id"));
                                intent.putExtra("actionable", getIntent().getExtras().getString("actionable"));
                                intent.putExtra("url", getIntent().getExtras().getString("url"));
                                intent.putExtra("notification_type", getIntent().getExtras().getInt("notification_type"));
                            }
                        }
                        // The home screen opens whether or not notification extras were copied,
                        // and the splash finishes so Back does not return to it.
                        startActivity(intent);
                        finish();
                    }
                }else{
                    // A failed plan request shows the message and leaves the user on the splash,
                    // with no retry.
                    alertDialogHelper.showAlert(response.message,"Alert","OK","");
                }
                break;
        }
    }
}
