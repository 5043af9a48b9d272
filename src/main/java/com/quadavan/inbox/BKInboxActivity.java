/*
 * Shows the inbox in a full-screen layout built in code. onCreate starts loading through
 * InboxManager with this screen as its InboxCallback. Each onInboxUpdated then builds the
 * BKInboxView on the first call and refreshes it on later ones, using the day keys and the
 * messages by day key.
 */
package com.quadavan.inbox;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.quadavan.BKBaseActivity;
import com.quadavan.InboxJourneyLoader;
import com.quadavan.QuadaVanState;
import com.quadavan.callback.BKInboxActivityCallback;
import com.quadavan.inbox.pojos.InboxSection;
import com.quadavan.inbox.views.BKInboxView;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The inbox screen (QuadaVan.showInbox): loads the inbox through InboxManager (the server, or
 * the local store when the server cannot answer) and shows its messages grouped by day.
 */
public class BKInboxActivity extends BKBaseActivity implements InboxCallback {

    private RelativeLayout rootLayout;
    /**
     * Stays null until the first onInboxUpdated, so getInboxView can return null.
     */
    private BKInboxView inboxView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        InboxManager.create(this).initialize(this, this, true, new InboxJourneyLoader(this));
    }

    public BKInboxView getInboxView() {
        return inboxView;
    }

    @Override
    public void onInboxLoaded() {
    }

    @Override
    public void onInboxError(String error) {
        BKUtilLogger.showErrorLog("bk", "Inbox error: " + error);
    }

    @Override
    public void onInboxStatus(boolean status) {
    }

    @Override
    public void onInboxUpdated(boolean update, final ArrayList<InboxSection> inboxSections, final ArrayList<String> inboxTags,
                               final HashMap<String, ArrayList<InboxSection>> inboxSectionHashMap) {
        // The update may arrive on another thread, and views may only be touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A screen that is already closing gets no new view.
                if (isFinishing()) {
                    return;
                }
                // Only the first update adds a view; later ones hand the new data to the same
                // view, so the layout holds one inbox view.
                if (inboxView == null) {
                    inboxView = new BKInboxView(BKInboxActivity.this, BKInboxActivity.this, inboxTags, inboxSectionHashMap);
                    rootLayout.addView(inboxView);
                } else {
                    inboxView.update(inboxTags, inboxSectionHashMap);
                }
            }
        });
    }

    /** Passes the opening of an inbox activity on to the host's inbox callback. */
    @Override
    public void onActivityOpened() {
        // The callback is read at each call, so whichever callback is registered when the activity
        // opens is told; null means none is registered.
        BKInboxActivityCallback callback = QuadaVanState.getInstance().inboxCallback;
        if (callback != null) {
            callback.onActivityOpened();
        }
    }
}
