/*
 * Records the life of a shown campaign activity as events through ActivityEvents and reports the
 * screen's end to a callback. Subclasses call trackShown when the activity is requested,
 * trackImpression once it is on screen, then trackAction or trackDismissed, and handleClose to end
 * the taken event. handleDestroy reports the end unless redirected was set first. The taken event
 * is the only one whose id is kept, so it is the only one that is closed later.
 */
package com.quadavan;

import com.quadavan.activitymanager.ActivityEvents;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;

import java.util.HashMap;

/**
 * Base of the screens that show a campaign activity: records its events (requested when shown,
 * taken while on screen, responded on an action, skipped on dismissal) and reports its end to
 * the host's activity callback.
 */
public abstract class BKAbsActivity extends BKBaseActivity {

    /**
     * Id of the open taken event; null before trackImpression and after handleClose, so a second
     * handleClose closes nothing.
     */
    private String takenEventId;

    /** Set when the screen hands over to another screen; its end is then not reported. */
    protected boolean redirected;

    /** The activity was shown: the requested event. */
    protected void trackShown(HashMap<String, Object> params) {
        ActivityEvents.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_REQUESTED.getValue(), params, false);
    }

    /** The activity is on screen: the taken event, open until handleClose. */
    protected void trackImpression(HashMap<String, Object> params) {
        // Call once per handleClose: a second call replaces the kept id, and only the latest event
        // is then closed.
        takenEventId = ActivityEvents.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_TAKEN.getValue(), params, true);
    }

    protected void trackAction(HashMap<String, Object> params) {
        // No id is kept, so unlike the taken event nothing closes this one later; the same holds
        // for the skipped event below.
        ActivityEvents.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue(), params, false);
    }

    protected void trackDismissed(HashMap<String, Object> params) {
        ActivityEvents.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_SKIPPED.getValue(), params, false);
    }

    /** Closes the taken event of this screen. */
    protected void handleClose() {
        if (takenEventId != null) {
            ActivityEvents.closeEvent(takenEventId);
            takenEventId = null;
        }
    }

    /** Tells the activity callback (else the host's callback) that the screen is gone. */
    protected void handleDestroy() {
        // A redirected screen reports nothing, so the callback hears no end for it.
        if (redirected) {
            return;
        }
        // Without details the callback still fires, with a null type.
        BKActivityTypes type = activityDetails != null ? activityDetails.getActivityType() : null;
        BKActivityCallback callback = QuadaVanState.getInstance().activityCallback;
        // Falls back to the host's callback when QuadaVanState holds none; with neither, nothing
        // is reported.
        if (callback == null) {
            callback = QuadaVan.getBKInstance().getQuadaVanCallback();
        }
        if (callback != null) {
            callback.onActivityDestroyed(type);
        }
    }
}
