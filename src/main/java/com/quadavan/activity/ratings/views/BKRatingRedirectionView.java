/*
 * Shows the thank-you message after a rating, built at once from the given RatingData, which must
 * be non-null. The container wraps its content when the header is shown and otherwise takes
 * DisplayHelper's half-height padding as a fixed height. The message fills the container and is
 * centered. The class also handles clicks by view id and forwards them to the SelectionListener it
 * was given.
 */
package com.quadavan.activity.ratings.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.ratings.DisplayHelper;
import com.quadavan.activity.ratings.pojos.RatingData;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.custom.fonts.TextViewOpenSansSemiBold;
import com.quadavan.utils.BKUtilLogger;

public class BKRatingRedirectionView extends RelativeLayout implements View.OnClickListener {

	private final SelectionListener listener;
	private final RatingData ratingData;
	private final ScreenMetrics surveyConfig;

	public BKRatingRedirectionView(Context context, SelectionListener listener, RatingData data) {
		super(context);

		ratingData = data;
		surveyConfig = new ScreenMetrics(getContext());
		this.listener = listener;
		addView(getRedirectionView());

	}

	private View createThankYouView() {
		TextView thankYou = new TextViewOpenSansSemiBold(getContext());
		thankYou.setTextSize(surveyConfig.getBodySize());
		thankYou.setTextColor(Color.parseColor("#717171"));
		// Filling the parent in both directions, with centered gravity, keeps the message centered
		// in the container. The 40 px horizontal padding keeps the text off the container's edges.
		RelativeLayout.LayoutParams thankyouParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		thankyouParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		thankYou.setGravity(Gravity.CENTER);
		thankYou.setPadding(40, 0, 40, 0);
		thankYou.setText(ratingData.getThankYouText());
		// Preferences are applied after the default size and color, so they override those
		// defaults.
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(thankYou, BKActivityTypes.ACTIVITY_RATINGS,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_THANK_YOU_APPSTORE_HINT);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "No customization");
		}
		thankYou.setLayoutParams(thankyouParams);
		return thankYou;
	}

	private View getRedirectionView() {
		RelativeLayout mContainerView = new RelativeLayout(getContext());
		int height = new DisplayHelper(getContext()).getHalfHeightPadding();
		// With the header shown the height wraps the message. Without it, the height is fixed, so
		// longer text can be cut off.
		RelativeLayout.LayoutParams layoutParams = ratingData.isShowHeader() ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT) : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

		mContainerView.setLayoutParams(layoutParams);
		mContainerView.setId(R.id.RATING_REDIRECTION_VIEW);
		mContainerView.addView(createThankYouView());
		return mContainerView;
	}

	@Override
	public void onClick(View view) {
		// Views with id 500 go to onDeselected and id 501 to onSelected; clicks from views with
		// any other id are ignored.
		switch (view.getId()) {
		case 500:
			listener.onDeselected(view);
			break;
		case 501:
			listener.onSelected(view);
			break;

		}

	}

}
