/*
 * Hosts a web-based mini game in a WebView and relays what the page reports to tracking events,
 * rewards and the exit flow. onCreate builds a RelativeLayout holding the web container, a loading
 * overlay with a timed progress bar and a close button. It then reads the sectors array from the
 * model's caption JSON and, if any sector has a positive card_limit, refreshes the sectors from
 * the network before loading the game URL held in the model's subtitle. The page calls back
 * through the JsBridge exposed as AndroidHandler, whose performAction dispatches on the action
 * name; native code answers by evaluating functions on the page's wheel or Wheel object. State
 * such as gameReady, rewardId, linkParams, trialCount and sectors is shared between the bridge
 * thread, the UI thread and the exit path: a removal action runs completeAndExit, which matches
 * rewardId against the sectors and may show an already-achieved badge before finishing, and onStop
 * then opens the reward or fires the deep link.
 */
package com.quadavan.activity.minigames;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKAbsActivity;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.customactivity.ActivityEventHelper;
import com.quadavan.activity.customactivity.SkipType;
import com.quadavan.activity.minigames.pojo.MiniGameInfo;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.apirequests.ActivityResponseUploader;
import com.quadavan.apirequests.ApiRequestBuilder;
import com.quadavan.apirequests.MiniGamesParser;
import com.quadavan.callback.BKBadgeAccessListener;
import com.quadavan.core.util.AppInfoUtils;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.InboxDatabaseOperations;
import com.quadavan.inbox.InboxManager;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.NetworkResponseListener;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * activityDetails is used unqualified and never declared here, so it comes from BKAbsActivity.
 * Every view builder dereferences gameModel, so they can only run after onCreate has assigned it.
 */
public class BKMiniGamesWebActivity extends BKAbsActivity {

