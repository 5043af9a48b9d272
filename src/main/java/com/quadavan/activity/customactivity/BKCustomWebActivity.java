/*
 * Shows a campaign's custom web content in a full-screen or centred WebView with a close button,
 * and turns messages from the page into analytics events, shares, deep links and dismissal of the
 * screen. onCreate reads ActivityDetails from the intent, sizes the layout, loads either inline
 * HTML or a remote URL, and starts the tracking events and the delayed close-button task. The page
 * calls back through the AndroidHandler JavaScript object, whose messages are accepted only while
 * the loaded host matches the configured one. The activity calls into the page through
 * evaluateJavascript on customAction functions. pageReady, currentPageHost and deepLinkParams are
 * shared between the UI thread, the JavaScript bridge thread and the lifecycle callbacks.
 */
package com.quadavan.activity.customactivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.quadavan.BKAbsActivity;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVan;
import com.quadavan.R;
import com.quadavan.activity.customactivity.pojo.CustomActivityConfig;
import com.quadavan.activity.inappmessage.pojos.InAppElement;
import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.inappmessage.pojos.InAppMessageResponse;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.QuadaVanState;
import com.quadavan.core.util.FileUtils;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.JsonMapUtils;
import com.quadavan.utils.UiUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BKCustomWebActivity extends BKAbsActivity {

    private final int portraitValue = 2;
    private final int landscapeValue = 1;
    /**
     * Set by the page's "ready" action or by the delayed close-button task; it decides whether a
     * close tap is reported as FORCE (true) or MANUAL (false), and once true it keeps the delayed
     * task from touching the button.
     */
    private boolean pageReady = false;
    private CustomActivityConfig customActionModel;
    private ImageButton closeButton;
    private WebView webView;
    /**
     * Null until the page sends a deeplink action; each such action replaces the map, and since it
     * is never cleared, onStop hands it to the host callback on every stop.
     */
    private HashMap<String, Object> deepLinkParams;
    /**
     * Host of the page most recently started, written by UrlWebViewClient on the UI thread and
     * read by isContentPageShown on the JavaScript bridge thread, hence volatile; null when the
     * page URL has no host.
     */
    private volatile String currentPageHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launcher must put a Bundle under "bundle" holding the ActivityDetails under
        // "activity"; a missing Bundle throws here, while a missing details object or custom
        // activity just closes the screen.
        Bundle b = getIntent().getBundleExtra("bundle");
        activityDetails = (ActivityDetails) b.getSerializable("activity");
        if (activityDetails == null || activityDetails.getCustomActivity() == null) {
            BKUtilLogger.showDebugLog("bk_test", "activityModel or bkCustomActionModel is null, it should not happen");
            finish();
            return;
        }

        customActionModel = activityDetails.getCustomActivity();
        QuadaVanState.getInstance().isDebug = true;

        // Order matters: applyOrientation settles the enabled flag that createWebLayout reads for
        // sizing, and createRootLayout creates the WebView that loadContent configures.
        applyOrientation(this);
        setContentView(createRootLayout());
        loadContent();
        // The activity callback on the shared state wins over the SDK instance callback, so only
        // one of them is told, and any exception thrown by host code is swallowed so the screen
        // still opens.
        try {
            if (QuadaVanState.getInstance().activityCallback != null) {
                QuadaVanState.getInstance().activityCallback.onActivityCreated(activityDetails.getActivityType());
            } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                QuadaVan.getBKInstance().getQuadaVanCallback().onActivityCreated(activityDetails.getActivityType());
            }
        } catch (Exception e) {
        }
    }

    private void trackActivityShown() {
        // The Handler belongs to the main thread because onCreate reaches this; after five seconds
        // the close button is shown unless the page has already reported ready. Requested and
        // taken events go out as soon as loading starts, not when the page finishes.
        new Handler().postDelayed(showCloseButtonTask, 5000);
        ActivityEventHelper.sendActivityRequested(ActivityEventHelper.buildActivityParams(activityDetails, BKActivityTypes.ACTIVITY_WEB_COMPONENT.getValue()));
        ActivityEventHelper.sendActivityTaken(ActivityEventHelper.buildActivityParams(activityDetails, BKActivityTypes.ACTIVITY_WEB_COMPONENT.getValue()));
    }

    private void loadContent() {
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new UrlWebViewClient());
        // Exposes JsBridge to page scripts as window.AndroidHandler; JavaScript is enabled just
        // below so the page can reach it.
        webView.addJavascriptInterface(new JsBridge(), "AndroidHandler");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // A duration of 2 means inline content: getExtras supplies the HTML, with placeholders
        // filled from getDeepLink by UiUtils.replacePlaceholders, and the base URL is null. Any
        // other value loads the URL held in getSubtitle, whose host isContentPageShown later
        // checks.
        if (customActionModel.getDuration() == 2) {
            webView.loadDataWithBaseURL(null, UiUtils.replacePlaceholders(customActionModel.getExtras(), customActionModel.getDeepLink()), "text/html", "UTF-8", null);
        } else {
            webView.loadData("", "text/html", "UTF-8");
            webView.loadUrl(customActionModel.getSubtitle());
        }
        trackActivityShown();
    }

    /**
     * Hands getExtras to the page by calling customAction.inboxVariables with the JSON
     * re-serialized and quoted as a JavaScript string literal, so the page receives text it must
     * parse itself. Extras that are not JSON throw and are ignored, and below KitKat nothing is
     * sent because evaluateJavascript is unavailable there.
     */
    private void notifyInboxVariables() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                JSONObject inboxVariables = new JSONObject(customActionModel.getExtras());
                webView.evaluateJavascript("customAction.inboxVariables(" + JSONObject.quote(inboxVariables.toString()) + ");", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        BKUtilLogger.showDebugLog("android", "customAction.inboxVariables(' response: " + value);
                    }
                });
            }
        } catch (Exception e) { }
    }

    protected View createWebLayout() {
        final LinearLayout layout = new LinearLayout(QuadaVanState.getContext());
        RelativeLayout.LayoutParams lp;
        // Enabled means full screen; otherwise the panel is 80% of the screen in each direction
        // and centred, for example 864 by 1536 pixels on a 1080 by 1920 display.
        if (customActionModel.isEnabled()) {
            lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            lp = new RelativeLayout.LayoutParams(getScaledDimension(true, this), getScaledDimension(false, this));
        }
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(lp);

        // Rounded corners are used only for the smaller panel with position 1; full-screen panels
        // and other positions get a plain white fill.
        if (customActionModel.isEnabled() || customActionModel.getPosition() != 1) {
            layout.setBackgroundColor(Color.WHITE);
        } else {
            layout.setBackgroundResource(R.drawable.round_corner_white_bg);
        }

        webView = new WebView(this);
        LinearLayout.LayoutParams webContainerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setContentDescription("webLayout -> WebView");
        webView.setId(R.id.ID_INNER_LAYOUT);
        webView.setLayoutParams(webContainerLp);
        webView.setBackgroundColor(Color.WHITE);
        layout.addView(webView);
        return layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code launchShareIntent uses for the share chooser, so this tells the
        // page the share sheet has closed, whatever its result.
        if (requestCode == 1000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("customAction.shareActivityDismissed('');", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        BKUtilLogger.showDebugLog("android", "customAction.shareActivityDismissed('') response: " + value);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets state on the QuadaVanState singleton that would otherwise outlive this screen,
        // including the flag onCreate set.
        QuadaVanState.getInstance().isDebug = false;
        QuadaVanState.getInstance().pendingPushIds.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The deep link captured from the page is passed to the host app when the screen stops,
        // with the same callback priority as in onCreate; with no deep link nothing is called.
        if (deepLinkParams != null) {
            if(QuadaVanState.getInstance().activityCallback !=null) {
                QuadaVanState.getInstance().activityCallback.quadaVanActivityPerformedActionWithParams(
                        BKActivityTypes.parse(BKActivityTypes.ACTIVITY_WEB_COMPONENT.getValue()), deepLinkParams);
            }else if(QuadaVan.getBKInstance().getQuadaVanCallback() != null){
                QuadaVan.getBKInstance().getQuadaVanCallback().quadaVanActivityPerformedActionWithParams(
                        BKActivityTypes.parse(BKActivityTypes.ACTIVITY_WEB_COMPONENT.getValue()), deepLinkParams);
            }
        }
    }

    /**
     * Starts from isVisible and then forces full screen in landscape, so enabled ends up true when
     * isVisible is true or the device is in landscape when the screen is created.
     */
    private void applyOrientation(Context context) {
        customActionModel.setEnabled(customActionModel.isVisible());
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                (!customActionModel.isEnabled())) {
            customActionModel.setEnabled(true);
        }
    }

    private RelativeLayout createRootLayout() {
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(createWebLayout());
        rootLayout.addView(createCloseButton());
        return rootLayout;
    }

    protected ImageButton createCloseButton() {
        closeButton = new ImageButton(this);
        closeButton.setId(R.id.IAM_ID_CLOSE_BUTTON);
        closeButton.setImageResource(R.drawable.close_button);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        if (QuadaVanState.getInstance().uiPrefComponents != null)
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageButton(closeButton,
                    BKActivityTypes.ACTIVITY_WEB_COMPONENT, BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
        else
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setLayoutParams(lp);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = ActivityEventHelper.buildActivityParams(activityDetails, BKActivityTypes.ACTIVITY_WEB_COMPONENT.getValue());
                // A tap once the page is ready, or after the five-second task has run, counts as
                // FORCE; a tap before that counts as MANUAL.
                if (pageReady)
                    params.put("skipType", SkipType.FORCE.getValue());
                else
                    params.put("skipType", SkipType.MANUAL.getValue());
                ActivityEventHelper.skipActivity(BKCustomWebActivity.this, params);
                finish();
            }
        });

        // A non-closable screen starts with the button gone, but showCloseButtonTask still makes
        // it visible after five seconds unless the page has reported ready first.
        if (!customActionModel.isClosable()) {
            closeButton.setVisibility(View.GONE);
        }

        return closeButton;
    }

    /**
     * Reads the default display's metrics and returns 80% of the width or height, truncated to an
     * int; without a WindowManager the metrics stay zero and the result is 0.
     */
    public static int getScaledDimension(boolean isWidth, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return (int) ((isWidth ? metrics.widthPixels : metrics.heightPixels) * 0.8);
    }

    /**
     * Decodes Base64 image data into a Bitmap and writes it as PNG into the external cache
     * directory, overwriting the same file on every share. Returns null when decoding or writing
     * throws, such as when the bytes are not an image and decodeByteArray yields null; Base64 that
     * cannot be decoded throws before the try, and shareContent catches that.
     */
    public File decodeImageToFile(Context context, String encodedImage) {
        File file = null;
        byte[] decodedImage = Base64.decode(encodedImage, Base64.DEFAULT);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            file = new File(getExternalCacheDir(), "ss1.jpg");

            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    private class UrlWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded at the start of every load, including links followed below, so the bridge
            // check compares against the page now loading.
            currentPageHost = url != null ? Uri.parse(url).getHost() : null;
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returning true means the WebView never follows a link on its own: bksdk links are
         * handled here and other links are reloaded through loadUrl in the same view, so
         * onPageStarted still records each new host.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A bksdk link whose query has closed=true closes the screen; other bksdk links are
            // only logged.
            if (url.startsWith("bksdk")) {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                sanitizer.parseUrl(url);
                BKUtilLogger.showDebugLog("bk_test", "url:" + sanitizer);
                if ("true".equals(sanitizer.getValue("closed"))) {
                    finish();
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * The response and element objects only carry the share type and text; a failed image decode
     * leaves filePath null, so the share goes out without an image stream.
     */
    private void shareContent(int shareType, String inboxText, String base64Image) {
        try {
            File file = decodeImageToFile(this, base64Image);
            InAppMessageResponse inMessage = new InAppMessageResponse();
            InAppMessage inAppMessage = new InAppMessage();
            inMessage.setData(inAppMessage);
            InAppElement inAppelement = new InAppElement();
            inAppelement.setShareType(shareType);
            inAppelement.setCustomText(inboxText);
            String filePath = null;
            if (file != null) {
                filePath = file.getAbsolutePath();
            }
            launchShareIntent(inMessage, inAppelement, filePath, BKActivityTypes.ACTIVITY_WEB_COMPONENT.getValue());
        } catch (Exception e) {
            BKUtilLogger.showErrorLog("bk_test", "Share failed", e);
        }
    }

    /**
     * Sends an image/jpeg ACTION_SEND through a chooser, with URI read and write grants on both
     * intents so the receiving app can open the FileProvider content URI; request code 1000 is
     * what onActivityResult listens for.
     */
    private void launchShareIntent(InAppMessageResponse inMessage, InAppElement inAppelement, String fileCompletePath, int bkActivityValue) {

        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intentShareFile.setType("image/jpeg");
        intentShareFile.putExtra(Intent.EXTRA_TEXT, inAppelement.getCustomText());
        intentShareFile.putExtra(android.content.Intent.EXTRA_STREAM, getShareImageUri(this, fileCompletePath));
        Intent intent = Intent.createChooser(intentShareFile, "Share Image");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(intent, 1000);
    }

    /**
     * The authority is the package name plus .share.fileprovider, which has to match a
     * FileProvider declared by the app for getUriForFile to work. When
     * UiUtils.isStorageAppMemoryEnabled is false the image is first copied to a second file in the
     * external cache, and a copy failure leaves the result null.
     */
    private Uri getShareImageUri(Context context, String fileCompletePath) {
        Uri imageUri = null;
        String authority = context.getPackageName() + ".share.fileprovider";
        boolean isStorageAppMemoryEnabled = UiUtils.isStorageAppMemoryEnabled(context);
        if (isStorageAppMemoryEnabled && fileCompletePath != null) {
            imageUri = FileProvider.getUriForFile(context, authority, new File(fileCompletePath));
        } else {
            if (fileCompletePath == null) {
                BKUtilLogger.showErrorLog("bk_test", "Share imagePath is null");
                return null;
            }
            try {
                File internalFile = new File(fileCompletePath);
                File file = new File(context.getExternalCacheDir(), "ss.jpg");
                FileUtils.copyFile(internalFile, file);
                imageUri = FileProvider.getUriForFile(context, authority, file);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageUri;
    }

    /**
     * Gates the JavaScript bridge: for a remote URL, the host of getSubtitle must equal the host
     * of the page now loading, ignoring case, so Shop.Example matches shop.example while any other
     * host is refused. For inline HTML no host is expected, and calls pass only while the current
     * page also has no host.
     */
    private boolean isContentPageShown() {
        String expectedHost = null;
        if (customActionModel.getDuration() != 2 && customActionModel.getSubtitle() != null) {
            expectedHost = Uri.parse(customActionModel.getSubtitle()).getHost();
        }
        String pageHost = currentPageHost;
        if (expectedHost == null || pageHost == null) {
            return expectedHost == null && pageHost == null;
        }
        return expectedHost.equalsIgnoreCase(pageHost);
    }

    private class JsBridge {
        String platformName = "Android";

        @JavascriptInterface
        public void performAction(String jsonString) {
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            if (!isContentPageShown()) {
                return;
            }
            // The stored taken event goes out for any non-empty message from the expected page,
            // before parsing, so even malformed or unknown actions trigger it.
            ActivityEventHelper.sendStoredTakenEvent();

            try {
                // Messages look like {"a": action, "v": value}; a missing a ends the call, and
                // malformed JSON is logged by the catch below.
                JSONObject actionJson = new JSONObject(jsonString);
                String action = actionJson.has("a") ? actionJson.getString("a") : null;
                String value = actionJson.has("v") ? actionJson.getString("v") : null;

                if (action == null) {
                    return;
                }

                // The WebView must be driven from its own thread, so sending the inbox variables
                // is posted to it rather than run here.
                if (action.equals("ready")) {
                    pageReady = true;
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyInboxVariables();
                        }
                    });
                    return;
                }

                HashMap<String, Object> params = ActivityEventHelper.buildActivityParams(activityDetails, BKActivityTypes.ACTIVITY_WEB_COMPONENT.getValue());
                if (action.equals("event")) {
                    // For an event, v holds JSON with name n and data object d; for example
                    // {"n":"buy","d":{"qty":2}} creates event buy with map {qty=2}. Without v the
                    // event has an empty name and map, and a v lacking n or d throws and is
                    // dropped by the catch.
                    String eventName = "";
                    JSONObject eventValuesMap= null;
                    HashMap<String,Object> map = new HashMap<>();
                    if (value != null) {
                        JSONObject valueJson = new JSONObject(value);
                        eventName = valueJson.getString("n");
                        eventValuesMap = valueJson.getJSONObject("d");
                    }
                    if((eventValuesMap!=null)&&(!eventValuesMap.toString().equals(""))) {
                        map = JsonMapUtils.toMap(eventValuesMap);
                    }
                    QuadaVan.getBKInstance().createEvent(eventName, map, false);
                }else if (action.equals("share")) {
                    handleShareAction(value);

                } else if (action.equals("skip")) {
                    // A page-driven skip is reported as EXTERNAL with v as the reason, then the
                    // screen closes.
                    params.put("skipType", SkipType.EXTERNAL.getValue());
                    params.put("reason", value);
                    ActivityEventHelper.skipActivity(BKCustomWebActivity.this, params);
                    finish();

                } else if (action.equals("deeplink") || action.equals("deeplinkKeyValue")) {
                    // Only stored here; it reaches the host app in onStop, and a later deeplink
                    // replaces an earlier one.
                    deepLinkParams = new HashMap<>();
                    deepLinkParams.put("deepLink", value);
                } else if (action.equals("respond")) {
                    // A response is reported with v as the reason, and the activity's status is
                    // updated in the local activity database through updateActivityStatusDefault
                    // before closing.
                    params.put("reason", value);
                    ActivityEventHelper.sendActivityResponded(params);
                    ActivityDbManager activityDb = new ActivityDbManager(BKCustomWebActivity.this);
                    activityDb.updateActivityStatusDefault(activityDetails.getCampaignId(), activityDetails.getActivityId(), false);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            BKUtilLogger.showDebugLog("bk_test", "WebView onProgressChanged: " + newProgress);
        }
    }

    /**
     * Parses the text and image fields; a data URI such as data:image/png;base64,AAAA is cut after
     * the first comma, and Base64 without a comma is kept whole because indexOf returns -1. Share
     * type becomes 1 with no text, 2 with text only and 3 with text and image.
     */
    private void handleShareAction(final String shareData) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(shareData);
                    String msg = object.optString("text");
                    String base64Image = object.optString("image");
                    if (!TextUtils.isEmpty(base64Image))
                        base64Image = base64Image.substring(base64Image.indexOf(",") + 1);

                    int shareTypeVal = 1;
                    if (!TextUtils.isEmpty(msg)) {
                        if (TextUtils.isEmpty(base64Image)) {
                            shareTypeVal = 2;
                        } else {
                            if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(base64Image)) {
                                BKUtilLogger.showDebugLog("bk_test", "share data is empty so, it should not happen");
                                return;
                            }
                            shareTypeVal = 3;
                        }
                    }
                    shareContent(shareTypeVal, msg, base64Image);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    // Marks the page as ready and reveals the close button once the delay has passed.
    private final Runnable showCloseButtonTask = new Runnable() {
        @Override
        public void run() {
            // The delayed task already runs on the main looper, so this executes at once; the
            // check leaves the button alone if the page sent ready first.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!pageReady) {
                        pageReady = true;
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };
}
