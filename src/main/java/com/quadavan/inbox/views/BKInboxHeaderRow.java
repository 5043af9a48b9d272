/*
 * Draws the header of one day group in the inbox list as a card-colored box holding one line of
 * large text. The constructor stores the timestamp string and then builds the box. getView is
 * public too, and each call builds a new box.
 */
package com.quadavan.inbox.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.inbox.Dimens;
import com.quadavan.preferences.NotificationTheme;
import com.quadavan.utils.DateUtils;

public class BKInboxHeaderRow extends RelativeLayout {

    private final NotificationTheme.Style styles;
    private final String timestamp;
    private final Dimens dimens;

    public BKInboxHeaderRow(final Context context, final String formatted) {
        super(context);
        // Must be set before getView runs, because the date view reads it.
        this.timestamp = formatted;
        styles = NotificationTheme.getInstance().createStyle();
        dimens = new Dimens(getContext());
        this.addView(getView());
    }

    private View createDateView() {

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final TextView tv = new TextView(getContext());
        // timestamp must be an epoch time in decimal digits, which DateUtils.formatRelativeDay
        // turns into the day label; a non-numeric string throws NumberFormatException during
        // construction.
        tv.setText(DateUtils.formatRelativeDay(Long.parseLong(timestamp)));
        tv.setTextColor(Color.BLACK);
        tv.setTypeface(styles.getHeaderFont());
        tv.setMaxLines(1);
        tv.setTextSize(dimens.getLargeTextSize());
        tv.setGravity(Gravity.START);
        tv.setLayoutParams(params);
        return tv;
    }

    public RelativeLayout getView() {

        RelativeLayout rowLayout = new RelativeLayout(getContext());
        rowLayout.setBackgroundColor(styles.getCardColor());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int padding = dimens.getHorizontalPadding();
        // The horizontal padding value is used on all four sides.
        rowLayout.setPadding(padding, padding, padding, padding);
        rowLayout.addView(createDateView());
        rowLayout.setLayoutParams(params);
        return rowLayout;
    }
}