    private WebView webView;
    /**
     * Set by the page's reward action and null until then. A non-null value drives the sector
     * lookup in resolveRewardAndExit and makes onStop open the matching inbox entry.
     */
    private String rewardId = null;
    /**
     * Filled by resolveRewardAndExit from the first matching sector. The empty default means no
     * match, which skips the inbox and badge checks and finishes at once.
     */
    private String rewardType = "";
    /**
     * Message from the upload callback, passed on to the page only when the limit was reached.
     */
    private String cardsLimitMsg;
    /**
     * Written by the worker thread in startProgressAnimation and read on the UI thread through
     * handler posts, so a post can show a value one step ahead of the one current when it was
     * queued.
     */
    private int progress = 0;
    private TextView messageView;
    private ImageView iconView;
    private ProgressBar progressBar;
    private LinearLayout rootLayout;
    private ImageButton closeButton;
    /**
     * Created only by a deeplink action, with the page's value stored under deepLink. onStop
     * passes it to the host callback, but only when no reward id was set.
     */
    private HashMap<String, Object> linkParams;
    private LinearLayout webContainer;
    private MiniGameInfo gameModel;
    /**
     * Sector definitions from the caption JSON, possibly replaced by onSectorsFetched. This stays
     * null when the caption has no valid sectors array; fetchAndLoad then skips the refresh and
     * resolveRewardAndExit finds no reward type.
     */
    private JSONArray sectors;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper; the progress thread posts bar updates through it.
     */
    private Handler handler = new Handler();
    /**
     * Set when the page reports ready. It keeps the 5-second fallback from revealing the close
     * button, and on a close tap it selects FORCE rather than MANUAL as the skip type.
     */
    private boolean gameReady;
    /**
     * Starts at 1 and is overwritten by each restartGame action. It is reported as numberOfTrials
     * when the close button is tapped.
     */
    private int trialCount = 1;
    /**
     * Set by an internal event whose payload type is startGame, and reported with a close-button
     * skip.
     */
    private boolean gameStarted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The launching intent must carry a bundle extra named bundle that holds the serialized
        // ActivityDetails under the key activity.
        Bundle bundle = intent.getBundleExtra("bundle");
        activityDetails = (ActivityDetails) bundle.getSerializable("activity");
        // Without mini-game data no layout is built and only a debug line is logged.
        if (activityDetails != null && activityDetails.getMiniGames() != null) {
            gameModel = activityDetails.getMiniGames();
            QuadaVanState.getInstance().isDebug = true;
            // Marks the model active before any view is built, so on this path createWebContainer
            // and buildProgressView always take their full-screen MATCH_PARENT branch.
            markShown(this);
            // Views are built before parsing and loading because loadWebContent, the timers and
            // the bridge all use webView, closeButton and rootLayout, which are created here.
            View parentLayout = createContentLayout();
            setContentView(parentLayout);
            // Sectors must be parsed before fetchAndLoad, which scans them for a card_limit to
            // decide whether a network refresh is needed.
            parseSectors();
            fetchAndLoad(this);
            startTracking();
            // The host is notified through the state-held activity callback if one is set,
            // otherwise through the SDK instance callback. Any exception from either is swallowed,
            // so creation still completes.
            try {
                if (QuadaVanState.getInstance().activityCallback != null) {
                    QuadaVanState.getInstance().activityCallback.onActivityCreated(activityDetails.getActivityType());
                } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                    QuadaVan.getBKInstance().getQuadaVanCallback().onActivityCreated(activityDetails.getActivityType());
                }
            } catch (Exception e) {
            }

        } else {
            BKUtilLogger.showDebugLog("bk_test", "activityModel or bkCustomActionModel is null, it should not happen");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared debug flag that onCreate set, and empties the shared pending push id
        // list.
        QuadaVanState.getInstance().isDebug = false;
        QuadaVanState.getInstance().pendingPushIds.clear();
    }

    /**
     * Back presses are ignored, so the game can only be left through the close button, a page
     * action or a bksdk URL carrying closed=true.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * Children stack in the order they are added: the web container at the bottom, the loading
     * overlay above it, and the close button on top so it stays tappable over both.
     */
    private RelativeLayout createContentLayout() {
        RelativeLayout box = new RelativeLayout(this);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View content = createWebContainer();
        View progressView = buildProgressView();
        View btn = createCloseButton();

        box.addView(content);
        box.addView(progressView);
        box.addView(btn);
        return box;
    }

    /**
     * The caption must hold a JSON object. An invalid caption or a missing sectors key leaves
     * sectors null without an error.
     */
    private void parseSectors() {
        try {
            String caption = gameModel.getCaption();
            JSONObject jsonObject = new JSONObject(caption);
            sectors = jsonObject.getJSONArray("sectors");
        } catch (Exception e) {
            // no-op
        }
    }

    /**
     * Arms a 5-second fallback. If the page has not sent ready by then, the model is flagged
     * finished and the close button appears, even when isStarted had hidden it at creation.
     */
    private void startTracking() {
        // shows the close button if the game has not reported ready in time
        final Runnable showCloseTask = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!gameReady) {
                            if (gameModel != null) {
                                gameModel.setFinished(true);
                            }
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
        // This Handler is created during onCreate on the main thread, so the delayed task runs on
        // the main looper.
        new Handler().postDelayed(showCloseTask, 5000);
        // Each event gets its own map from buildActivityParams; the taken event builds a fresh one
        // instead of reusing activityParams.
        HashMap<String, Object> activityParams = ActivityEventHelper.buildActivityParams(activityDetails, BKActivityTypes.ACTIVITY_MINI_GAMES.getValue());
        ActivityEventHelper.sendActivityRequested(activityParams);
        ActivityEventHelper.sendActivityTaken(ActivityEventHelper.buildActivityParams(activityDetails, BKActivityTypes.ACTIVITY_MINI_GAMES.getValue()));
    }

    /**
     * Runs on the UI thread, either directly from fetchAndLoad or through runOnUiThread after the
     * sector fetch. The clients and the bridge are attached before any URL loads, so the page's
     * first scripts can already reach AndroidHandler.
     */
    private void loadWebContent() {
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageViewClient());
        // The page reaches this bridge as AndroidHandler. Its annotated methods are invoked on a
        // WebView background thread, not the UI thread, which is why the bridge posts its view
        // changes.
        webView.addJavascriptInterface(new JsBridge(), "AndroidHandler");
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        // An empty HTML document is loaded first, then the game URL from the model's subtitle is
        // loaded.
        webView.loadData("", "text/html", "UTF-8");
        webView.loadUrl(gameModel.getSubtitle());

    }

    /**
     * The worker raises progress by one every 100 ms and posts each value to the bar. The loop
     * runs for values 0 through 95, which is 96 steps or about 9.6 seconds, then the thread ends
     * with progress at 96. The bar is not tied to real page progress.
     */
    private void startProgressAnimation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress <= 95) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });

                    try {
                        // Sleep for 100 milliseconds.
                        //Just to display the progress slowly
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progress++;
                }

            }
        }).start();
    }

    /**
     * Builds the top-right close button and applies UI preferences when they exist. It starts
     * hidden unless the model reports isStarted; the fallback timer or a restartGame action can
     * show it later.
     */
    protected ImageButton createCloseButton() {
        closeButton = new ImageButton(this);
        closeButton.setId(R.id.IAM_ID_CLOSE_BUTTON);
        closeButton.setImageResource(R.drawable.close_button);
        closeButton.setBackgroundColor(Color.TRANSPARENT);

        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageButton(closeButton, BKActivityTypes.ACTIVITY_MINI_GAMES,
                    BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setLayoutParams(layoutParams);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page's skip hook is called only where evaluateJavascript exists. The skip
                // event and finish run either way, without waiting for the page's reply.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("wheel.skipCallback();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            BKUtilLogger.showDebugLog("android", "skipCallback response: " + s);
                        }
                    });
                }

                HashMap<String, Object> activityParams = ActivityEventHelper.buildActivityParams(activityDetails, BKActivityTypes.ACTIVITY_MINI_GAMES.getValue());
                // A tap after the page reported ready is recorded as FORCE; a tap before that is
                // recorded as MANUAL.
                if (gameReady) {
                    activityParams.put("skipType", SkipType.FORCE.getValue());
                } else {
                    activityParams.put("skipType", SkipType.MANUAL.getValue());
                }
                activityParams.put("numberOfTrials", trialCount);
                activityParams.put("gameStarted", gameStarted);
                // gameType comes from gameModel.getCount(); if that fails, the key is simply left
                // out.
                try {
                    activityParams.put("gameType", gameModel.getCount());
                } catch (Exception e) {
                    // no-op
                }
                ActivityEventHelper.skipActivity(BKMiniGamesWebActivity.this, activityParams);
                // finish leads to onStop, which still opens a reward or deep link if the page had
                // already set one before the tap.
                finish();
            }
        });
        if (!gameModel.isStarted()) {
            closeButton.setVisibility(View.GONE);
        }
        return closeButton;
    }

    /**
     * The container fills the screen when the model is active. Otherwise it is 80% of the screen
     * width and height through computeScreenFraction. Either way it is centered in the parent.
     */
    protected View createWebContainer() {
        webContainer = new LinearLayout(QuadaVanState.getContext());
        RelativeLayout.LayoutParams params;
        if (gameModel.isActive()) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new RelativeLayout.LayoutParams(computeScreenFraction(true, this), computeScreenFraction(false, this));
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        webContainer.setLayoutParams(params);
        // A plain white background is used when the model is active or getScore is not 1. Only an
        // inactive model with score 1 gets the rounded-corner drawable.
        if (gameModel.isActive() || gameModel.getScore() != 1) {
            webContainer.setBackgroundColor(Color.WHITE);
        } else {
            webContainer.setBackgroundResource(R.drawable.round_corner_white_bg);
        }
        webView = new WebView(this);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setContentDescription("webLayout -> WebView");
        webView.setId(R.id.ID_INNER_LAYOUT);
        webView.setLayoutParams(params1);
        webView.setBackgroundColor(Color.WHITE);
        webContainer.addView(webView);
        return webContainer;
    }

    /**
     * Builds the loading overlay with the same sizing rule as the web container, so it covers the
     * page until the ready action hides it. It starts the progress thread and background load at
     * the end, because both need progressBar and rootLayout already assigned.
     */
    private View buildProgressView() {
        Context context = QuadaVanState.getContext();
        rootLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams params;
        if (gameModel.isActive()) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new RelativeLayout.LayoutParams(computeScreenFraction(true, this), computeScreenFraction(false, this));
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(params);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout parameters on the XML root are not applied;
        // rootLayout's own parameters size the overlay.
        RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.minigme_progress_view, null);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBarLoadingRecite);
        iconView = (ImageView) v.findViewById(R.id.minigame_icon);
        messageView = (TextView) v.findViewById(R.id.minigame_tv);
        // The model's message field is used as the image URI for the icon.
        UiUtils.loadImageUri(QuadaVanState.getContext(), gameModel.getMessage(), iconView, false);
        startProgressAnimation();
        rootLayout.addView(v);
        loadBackground();
        return rootLayout;
    }

    /**
     * Complete the activity with a proper reward based on the reward_id
     *
     * @param gotReward
     */
    private void completeAndExit(boolean gotReward) {
        // Only a completion with a reward updates the stored activity status. Both paths then
        // resolve the reward type and finish; the skip action passes false.
        if (gotReward) {
            new ActivityDbManager(this).updateActivityStatusDefault(activityDetails.getCampaignId(), activityDetails.getActivityId(), false);
        }
        resolveRewardAndExit();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Lets the page react to backgrounding through its Wheel object. Nothing is sent below
        // KitKat.
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("Wheel.appGoesBackground();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        BKUtilLogger.showDebugLog("android", "appGoesBackground response: " + s);
                    }
                });

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause. The first call happens right after creation, possibly before the game
        // URL has loaded.
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("Wheel.appComesToForeground();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        BKUtilLogger.showDebugLog("android", "appComesToForeground response: " + s);
                    }
                });
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearPendingState();
        // A reward id takes precedence and any deep link is then ignored. The inbox entry opened
        // is keyed by UiUtils.concat of the reward id and the activity id. Because this runs on
        // every stop, leaving the app while the game is open triggers it too.
        if (rewardId != null) {
            InboxManager.create(this).openActivity(UiUtils.concat(rewardId, activityDetails.getActivityId()));
        } else if (linkParams != null) {
            if (QuadaVanState.getInstance().activityCallback != null) {
                QuadaVanState.getInstance().activityCallback
                        .quadaVanActivityPerformedActionWithParams(BKActivityTypes.parse(BKActivityTypes.ACTIVITY_MINI_GAMES.getValue()),
                                linkParams);
            } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                QuadaVan.getBKInstance().getQuadaVanCallback()
                        .quadaVanActivityPerformedActionWithParams(BKActivityTypes.parse(BKActivityTypes.ACTIVITY_MINI_GAMES.getValue()),
                                linkParams);
            }
        }
    }

    private void markShown(Context context) {
        // The active flag is what the layout builders read to choose full-screen sizing.
        gameModel.setActive(true);
    }

    /**
     * show or hide the parent layout
     *
     * @param shown
     */
    private void setRootVisible(boolean shown) {
        // Called with false once the page is ready, and with true to reuse the overlay as the
        // achieved-badge screen.
        rootLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns 80% of the default display's width or height in pixels, truncated: a 1080x2340
     * display gives 864 for width and 1872 for height. If the window service is unavailable, the
     * metrics stay zero and the result is 0.
     */
    public static int computeScreenFraction(boolean width, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return (int) ((width ? metrics.widthPixels : metrics.heightPixels) * 0.8);
    }

    // the value is filled by the network response
    public void onSectorsFetched(Object value) {
        // Expects a response shaped as an object whose data object has a sectors array. The new
        // array is written into the caption, which getPayload hands to the page, and into sectors,
        // which the reward lookup reads. Any parse failure keeps both old values.
        try {
            JSONObject content = new JSONObject(value.toString());
            JSONObject data = content.getJSONObject("data");
            JSONArray s = data.getJSONArray("sectors");
            // now replace the current sectors in the caption
            String caption = gameModel.getCaption();
            JSONObject captionJson = new JSONObject(caption);
            captionJson.remove("sectors");
            captionJson.put("sectors", s);

            gameModel.setCaption(captionJson.toString());
            sectors = s;

        } catch (Exception e) {
            // no-op
        }
    }

    private void fetchAndLoad(final Context context) {
        // A refresh is needed only if some sector has card_limit above 0. A missing key reads as
        // 0, and a null sectors array throws into the empty catch; both leave shouldFetch false.
        boolean shouldFetch = false;
        try {
            JSONArray array = sectors;
            for (int i = 0; i < array.length(); i++) {
                int cardLimit = array.getJSONObject(i).optInt("card_limit");
                if (cardLimit > 0) {
                    shouldFetch = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        if (shouldFetch) {
            try {
                BKActivityTypes type = BKActivityTypes.ACTIVITY_MINI_GAMES;
                NetworkClient.execute(new ApiRequestBuilder(context).buildActivityRequest(String.valueOf(type.getValue()), "",
                        activityDetails.getActivityId(), activityDetails.getCampaignId()), new NetworkResponseListener() {
                    @Override
                    public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {
                        // The page is loaded whether or not the fetch succeeded; a non-zero
                        // response code only means the caption keeps its own sectors.
                        // runOnUiThread moves the load to the main thread, whichever thread
                        // delivers the response.
                        if (responseCode == 0) {
                            BKMiniGamesWebActivity.this.onSectorsFetched(response);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadWebContent();
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadWebContent();
        }
    }


    /**
     * Only logs load progress. The visible bar is driven by the timer thread instead.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            BKUtilLogger.showDebugLog("bk_test", "WebView onProgressChanged: " + "" + newProgress);

        }
    }

    private class PageViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        /**
         * Every navigation is intercepted and true is always returned, so the WebView never
         * navigates on its own. bksdk URLs act as commands, same-origin URLs are loaded
         * explicitly, and all others go to an external viewer.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A bksdk URL whose query has closed=true finishes the activity. Any other bksdk URL
            // is only logged.
            if (url.startsWith("bksdk")) {
                UrlQuerySanitizer prepair = new UrlQuerySanitizer(url);
                prepair.parseUrl(url);
                BKUtilLogger.showDebugLog("bk_test", "url:" + prepair);
                if ("true".equals(prepair.getValue("closed"))) {

                    BKMiniGamesWebActivity.this.finish();
                }
            } else {
                Uri target = Uri.parse(url);
                Uri game = Uri.parse(gameModel.getSubtitle());
                // A URL counts as internal when it has the game URL's host, compared ignoring
                // case, and exactly the same scheme. A switch from https to http on the same host
                // therefore opens externally. A game URL without a host sends every link out.
                if (game.getHost() != null && game.getHost().equalsIgnoreCase(target.getHost())
                        && TextUtils.equals(game.getScheme(), target.getScheme())) {
                    view.loadUrl(url);
                } else {
                    try {
                        // A failure to launch, such as no app handling the URI, is ignored and the
                        // page stays where it was.
                        BKMiniGamesWebActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (Exception e) {
                        // no-op
                    }
                }
            }
            return true;
        }
    }


    private void handleInternalEvent(String data) {
        /*
        in: {"s":0,"d":"{\"type\":\"startGame\"}"}
* */
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject eventData = new JSONObject(data);
                if (eventData.has("s")) {
                    int eventName = eventData.optInt("s");
                    String payload = eventData.optString("d");
                    HashMap<String, Object> activityParams = ActivityEventHelper.buildActivityParams(activityDetails, BKActivityTypes.ACTIVITY_MINI_GAMES.getValue());
                    if (!TextUtils.isEmpty(payload)) {
                        JSONObject payloadData = new JSONObject(payload);
                        // A startGame type marks the game as started for the close-button report.
                        if (payloadData.optString("type").equalsIgnoreCase("startGame")) {
                            gameStarted = true;
                        }
                        String key = null;
                        for (Iterator<String> iterator = payloadData.keys(); iterator.hasNext(); ) {
                            key = iterator.next();
                            activityParams.put(key, payloadData.get(key));

                        }
                    }

                    ActivityEventHelper.sendEvent(eventName, activityParams);
                }
            } catch (JSONException e) {
            }


        }
    }

    private void clearPendingState() {
    }

    /**
     * Posts to the WebView because callers run on the bridge thread or in upload callbacks. The
     * page receives one argument: a quoted string holding JSON with type, limitReached and, only
     * when the limit was hit, cardsLimitReached. The page must parse that string itself.
     */
    private void sendActivityResponse(final boolean limitReached, final int type) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                clearPendingState();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", type);
                        object.put("limitReached", limitReached);
                        if (limitReached) {
                            object.put("cardsLimitReached", cardsLimitMsg);
                        }

                        // pass the payload as a properly escaped JS string literal
                        webView.evaluateJavascript("wheel.activityResponseCallback(" + JSONObject.quote(object.toString()) + ");",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        BKUtilLogger.showDebugLog("android", "response: " + s);
                                    }
                                });
                    } catch (JSONException e) {
                    }

                }
            }
        });

    }


    private void sendLimitResponse(boolean limitReached) {
        // A reached limit is sent as type 3 and anything else as type 1; onCancel sends type 2.
        sendActivityResponse(limitReached, limitReached ? 3 : 1);
    }

    /**
     * Copies every key of the page's removal payload over the base params, then sends them as a
     * responded event before the activity completes. Keys that fail to read are skipped.
     */
    private void dispatchGameEvent(JSONObject actionObject) {
        HashMap<String, Object> activityParams = ActivityEventHelper.buildActivityParams(activityDetails, BKActivityTypes.ACTIVITY_MINI_GAMES.getValue());
        for (Iterator<String> it = actionObject.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = null;
            try {
                value = actionObject.get(key);
                activityParams.put(key, value);
            } catch (JSONException e) {
            }

        }
        ActivityEventHelper.sendActivityResponded(activityParams);
    }

    /**
     * Passed to ActivityResponseUploader through responseCallback. The uploader reports either a
     * result with the limit flag and message, or a cancellation.
     */
    public interface ResponseLimitCallback {

        void onResult(boolean limitReached, String cardsLimitsMsg);

        void onCancel();
    }

    /**
     * onResult stores the message before posting, so sendActivityResponse reads the new
     * cardsLimitMsg. The JavaScript call then runs on the UI thread through the nested posts.
     */
    private ResponseLimitCallback responseCallback = new ResponseLimitCallback() {

        @Override
        public void onResult(final boolean limitReached, String message) {
            cardsLimitMsg = message;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    sendLimitResponse(limitReached);
                }
            });

        }

        @Override
        public void onCancel() {
            // Calls straight through, because sendActivityResponse does its own post to the
            // WebView.
            sendActivityResponse(false, 2);
        }
    };

    /**
     * Does nothing before the overlay is inflated, and hides the text for an empty message. An
     * unparseable color throws after the text is already set, so the text keeps its previous
     * color.
     */
    public void showMessage(String message, String color) {

        try {
            if (messageView == null) {
                return;
            }
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
                return;
            }
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            messageView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {

        }
    }

    private void loadBackground() {
        // The image URL comes from the model's tag field. Below Jelly Bean the image is not
        // applied and only the color remains.
        Glide.with(this).load(gameModel.getTag()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootLayout.setBackground(resource);
                }

            }
        });

        try {
            // The color comes from the model's icon field and is set right after the image request
            // starts. An image delivered after this replaces the color; an invalid color string is
            // ignored.
            rootLayout.setBackgroundColor(Color.parseColor(gameModel.getIcon()));
        } catch (Exception e) {

        }

    }


    /**
     * Methods called from JavaScript run on a WebView background thread, so view changes are
     * posted to webView or closeButton. Only the annotated methods are visible to the page.
     */
    private class JsBridge {
        String interfaceName = "Android";

        @JavascriptInterface
        public String getPayload() {
            // The page loads only after any sector fetch has returned, so it gets the refreshed
            // sectors whenever that fetch succeeded.
            return gameModel.getCaption();
        }

        @JavascriptInterface
        public void performAction(String json) {
            BKUtilLogger.showDebugLog("Response from js", "String" + " from js json: " + json);
            Log.i("performAction", "performAction :" + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // Any non-empty message first flushes the stored taken event.
            ActivityEventHelper.sendStoredTakenEvent();

            try {
                JSONObject object = new JSONObject(json);
                // Messages are objects with an action name under a and a value under v. Both are
                // read as strings, so v can itself be a string holding JSON, as the response,
                // removeGame and restartGame branches expect.
                String actionName = object.has("a") ? object.getString("a") : null;
                String actionValue = object.has("v") ? object.getString("v") : null;
                if (actionName == null) {
                    return;
                }

                // Marks the game ready and hides the loading overlay on the UI thread. One second
                // later, gameReady is reset if AppInfoUtils.isAvailable returns false for this
                // activity, which lets a later close tap count as MANUAL again.
                if (actionName.equals("ready")) {
                    gameReady = true;
                    Runnable readyTimeoutTask = new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!AppInfoUtils.isAvailable(BKMiniGamesWebActivity.this)) {
                                        gameReady = false;
                                    }
                                }
                            });

                        }
                    };
                    new Handler().postDelayed(readyTimeoutTask, 1000);
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            setRootVisible(false);
                            clearPendingState();
                        }
                    });
                } else {
                    final HashMap<String, Object> activityParams = ActivityEventHelper.buildActivityParams(activityDetails, BKActivityTypes.ACTIVITY_MINI_GAMES.getValue());

                    // MiniGamesParser builds the upload body from the page's JSON and the uploader
                    // sends it. Its answer comes back through responseCallback only when the
                    // model's enabled flag is set, and isSectorLimitType is the action that sets
                    // that flag. A value that is not JSON is only logged.
                    if (actionName.equals("response")) {
                        // val is a json object
                        try {
                            JSONObject jsonObject = new JSONObject(actionValue);
                            MiniGamesParser miniGamesParser = new MiniGamesParser();
                            JSONObject sectorObject = miniGamesParser.buildRequest(activityDetails, jsonObject);

                            ActivityResponseUploader uploader = new ActivityResponseUploader(BKMiniGamesWebActivity.this);
                            uploader.setCallback(responseCallback);
                            uploader.setCallbackEnabled(gameModel.isEnabled());
                            uploader.sendWithRuleInfo(sectorObject);
                        } catch (JSONException e) {
                            BKUtilLogger.showErrorLog("bk_test", "actionValue " + actionValue);
                        }


                    } else if (actionName.equals("isSectorLimitType")) {
                        // parseBoolean treats everything except a case-insensitive true, including
                        // a missing value, as false.
                        gameModel.setEnabled(Boolean.parseBoolean(actionValue));
                    } else if (actionName.equals("removeGame") || actionName.equals("removeGameWheel")) {
                        // Every branch ends in completeAndExit(true) on the WebView thread. A
                        // non-empty JSON object value first sends its keys as a responded event. A
                        // value that is not JSON throws into the outer catch, and then nothing
                        // happens.
                        if (TextUtils.isEmpty(actionValue)) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    completeAndExit(true);
                                }
                            });

                        } else {
                            JSONObject actionObject = new JSONObject(actionValue);
                            if (actionObject.length() > 0) {
                                dispatchGameEvent(actionObject);
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        completeAndExit(true);
                                    }
                                });
                            } else {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        completeAndExit(true);
                                    }
                                });
                            }
                        }


                    } else if (actionName.equals("reward")) {
                        // An empty value keeps any earlier reward id.
                        if (!TextUtils.isEmpty(actionValue)) {
                            rewardId = actionValue;
                        }
                    } else if (actionName.equals("deeplink") || actionName.equals("deeplinkKeyValue")) {
                        // Each deep-link action replaces the previous map. Both action names store
                        // the raw value under deepLink.
                        linkParams = new HashMap<String, Object>();
                        linkParams.put("deepLink", actionValue);
                    } else if (actionName.equals("skip")) {
                        // A skip requested by the page is recorded as EXTERNAL, with the value as
                        // its reason. The activity then completes without a status update, and
                        // this call is made directly on the bridge thread.
                        activityParams.put("skipType", SkipType.EXTERNAL.getValue());
                        activityParams.put("reason", actionValue);
                        ActivityEventHelper.skipActivity(BKMiniGamesWebActivity.this, activityParams);
                        completeAndExit(false);
                    } else if (actionName.equals("internalEvent")) {
                        handleInternalEvent(actionValue);
                    } else if (actionName.equals("gameCompletion")) {
                        // Completion hides the close button for good, unless a later restartGame
                        // shows it again.
                        closeButton.post(new Runnable() {
                            @Override
                            public void run() {
                                closeButton.setVisibility(View.GONE);
                            }
                        });
                    } else if (actionName.equals("restartGame")) {
                        // update the trial count
                        try {
                            // The count from the value becomes trialCount. It is 0 when count is
                            // absent and unchanged when the value is not JSON. The close button
                            // reappears only when the model is started.
                            JSONObject jsonObject = new JSONObject(actionValue);
                            trialCount = jsonObject.optInt("count");
                        } catch (Exception e) {
                            // no-op
                        }
                        closeButton.post(new Runnable() {
                            @Override
                            public void run() {
                                if (gameModel.isStarted()) {
                                    closeButton.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    private void resolveRewardAndExit() {
        // Scans sectors in order and stops at the first match. A sector with its own non-empty
        // reward_id is compared with that. A sector without one is compared with
        // rewards.lost.reward_id, and a sector missing that path is skipped.
        int rewardSectorsIndex = sectors != null ? sectors.length() : 0;
        for (int j = 0; j < rewardSectorsIndex; j++) {
            try {
                JSONObject jsonObject = sectors.getJSONObject(j);
                String sectorRewardId = null;
                try {
                    // reward_id in the root of the sector indicates that we have a reward for this sector
                    sectorRewardId = jsonObject.getString("reward_id");
                } catch (JSONException ignore) {
                }
                if (TextUtils.isEmpty(sectorRewardId)) {
                    // lost prize sector
                    JSONObject rewardsJSONObject = jsonObject.getJSONObject("rewards");
                    JSONObject rewardConfigJsonObject = rewardsJSONObject.getJSONObject("lost");
                    // Comparison ignores case. With rewardId null nothing matches, so rewardType
                    // stays empty.
                    if (rewardConfigJsonObject.getString("reward_id").equalsIgnoreCase(rewardId)) {
                        rewardType = rewardConfigJsonObject.getString("reward_type");
                        break;
                    }
                } else if (sectorRewardId.equalsIgnoreCase(rewardId)) {
                    rewardType = jsonObject.getString("reward_type");
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only reward type "9" leads to the inbox and badge checks. Every other type, including no
        // match, finishes at once.
        if (rewardType.equals("9")) {
            InboxDatabaseOperations inboxDB = new InboxDatabaseOperations(BKMiniGamesWebActivity.this);
            // If the inbox already holds a pending entry for this reward, the activity just
            // finishes. Otherwise the badges decide.
            inboxDB.getPendingActivity(UiUtils.concat(rewardId, activityDetails.getActivityId()), -1, new RowHandler() {

                @Override
                public void handleRows(ArrayList<ContentValues> contentValuesArrayList, byte resultCode, int requestId) {

                    if (contentValuesArrayList == null || contentValuesArrayList.isEmpty()) {

                        checkBadges();
                    } else {
                        BKMiniGamesWebActivity.this.finish();
                    }
                }
            });
        } else {
            BKMiniGamesWebActivity.this.finish();
        }
    }

    /**
     * Searches every badge category except inactive_list for a badge whose id equals, ignoring
     * case, the reward-and-activity id; the first hit stops both loops. A hit shows the
     * achieved-badge screen, otherwise the activity finishes. The result is applied on the UI
     * thread.
     */
    private void checkBadges() {
        QuadaVan bkInstance = QuadaVan.getBKInstance();
        bkInstance.getBadges(new BKBadgeAccessListener() {
            @Override
            public void onBadgesAvailable(HashMap<String, List<HashMap<String, Object>>> badgesMap) {
                String compoId = UiUtils.concat(rewardId, activityDetails.getActivityId());
                boolean compoExist = false;
                for (String category : badgesMap.keySet()) {
                    if (category.equals("inactive_list")) {
                        continue;
                    }
                    List<HashMap<String, Object>> list = badgesMap.get(category);

                    BKUtilLogger.showDebugLog("Badgeslist  ", "list is " + list);
                    for (int i = 0; i < list.size(); i++) {
                        HashMap<String, Object> parsedMap = list.get(i);
                        try {
                            // An entry whose id is missing or is not a String throws inside the
                            // try and is skipped.
                            String badgeId = (String) parsedMap.get("id");
                            BKUtilLogger.showDebugLog("Badgeslist  ", "badgeId : " + badgeId);
                            BKUtilLogger.showDebugLog("Badgeslist  ", "compoId : " + compoId);
                            if (badgeId.equalsIgnoreCase(compoId)) {
                                compoExist = true;
                                break;
                            }
                        } catch (Exception ignore) {

                        }
                    }
                    if (compoExist) {
                        break;
                    }
                }

                final boolean status = compoExist;
                BKMiniGamesWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status) {
                            showAchievedBadge();
                        } else {
                            finish();
                        }
                    }
                });

            }
        });
    }

    /**
     * Reuses the loading overlay as a notice. It hides the WebView and the bar, shows the
     * achieved-badge icon with the model's label (or a fixed message when the label is empty),
     * makes the overlay visible and finishes after 2 seconds.
     */
    private void showAchievedBadge() {
        try {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            UiUtils.loadImage(this, R.drawable.minigame_achieved_badge, iconView, false);
            try {
                String label = gameModel.getLabel();
                showMessage(TextUtils.isEmpty(label) ? "The reward for this sector you" +
                        " all ready achieved" : label, "#000000");
            } catch (Exception e) {

            }


            loadBackground();
            setRootVisible(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        } catch (Exception e) {
        }
    }
}
