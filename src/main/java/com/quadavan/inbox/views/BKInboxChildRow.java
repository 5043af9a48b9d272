/*
 * Renders one child row of the inbox list: the section at childIndex in the list that sectionMap
 * holds for groupKeys[groupIndex], shown as its summary above a time label. loadData must run
 * before getView, because the views read the section it sets. A click marks the inbox as busy and,
 * when the network is usable, sends an activity request and updates the stored message status. A
 * row with one activity then opens it or shows an already-read notice; a row with several opens a
 * BKPopupActivity, whose PopupCallback picks the activity to open.
 */
package com.quadavan.inbox.views;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.QuadaVanState;
import com.quadavan.activitymanager.ActivityPresenter;
import com.quadavan.apirequests.ApiRequestBuilder;
import com.quadavan.custom.dialogs.BKCustomAlertDialog;
import com.quadavan.custom.dialogs.ButtonClickListener;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.InboxDatabaseOperations;
import com.quadavan.inbox.Dimens;
import com.quadavan.inbox.InboxCallback;
import com.quadavan.inbox.PopupCallback;
import com.quadavan.inbox.pojos.InboxActivityData;
import com.quadavan.inbox.pojos.InboxSection;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.preferences.NotificationTheme;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Child view , which represents an activity
 */
public class BKInboxChildRow extends LinearLayout implements android.view.View.OnClickListener, DatabaseSchema {

    /**
     * Both dialogs are kept so the button and popup callbacks can close the one that was opened;
     * each show call replaces the stored instance.
     */
    private Dialog alreadyReadDialog, popupDialog;
    private ArrayList<InboxActivityData> activities;
    /**
     * Starts as the first activity; the popup callback replaces it with the chosen one before the
     * read check.
     */
    private InboxActivityData selectedActivity;
    private LinearLayout rowLayout;
    /**
     * Size of activities, read once in loadData; it decides between opening directly and showing
     * the popup.
     */
    private int activityCount;
    private final int groupIndex, childIndex;
    private InboxSection section;

    private final NotificationTheme.Style styles;
    private final Dimens dimens;
    private final InboxCallback inboxCallback;
    private final ArrayList<String> groupKeys;
    private final HashMap<String, ArrayList<InboxSection>> sectionMap;
    private InboxDatabaseOperations dataOperations;

    public BKInboxChildRow(final Context context, final InboxCallback listener, final int groupIndex, final int childIndex, final ArrayList<String> groupedKeys, final HashMap<String, ArrayList<InboxSection>> sectionMap) {
        super(context);
        this.inboxCallback = listener;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        this.groupKeys = groupedKeys;
        this.sectionMap = sectionMap;
        dimens = new Dimens(getContext());
        styles = NotificationTheme.getInstance().createStyle();
        // loadData has to come first, because getView reads section, and clicks on the built row
        // use dataOperations.
        loadData();
        addView(getView());
    }

    private View createDateView() {

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final TextView tv = new TextView(getContext());
        // The section's iconUrl must hold an epoch time in decimal digits; anything else makes
        // Long.parseLong throw NumberFormatException while the row is being built.
        tv.setText(DateUtils.formatTime12h(Long.parseLong(section.getIconUrl())));
        tv.setSingleLine();
        tv.setTextSize(dimens.getSmallTextSize());
        tv.setGravity(Gravity.START);
        tv.setTypeface(styles.getNotificationFont());
        tv.setTextColor(Color.BLACK);
        tv.setLayoutParams(params);
        return tv;
    }

    public LinearLayout getView() {

        rowLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowLayout.setOrientation(VERTICAL);
        // A count of 2 gets the theme background at once; other rows start white and take the same
        // color when clicked while the network is usable.
        if (section.getCount() == 2) {
            rowLayout.setBackgroundColor(styles.getBackgroundColor());
        } else {
            rowLayout.setBackgroundColor(Color.WHITE);
        }
        int horizontal = new Dimens(getContext()).getHorizontalPadding();
        int vertical = new Dimens(getContext()).getVerticalPadding();
        rowLayout.setPadding(horizontal, vertical, horizontal, vertical);
        rowLayout.addView(createTitleView());
        rowLayout.addView(createDateView());
        rowLayout.setLayoutParams(params);
        rowLayout.setOnClickListener(this);
        return rowLayout;
    }

