/*
 * Builds one legend row for the poll chart: a small colored square followed by a single-line grey
 * label. The constructor stores the text and color before calling createLayout, because both child
 * factories read those fields. The row itself then holds that horizontal inner layout as its only
 * child.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.utils.BKUtilLogger;

public class BKOpinionPollSummaryListRow extends LinearLayout {
    private String text;
    private final int color;

    public BKOpinionPollSummaryListRow(Context context, String text, int color) {
        super(context);
        this.text = text;
        this.color = color;
        LinearLayout layout = createLayout();
        addView(layout);
    }

    /**
     * Adding the square before the label puts the color on the left of the text.
     */
    public LinearLayout createLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setOrientation(HORIZONTAL);
        layout.addView(getLegendColorView());
        layout.addView(getLabelView());
        return layout;
    }

    /**
     * The label is styled here first and then passed to the shared UI preferences, which may
     * override size, color or font. If those preferences are absent, these defaults stay and an
     * error is logged instead.
     */
    public View getLabelView() {
        TextView dataTV = new TextViewOpenSansRegular(getContext());
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dataTV.setLayoutParams(labelParams);
        ScreenMetrics dimensions = new ScreenMetrics(getContext());
        dataTV.setTextSize(dimensions.getBodySize());
        dataTV.setGravity(Gravity.CENTER_HORIZONTAL);
        dataTV.setPadding(0, 0, 0, 0);
        // Long option text is cut to a single line ending in an ellipsis, so one option never
        // grows the row's height.
        dataTV.setSingleLine(true);
        dataTV.setTextColor(Color.parseColor("#777777"));
        dataTV.setEllipsize(TextUtils.TruncateAt.END);
        dataTV.setText(text);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(dataTV, BKActivityTypes.ACTIVITY_OPINION_POLL,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEGEND_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : Opinion Poll legend text(options of graph) view");
        }
        return dataTV;
    }

    /**
     * The square is 12dp on each side, converted to pixels, and the same value is used as its
     * right margin, so the gap before the label equals the square's size. It is centered
     * vertically against the label.
     */
    public View getLegendColorView() {
        Context context = getContext();
        View colorView = new View(context);
        int padding = (int) DimensionUtils.dpToPx(12, context);
        LayoutParams legendLayoutParams = new LayoutParams(padding, padding);
        legendLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        legendLayoutParams.setMargins(0, 0, padding, 0);
        colorView.setLayoutParams(legendLayoutParams);
        colorView.setBackgroundColor(this.color);
        return colorView;
    }
}
