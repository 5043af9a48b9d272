package com.quadavan.callback;

import com.quadavan.activitymanager.BKActivityTypes;

import java.util.Map;

/**
 * Life of a campaign activity shown by getActivity: created, destroyed, an error code from
 * BKActivityErrorTypes, or an action the user performed with its parameters.
 */
public interface BKActivityCallback {
    void onActivityCreated(BKActivityTypes activityType);

    void onActivityDestroyed(BKActivityTypes activityType);

    void onActivityError(int errorCode);

    void quadaVanActivityPerformedActionWithParams(BKActivityTypes activityType, Map<String, Object> actionParams);
}
