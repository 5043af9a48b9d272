/*
 * Tests the mini game and the custom web component. Both load their configured URL into a WebView
 * and receive page actions through the JavaScript interface registered as "AndroidHandler", which
 * callBridge invokes by reflection. For the game, a response action must reach the response
 * upload. For the web component, a deep link must reach the host callback as
 * ACTIVITY_WEB_COMPONENT, a respond action must close the screen, and a share action must open a
 * chooser carrying the shared text.
 */
package com.quadavan.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.beltavex.stubs.BackendStub;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.customactivity.BKCustomWebActivity;
import com.quadavan.activity.minigames.BKMiniGamesWebActivity;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mini game and the custom web component: a web page talking to the SDK through "AndroidHandler". */
@RunWith(RobolectricTestRunner.class)
public class WebComponentScreenTest {

    /**
     * The page URL is source_url, which must be what the WebView loads.
     */
    static final String GAME = "{\"activityType\":\"13\",\"data\":{\"id\":\"game-1\",\"campaignId\":\"camp-g\",\"allUsersFlag\":1,"
            + "\"messageId\":\"m9\",\"name\":\"Spin the wheel\",\"source_url\":\"https://games.example/wheel\",\"gameType\":1,"
            + "\"waitingText\":\"Loading\",\"limitReachText\":\"\",\"rewardMessage\":\"\",\"successText\":\"\",\"errorText\":\"\","
            + "\"limitTextColor\":\"\",\"limitRetry\":0,\"allowSkip\":\"1\",\"fullScreen\":0,\"roundedCorners\":0,\"bgImage\":\"\","
            + "\"bgColor\":\"\",\"loadingIndicator\":\"\"}}";

    /**
     * Here the page URL is the url field, with empty htmlContents.
     */
    static final String WEB = "{\"activityType\":\"12\",\"data\":{\"id\":\"web-1\",\"campaignId\":\"camp-w\",\"allUsersFlag\":1,"
            + "\"messageId\":\"m10\",\"name\":\"Survey page\",\"url\":\"https://pages.example/offer\",\"allowSkip\":\"1\","
            + "\"fullScreen\":0,\"roundedCorners\":0,\"content_type\":1,\"htmlContents\":\"\",\"inboxVariables\":\"{}\"}}";

    /**
     * Looks up the object registered under "AndroidHandler" and calls its one-String-argument
     * method by name; getMethod throws NoSuchMethodException if there is no such public method.
     */
    private static void callBridge(WebView webView, String method, String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidHandler");
        Method call = bridge.getClass().getMethod(method, String.class);
        // setAccessible lets the reflective call go through even if the bridge's class is not
        // public.
        call.setAccessible(true);
        call.invoke(bridge, json);
    }

    @Test
    public void miniGameLoadsItsPageAndUploadsTheGameResponse() throws Exception {
        BackendStub stub = ScreenTestSupport.startSdk();
        Intent intent = ScreenTestSupport.intentFor(BKMiniGamesWebActivity.class, GAME);
        BKMiniGamesWebActivity activity = Robolectric.buildActivity(BKMiniGamesWebActivity.class, intent).setup().get();
        WebView webView = ScreenTestSupport.find(ScreenTestSupport.root(activity), WebView.class).get(0);
        assertEquals("https://games.example/wheel", shadowOf(webView).getLastLoadedUrl());

        // The value v is itself a JSON string, so its inner quotes are escaped twice: once for
        // Java and once for JSON.
        callBridge(webView, "performAction", "{\"a\":\"response\",\"v\":\"{\\\"sector\\\":\\\"2\\\"}\"}");
        // Success is judged only by a request to the response path having reached the stub.
        assertTrue(ScreenTestSupport.await(() -> stub.requests().contains("/activity/response.json")));
    }

    @Test
    public void webComponentLoadsItsPageAndClosesWhenThePageResponds() throws Exception {
        ScreenTestSupport.startSdk();
        // the host's callback, as its getActivity call leaves it for the screen
        final BKActivityTypes[] reported = new BKActivityTypes[1];
        // The callback is set directly on the shared state, standing in for what the host's
        // getActivity call would have stored.
        QuadaVanState.getInstance().activityCallback = new BKActivityCallback() {
            public void onActivityCreated(BKActivityTypes type) {
            }

            public void onActivityDestroyed(BKActivityTypes type) {
            }

            public void onActivityError(int code) {
            }

            public void quadaVanActivityPerformedActionWithParams(BKActivityTypes type, Map<String, Object> params) {
                reported[0] = type;
            }
        };
        Intent intent = ScreenTestSupport.intentFor(BKCustomWebActivity.class, WEB);
        // The controller is kept so the screen can later be paused and stopped on demand.
        ActivityController<BKCustomWebActivity> screen = Robolectric.buildActivity(BKCustomWebActivity.class, intent).setup();
        BKCustomWebActivity activity = screen.get();
        WebView webView = ScreenTestSupport.find(ScreenTestSupport.root(activity), WebView.class).get(0);
        assertEquals("https://pages.example/offer", shadowOf(webView).getLastLoadedUrl());

        // the page has started loading (the bridge only answers the campaign's own page)
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://pages.example/offer", null);
        // The deep link is sent first and respond second; respond is the one that should finish
        // the screen.
        callBridge(webView, "performAction", "{\"a\":\"deeplink\",\"v\":\"app://plans\"}");
        callBridge(webView, "performAction", "{\"a\":\"respond\",\"v\":\"liked\"}");
        assertTrue(activity.isFinishing());
        // the host hears the page's deep link as the web component's
        screen.pause().stop();
        // The reported type is checked only after pause and stop, so the test expects the report
        // by then rather than at the bridge call.
        assertEquals(BKActivityTypes.ACTIVITY_WEB_COMPONENT, reported[0]);
        // The callback lives on shared state, so it is cleared for later tests; this line runs
        // only when every assertion above has passed.
        QuadaVanState.getInstance().activityCallback = null;
    }

    @Test
    public void webComponentSharesThePagesText() throws Exception {
        ScreenTestSupport.startSdk();
        Intent intent = ScreenTestSupport.intentFor(BKCustomWebActivity.class, WEB);
        BKCustomWebActivity activity = Robolectric.buildActivity(BKCustomWebActivity.class, intent).setup().get();
        WebView webView = ScreenTestSupport.find(ScreenTestSupport.root(activity), WebView.class).get(0);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://pages.example/offer", null);

        callBridge(webView, "performAction", "{\"a\":\"share\",\"v\":\"{\\\"text\\\":\\\"Get 50 GB free\\\"}\"}");
        ScreenTestSupport.idle();

        // The share is expected as a chooser whose EXTRA_INTENT holds the actual send intent with
        // the page's text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Get 50 GB free", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