    @Override
    public void onClick(View v) {
        // Reported before any branch. The paths that show a dialog set it back to false, while the
        // direct launch paths do not reset it here.
        inboxCallback.onInboxStatus(true);
        String activityId;

        // With no usable network, no request or status update is sent, but the row still opens an
        // activity or a dialog below.
        if (NetworkUtils.isNetworkUsable(getContext())) {

            rowLayout.setBackgroundColor(styles.getBackgroundColor());

            // The section title doubles as the activity id for both the request and the status
            // update.
            activityId = section.getTitle();

            NetworkClient.execute(new ApiRequestBuilder(getContext())
                    .buildActivityRequest(activityId), requestListener);

            final String appUid = QuadaVanState.getInstance().appUid;

            // The handler ignores its rows and error code, so nothing here reacts to the result of
            // the update.
            final RowHandler handler = new RowHandler() {

                @Override
                public void handleRows(ArrayList<ContentValues> rows, byte errorCode, int requestId) {
                }
            };

            // Updates the stored status for this activity id and the app uid from QuadaVanState,
            // passing 101 as the status argument.
            dataOperations.updateMessageStatus(activityId, appUid, 101, handler);

        }

        // With one activity the check uses selectedActivity, which loadData set to the first item.
        // A count of 0 never reaches this point, because loadData already threw on an empty list.
        if (activityCount <= 1) {
            if (!isRead()) {
                launchActivity();
			} else {
				inboxCallback.onInboxStatus(false);
				showAlreadyReadDialog();
			}
        } else {
            // With several activities the status goes back to false before the chooser opens.
            inboxCallback.onInboxStatus(false);
            showPopup();
        }
    }

    private boolean isRead() {
		// Reads the state of selectedActivity. The popup selects the picked entry first, so the
		// check applies to that entry.
		int state = selectedActivity.getState();
		// Parses to 1, the state value that counts as read.
		int readState = Integer.parseInt("1");
		return state == readState;
	}

    private View createTitleView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final TextView tv = new TextView(getContext());
        tv.setText(section.getSummary());
        tv.setSingleLine();
        tv.setTextSize(dimens.getSmallTextSize());
        tv.setTypeface(styles.getActivityFont());
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.START);
        tv.setLayoutParams(params);
        return tv;
    }

    private void launchActivity() {
        // Only constructs the presenter with the selected activity and the callback; the reference
        // is not kept or used after this line.
        final ActivityPresenter activityPresenter = new ActivityPresenter(getContext(), selectedActivity, inboxCallback);
    }

    private void showAlreadyReadDialog() {
        alreadyReadDialog = new Dialog(getContext());
        alreadyReadDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        BKCustomAlertDialog customAlertDialog = new BKCustomAlertDialog(getContext(), dialogListener,
                "Activity Already Read", "OK");
        alreadyReadDialog.setContentView(customAlertDialog);
        // Not cancelable, so the back key and outside taps do not close it; only the OK button,
        // through dialogListener, does.
        alreadyReadDialog.setCancelable(false);
        alreadyReadDialog.show();
    }

    final ButtonClickListener dialogListener = new ButtonClickListener() {
        @Override
        public void onButtonClick() {

            if (alreadyReadDialog != null) {
                alreadyReadDialog.cancel();
            }

        }
    };

    /**
     * Responses to the activity request are received and ignored.
     */
    final ResponseCallback requestListener = new ResponseCallback() {

        @Override
        public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {

        }
    };

    final PopupCallback popupListener = new PopupCallback() {

        @Override
        public void onItemSelected(final int index) {
            if (popupDialog != null) {
                popupDialog.dismiss();
            }
            // index comes from the popup row that was clicked and must be a valid position in this
            // section's items. This path does not call onInboxStatus, since onClick already set it
            // to false before opening the popup.
            selectedActivity = activities.get(index);
            if (!isRead()) {
                launchActivity();
            } else {
                showAlreadyReadDialog();
            }
        }

        @Override
        public void onDismiss() {
            if (popupDialog != null) {
                popupDialog.dismiss();
            }
        }
    };

    private void showPopup() {
        popupDialog = new Dialog(getContext());
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window w = popupDialog.getWindow();
        w.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        w.setGravity(Gravity.CENTER_VERTICAL);
        w.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        BKPopupActivity customAlertDialog = new BKPopupActivity(getContext(), popupListener, groupIndex, childIndex, groupKeys, sectionMap);
        // Not cancelable, so only popupListener's onDismiss or a selection closes it.
        popupDialog.setCancelable(false);
        popupDialog.setContentView(customAlertDialog);
        popupDialog.show();
    }

    private void loadData() {
        dataOperations = new InboxDatabaseOperations(getContext());
        // Each lookup throws if an index is out of range; if the key has no entry in sectionMap,
        // children is null and the next line throws.
        String groupKey = groupKeys.get(groupIndex);
        final ArrayList<InboxSection> children = sectionMap.get(groupKey);
        section = children.get(childIndex);
        activities = section.getItems();
        activityCount = activities.size();
        // Throws IndexOutOfBoundsException when the section has no items, so construction fails.
        selectedActivity = activities.get(0);
    }
}
