/*
 * Builds the content of the chooser dialog that lists the activities of one inbox section, chosen
 * by groupIndex and childIndex from sectionKeys and sectionMap. A title, a divider and a ListView
 * backed by PopupListAdapter sit in a white panel of fixed height. That panel and a close row are
 * framed by 3 pixels of the theme's activities color. Selections go through the PopupCallback
 * given to the adapter, and the close text calls onDismiss on the same callback, so closing the
 * dialog is left to whoever implements the callback.
 */
package com.quadavan.inbox.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadavan.inbox.Dimens;
import com.quadavan.inbox.PopupCallback;
import com.quadavan.inbox.PopupListAdapter;
import com.quadavan.inbox.pojos.InboxSection;
import com.quadavan.preferences.NotificationTheme;

import java.util.ArrayList;
import java.util.HashMap;

public class BKPopupActivity extends LinearLayout {

    private final int groupIndex;
    private final int childIndex;
    final Dimens dimens;
    private final ArrayList<String> sectionKeys;
    private final HashMap<String, ArrayList<InboxSection>> sectionMap;
    private final PopupCallback callback;
    private final NotificationTheme.Style style;

    /**
     * Created before the constructor body runs, but it reads callback only when clicked, by which
     * time the field is set.
     */
    final OnClickListener dismissListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            callback.onDismiss();
        }
    };

    public BKPopupActivity(final Context context, final PopupCallback listener, final int groupIndex, final int childIndex, final ArrayList<String> sectionKeys, final HashMap<String, ArrayList<InboxSection>> sectionMap) {
        super(context);
        this.callback = listener;
        this.sectionKeys = sectionKeys;
        this.sectionMap = sectionMap;
        style = NotificationTheme.getInstance().createStyle();
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        dimens = new Dimens(getContext());
        // Comes last, because getView reads every field assigned above.
        addView(getView());
    }

    private TextView createTitleView() {

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final TextView tv = new TextView(getContext());
        tv.setText(style.getActivitiesLabel());
        tv.setBackgroundColor(Color.WHITE);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextColor(Color.BLACK);
        int padding = dimens.getPopupPadding();
        // Popup padding goes above and below only; the sides get none.
        tv.setPadding(0, padding, 0, padding);
        tv.setMaxLines(1);
        tv.setTextSize(dimens.getLargeTextSize());
        tv.setLayoutParams(params);
        return tv;
    }

    private View getDivider() {

        // A height of 1 is in pixels, which gives a one-pixel rule.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        View divider = new View(getContext());
        int color = Color.parseColor("#DADADA");
        divider.setBackgroundColor(color);
        divider.setLayoutParams(params);
        return divider;
    }

    private ListView getListView() {

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ListView list = new ListView(getContext());
        list.setPadding(3, 3, 3, 3);
        // The adapter receives the same callback, indexes, keys and map that this view was given.
        final PopupListAdapter adapter = new PopupListAdapter(callback, groupIndex, childIndex, sectionKeys, sectionMap);
        list.setAdapter(adapter);
        list.setLayoutParams(params);
        return list;
    }

    public LinearLayout getPopUpList() {
        LinearLayout content = new LinearLayout(getContext());
        // Fixed height of 200 raw pixels, not scaled by density, shared by the title, the divider
        // and the list.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 200);
        content.setOrientation(VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setLayoutParams(params);
        content.addView(createTitleView());
        content.addView(getDivider());
        content.addView(getListView());
        return content;
    }

    public LinearLayout getView() {
        LinearLayout content = new LinearLayout(getContext());
        content.setBackgroundColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 3-pixel padding shows the activities color set below as a frame around the white
        // panel; that color replaces the white background set above.
        content.setPadding(3, 3, 3, 3);
        content.setBackgroundColor(style.getActivitiesColor());
        content.setOrientation(VERTICAL);
        content.addView(getPopUpList());
        content.addView(createCloseRow());
        content.setLayoutParams(params);
        return content;
    }

    private LinearLayout createCloseRow() {

        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The value of getBottomMargin is used as a drawable resource id when non-zero; zero falls
        // back to the activities color.
        if (style.getBottomMargin() != 0) {
            layout.setBackgroundResource(style.getBottomMargin());
        } else {
            layout.setBackgroundColor(style.getActivitiesColor());
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final TextView archiveText = new TextView(getContext());
        archiveText.setTypeface(Typeface.DEFAULT_BOLD);
        archiveText.setText(style.getCancelLabel());
        // The text color comes from getTopMargin.
        archiveText.setTextColor(style.getTopMargin());
        archiveText.setOnClickListener(dismissListener);
        int padding = dimens.getPopupPadding();
        archiveText.setPadding(0, padding, 0, padding);
        archiveText.setSingleLine();
        archiveText.setTextSize(dimens.getLargeTextSize());
        // A single line with an end ellipsis keeps a long cancel label on one row.
        archiveText.setEllipsize(TextUtils.TruncateAt.END);
        archiveText.setGravity(Gravity.CENTER);
        archiveText.setLayoutParams(params);
        layout.addView(archiveText);
        return layout;
    }
}
