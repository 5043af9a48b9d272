/*
 * Stand-in for the capture SDK core (HyperSnapSDK, a vendor binary for camera capture that no
 * registry here serves). Init checks that the credentials are present and answers through the
 * callback; the config keeps the credentials; logged events are kept in memory so the host runs
 * and tests can read what was logged. No camera, nothing is sent anywhere.
 */
package co.belrabex.hypersnapsdk;

import android.content.Context;

import co.belrabex.hypersnapsdk.listeners.InitializerCallback;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HyperSnapParams;
import co.belrabex.hypersnapsdk.objects.HyperSnapSDKConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HyperSnapSDK {
    private static HyperSnapSDK instance;
    private static boolean shouldUseLocation;

    private final HyperSnapSDKConfig hyperSnapSDKConfig = new HyperSnapSDKConfig();
    private final List<Map<String, String>> events = new ArrayList<>();
    private boolean initialised;

    public static synchronized HyperSnapSDK getInstance() {
        if (instance == null) {
            instance = new HyperSnapSDK();
        }
        return instance;
    }

    public static boolean isInitialised() {
        return getInstance().initialised;
    }

    public static void setShouldUseLocation(Context context, boolean useLocation) {
        shouldUseLocation = useLocation;
    }

    public static void init(Context context, String appId, String appKey, HyperSnapParams.Region region,
                            InitializerCallback callback) {
        start(appId, appKey, region, callback, false);
    }

    public static void initWithToken(Context context, String appId, String accessToken, HyperSnapParams.Region region,
                                     InitializerCallback callback) {
        start(appId, accessToken, region, callback, true);
    }

    private static void start(String appId, String secret, HyperSnapParams.Region region,
                              InitializerCallback callback, boolean token) {
        HyperSnapSDK sdk = getInstance();
        if (appId == null || appId.trim().isEmpty()) {
            callback.onError(new HVError(HVError.INITIALIZATION_ERROR, "appId is empty"));
            return;
        }
        if (secret == null || secret.trim().isEmpty()) {
            callback.onError(new HVError(HVError.INITIALIZATION_ERROR, (token ? "accessToken" : "appKey") + " is empty"));
            return;
        }
        sdk.hyperSnapSDKConfig.setAppId(appId);
        if (token) {
            sdk.hyperSnapSDKConfig.setAccessToken(secret);
        } else {
            sdk.hyperSnapSDKConfig.setAppKey(secret);
        }
        sdk.hyperSnapSDKConfig.setRegion(region);
        sdk.initialised = true;
        callback.onSuccess();
    }

    public HyperSnapSDKConfig getHyperSnapSDKConfig() {
        return hyperSnapSDKConfig;
    }

    public void logEvent(String event, HashMap<String, String> properties) {
        if (!initialised) {
            throw new IllegalStateException("HyperSnapSDK is not initialised");
        }
        Map<String, String> entry = new HashMap<>(properties);
        entry.put("event", event);
        events.add(entry);
    }

    /** The events logged so far, oldest first (each with its properties and "event"). */
    public List<Map<String, String>> getLoggedEvents() {
        return Collections.unmodifiableList(events);
    }
}
