/*
 * Draws one entry of the activity chooser as a white padded box with fixed survey text. It keeps
 * only its index and the PopupCallback, and a click on the inner box passes that index to
 * onItemSelected.
 */
package com.quadavan.inbox.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.inbox.Dimens;
import com.quadavan.inbox.PopupCallback;

public class BKPopupRow extends LinearLayout implements View.OnClickListener {

    private final int position;
    private final Dimens dimens;
    private final PopupCallback callback;

    public BKPopupRow(Context context, final String sessionId, final int index, final PopupCallback listener) {
        super(context);
        this.position = index;
        this.callback = listener;
        dimens = new Dimens(context);
        addView(getView());
    }

    private View createSurveyText() {

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final TextView tv = new TextView(getContext());
        // The text is fixed; nothing from the activity itself is shown.
        tv.setText("You have a survey");
        tv.setMaxLines(1);
        tv.setTextSize(dimens.getSmallTextSize());
        tv.setGravity(Gravity.START);
        tv.setLayoutParams(params);
        return tv;
    }

    public LinearLayout getView() {
        LinearLayout content = new LinearLayout(getContext());
        content.setBackgroundColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        content.addView(createSurveyText());
        int padding = dimens.getRowPadding();
        content.setPadding(padding, padding, padding, padding);
        content.setLayoutParams(params);
        // The listener is set on the inner box rather than on this view, so clicks on the box and
        // its padding reach it.
        content.setOnClickListener(this);
        return content;
    }

    @Override
    public void onClick(View v) {
        // BKInboxChildRow's popupListener uses this index to pick from the section's activities,
        // so it must match the item's position in that list; for example, index 2 selects the
        // third activity.
        callback.onItemSelected(position);
    }
}
