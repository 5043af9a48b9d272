/*
 * Builds the feedback step of a rating: a header text above a single comment box, in a container
 * 80% of the screen width in portrait and 60% otherwise. The constructor builds the whole view at
 * once from the given RatingData, so the data must be non-null and filled in before construction.
 * The box is prefilled from the data's comments, and each edit is copied back into them. The same
 * RatingData object therefore carries the typed text to whoever reads it later. Text sizes come
 * from ScreenMetrics and the box height from DisplayHelper; shared UI preferences may restyle both
 * views.
 */
package com.quadavan.activity.ratings.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.ratings.DisplayHelper;
import com.quadavan.activity.ratings.pojos.RatingData;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.custom.fonts.EditTextOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DisplayUtils;

public class BKRatingFeedbackView extends RelativeLayout {

	private RatingData ratingData;
	private ScreenMetrics surveyConfig = null;

	public BKRatingFeedbackView(Context context, RatingData data) {
		super(context);
		this.ratingData = data;
		// Must be set before createLayout, because the header and the comment box read their text
		// sizes from it.
		surveyConfig = new ScreenMetrics(context);

		View layout = createLayout();

		this.addView(layout);

	}

	private TextView createHeaderView() {
		TextView mSelectionHeader = new TextViewOpenSansRegular(getContext());
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The corner radius doubles as an even padding on all four sides of the header.
		mSelectionHeader.setPadding(surveyConfig.getCornerRadius(), surveyConfig.getCornerRadius(), surveyConfig.getCornerRadius(),
				surveyConfig.getCornerRadius());
		mSelectionHeader.setId(R.id.RATING_ID_HEADER_VIEW);
		mSelectionHeader.setEllipsize(TextUtils.TruncateAt.END);
		// Longer header text is cut at four lines and ends with an ellipsis.
		mSelectionHeader.setMaxLines(4);
		mSelectionHeader.setTextSize(surveyConfig.getBodySize());
		mSelectionHeader.setTextColor(Color.parseColor("#717171"));
		mSelectionHeader.setGravity(Gravity.CENTER);
		mSelectionHeader.setLayoutParams(headerParams);

		// Preferences are applied after the default color and size, so they take precedence over
		// those defaults.
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(mSelectionHeader, BKActivityTypes.ACTIVITY_RATINGS,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_HEADER_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		mSelectionHeader.setText(ratingData.getHeaderText());
		return mSelectionHeader;
	}

	private View createLayout() {
		RelativeLayout container = new RelativeLayout(getContext());
		int r = new DisplayHelper(getContext()).getHalfHeightPadding();
		// The width comes from computeLayoutSize. The comment box finds its place through the
		// header's id, so the header must be added as well.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(computeLayoutSize(true, getContext()), RelativeLayout.LayoutParams.WRAP_CONTENT);
		container.addView(createHeaderView());
		container.addView(createEditText());

		container.setLayoutParams(layoutParams);
		return container;
	}

	private EditText createEditText() {
		RelativeLayout.LayoutParams contLayoutPa = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contLayoutPa.addRule(RelativeLayout.BELOW, R.id.RATING_ID_HEADER_VIEW);
		contLayoutPa.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The box has a fixed height from DisplayHelper, and its top and bottom margins are a
		// fifth of that height, so a height of 200 px gives 40 px margins. The side margins are a
		// raw 20 px.
		int height = new DisplayHelper(getContext()).getScaledSize();
		contLayoutPa.setMargins(20, height / 5, 20, height / 5);

		EditText editText = new EditTextOpenSansRegular(getContext());
		editText.setMinHeight(height);
		editText.setMaxHeight(height);
		editText.setTextSize(surveyConfig.getIconSize());
		String text = ratingData.getHintText();
		// A null or empty hintText falls back to the built-in prompt.
		editText.setHint(TextUtils.isEmpty(text) ? "Type your comments here... " : text);
		editText.setGravity(Gravity.CENTER);
		editText.setCursorVisible(true);
		editText.setPadding(10, 10, 5, 0);
		editText.setLayoutParams(contLayoutPa);
		editText.setHintTextColor(Color.parseColor("#B1B1B1"));
		editText.setTextColor(Color.parseColor("#717171"));
		// The prefill happens before the watcher is attached, so loading existing comments does
		// not trigger a write back.
		editText.setText(ratingData.getComments());
		editText.setBackgroundColor(Color.parseColor("#F4F4F4"));
		editText.setBackgroundResource(R.drawable.rounded_corners_edittext);

		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForEditText(editText, BKActivityTypes.ACTIVITY_RATINGS,
					BKUIPrefComponents.BKActivityEditTextTypes.BKACTIVITY_RATING_EDIT_TEXT);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change stores the whole current text, so clearing the box leaves comments
				// as an empty string, not null.
				ratingData.setComments(s.toString());
			}

			public void afterTextChanged(Editable s) {}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});
		return editText;
	}

	/**
	 * Uses the same factors as getLayoutSize: width 80% in portrait and 60% otherwise, height 35%
	 * in portrait and 60% otherwise, truncated to int. It returns 0 when no WindowManager is
	 * available.
	 */
	public static int computeLayoutSize(boolean useWidth, Context context) {
		int screenPixelHeight, screenPixelWidth;
		double size;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(displaymetrics);
		}
		screenPixelHeight = displaymetrics.heightPixels;
		screenPixelWidth = displaymetrics.widthPixels;
		if (useWidth) {
			if (DisplayUtils.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT) {
				size = screenPixelWidth * 0.6;
			} else {
				size = screenPixelWidth * 0.8;
			}
		} else {
			if (DisplayUtils.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT) {
				size = screenPixelHeight * 0.6;
			} else {
				size = screenPixelHeight * 0.35;
			}
		}

		return (int) size;
	}

}
