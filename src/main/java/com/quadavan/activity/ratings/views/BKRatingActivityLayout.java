/*
 * Builds the screen for a rating activity on top of BKActivityLayout, using the RatingData taken
 * from ActivityDetails. applyConfig must run first because the create methods and
 * getBottomLayoutHeightPer read ratingData, some without a null check. With showHeader off, the
 * content is a centered card sized by getLayoutSize and animated in. With showHeader on, it spans
 * the full screen width, with a fixed-height header and the bottom section pinned to the parent's
 * bottom. The sections are chained by view id: header below the app-logo layout, description below
 * the header, and bottom either below the description or at the parent's bottom. Each section then
 * takes optional colors or images from the shared QuadaVanState UI preferences, and an error is
 * logged when none are loaded.
 */
package com.quadavan.activity.ratings.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.ratings.pojos.RatingData;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.baseclass.RoundedRelativeLayout;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DisplayUtils;

public class BKRatingActivityLayout extends BKActivityLayout {

	private RatingData ratingData;

	public BKRatingActivityLayout(Context context) {
		super(context);
	}

	public BKRatingActivityLayout(Context context, BKActivityTypes activityType, SurveyListener surveyController,
			ActivityDetails activityInfo) {
		super(context, activityType, surveyController, activityInfo);
	}



	@Override
	protected void applyConfig(ActivityDetails activityInfo) {
		// This is the only place ratingData is assigned; every later sizing decision in this class
		// reads it.
		ratingData = activityInfo.getRatings();
	}



	@Override
	protected ImageButton createCloseButton() {

		// The button sits in the top-right corner, and a click reports a dismissal to the survey
		// listener.
		closeButton = new ImageButton(hostContext);
		closeButton.setContentDescription("closeButton");
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// As a side effect of building the close button, the root layout is made transparent, so
		// only the inner layout paints a background.
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setId(R.id.ID_CLOSE_BUTTON);
		closeButton.setImageResource(R.drawable.close_button);
		closeButton.setBackgroundColor(Color.TRANSPARENT);

		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			// The skip-button preferences are what style this close button.
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageButton(closeButton, BKActivityTypes.ACTIVITY_RATINGS,
					BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		closeButton.setLayoutParams(closeButtonParams);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				surveyController.onSurveyDismissed();

			}
		});

		return closeButton;
	}

	@Override
	protected RelativeLayout createInnerLayout() {
		innerLayout = new RelativeLayout(hostContext);
		RelativeLayout.LayoutParams innerLayoutParams;

		// Card mode: the width is 80% of the screen width in portrait (1080 px gives 864 px) and
		// 60% otherwise, and the card gets rounded corners and an entry animation. When ratingData
		// is null or the header is shown, the layout spans the full screen width instead.
		if (ratingData != null && !ratingData.isShowHeader()) {
			// Below API 16, the plain RelativeLayout created above is kept, so the card has square
			// corners.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				innerLayout = new RoundedRelativeLayout(hostContext);
			}

			innerLayoutParams = new RelativeLayout.LayoutParams(getLayoutSize(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
			Animation entryAnimation = createEntryAnimation();
			innerLayout.startAnimation(entryAnimation);
		} else {
			innerLayout = new RelativeLayout(hostContext);
			innerLayoutParams = new RelativeLayout.LayoutParams(getScreenDimension(true, hostContext), android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

		}
		innerLayout.setContentDescription("innerLayout");
		innerLayout.setId(R.id.ID_INNER_LAYOUT);

		// Both modes center the inner layout in its parent, whatever its width.
		innerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		innerLayout.setLayoutParams(innerLayoutParams);
		// Each create method assigns the id that the others' relative rules refer to.
		// RelativeLayout resolves those rules only after all four children have been added to the
		// same parent.
		RelativeLayout headerLayout = createHeaderLayout();
		RelativeLayout logoLayout = createAppLogoLayout();
		RelativeLayout descriptionLayout = createDescriptionLayout();

		RelativeLayout bottomLayout = createBottomLayout();
		innerLayout.addView(headerLayout);
		innerLayout.addView(logoLayout);
		innerLayout.addView(descriptionLayout);
		innerLayout.addView(bottomLayout);
		// Turning clipping off lets child views draw past this layout's bounds and padding.
		innerLayout.setClipChildren(false);
		innerLayout.setClipToPadding(false);
		// White is the default background. The background-image preference may replace it, and it
		// is told whether the header is shown.
		innerLayout.setBackgroundColor(Color.WHITE);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForRelativeLayout(innerLayout, BKActivityTypes.ACTIVITY_RATINGS,
					BKUIPrefComponents.BKActivityRelativeLayoutTypes.BKACTIVITY_BACKGROUND_IMAGE, ratingData.isShowHeader());
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}

		return innerLayout;
	}

	@Override
	protected RelativeLayout createDescriptionLayout() {
		descriptionLayout = new RelativeLayout(hostContext);
		RelativeLayout.LayoutParams descLayoutParams;
		descriptionLayout.setContentDescription("descriptionLayout-Rat");

		// In card mode the description only wraps its content below the header. In full mode it is
		// stretched between the header and the bottom layout.
		if (ratingData != null && !ratingData.isShowHeader()) {
			descLayoutParams = new RelativeLayout.LayoutParams(getLayoutSize(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
			descLayoutParams.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
		} else {
			descLayoutParams = new RelativeLayout.LayoutParams(BKActivityLayout.getScreenDimension(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
			descLayoutParams.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
			descLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ID_BOTTOM_LAYOUT);

		}
		descriptionLayout.setId(R.id.ID_DESCRIPTION_LAYOUT);
		descriptionLayout.setLayoutParams(descLayoutParams);

		return descriptionLayout;
	}

	@Override
	protected RelativeLayout createBottomLayout() {
		bottomLayout = new RelativeLayout(hostContext);
		bottomLayout.setContentDescription("bottomLayout-Rat");
		// ratingData.isShowImage() is called before any null check, so this method needs
		// applyConfig to have set ratingData.
		RelativeLayout.LayoutParams bottomLayoutParams = createLayoutParams(ratingData.isShowImage(), ratingData != null && ratingData.isShowHeader());

		// In card mode the sections stack top to bottom. Otherwise the bottom layout is pinned to
		// the parent's bottom, so the description fills the gap above it.
		if (ratingData != null && !ratingData.isShowHeader()) {
			bottomLayoutParams.addRule(RelativeLayout.BELOW, R.id.ID_DESCRIPTION_LAYOUT);
		} else {
			bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		bottomLayout.setId(R.id.ID_BOTTOM_LAYOUT);
		bottomLayout.setLayoutParams(bottomLayoutParams);
		bottomLayout.setClipChildren(false);

		// setPreferencesForUIColor fills this colors object. When no preferences are loaded, the
		// object's own default color is applied unchanged.
		BKUIPrefComponents.BKBGColors colors = new BKUIPrefComponents.BKBGColors();
		{
			if (QuadaVanState.getInstance().uiPrefComponents != null) {
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(colors, BKActivityTypes.ACTIVITY_RATINGS,
						BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_BOTTOM_COLOR);
			} else {
				BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Rating activity - bottom bg color.");
			}
		}
		bottomLayout.setBackgroundColor(colors.getColor());

		return bottomLayout;
	}

	@Override
	protected RelativeLayout createHeaderLayout() {
		headerLayout = new RelativeLayout(hostContext);
		headerLayout.setContentDescription("headerLayout");
		RelativeLayout.LayoutParams headerLayoutParams;

		// Three cases. With the header hidden or ratingData null, the header is card width and
		// wraps its content. With the header shown, it is full screen width with a fixed height of
		// 15% of the screen height in portrait (1920 px gives 288 px) or 13% otherwise.
		if (ratingData != null && !ratingData.isShowHeader()) {

			headerLayoutParams = new RelativeLayout.LayoutParams(getLayoutSize(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);

		} else if (ratingData != null && ratingData.isShowHeader()) {

			if (hostContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				headerLayoutParams = new RelativeLayout.LayoutParams(BKActivityLayout.getScreenDimension(true, hostContext),
						(int) (BKActivityLayout.getScreenDimension(false, hostContext) * 0.15));
			} else {
				headerLayoutParams = new RelativeLayout.LayoutParams(BKActivityLayout.getScreenDimension(true, hostContext),
						(int) (BKActivityLayout.getScreenDimension(false, hostContext) * 0.13));

			}

		} else {

			headerLayoutParams = new RelativeLayout.LayoutParams(getLayoutSize(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		// The header is placed under the app-logo layout, which the description and bottom
		// sections chain below in turn.
		headerLayoutParams.addRule(RelativeLayout.BELOW, R.id.ID_APP_LOGO_LAYOUT);
		headerLayout.setId(R.id.ID_HEADER_LAYOUT);
		headerLayout.setGravity(Gravity.CENTER);

		headerLayout.setLayoutParams(headerLayoutParams);
		BKUIPrefComponents.BKBGColors colors = new BKUIPrefComponents.BKBGColors();
		{
			if (QuadaVanState.getInstance().uiPrefComponents != null) {
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(colors, BKActivityTypes.ACTIVITY_RATINGS,
						BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_SURVEY_HEADER_COLOR);
			} else {
				BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Rating activity - header bg color.");

			}
		}
		headerLayout.setBackgroundColor(colors.getColor());

		return headerLayout;
	}

	/**
	 * Returns a pixel size from the default display's metrics, truncated to int. A width is 80% in
	 * portrait and 60% otherwise; a height is 35% in portrait and 60% otherwise. For 1080x1920
	 * portrait, the width is 864 and the height is 672. With no WindowManager, the metrics stay at
	 * zero and the result is 0.
	 */
	public static int getLayoutSize(boolean useWidth, Context context) {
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
			// Any orientation other than portrait, including an undefined one, uses the landscape
			// factors.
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

	@Override
	public double getBottomLayoutHeightPer() {

		// The base share of 0.2 drops to 0.13 for a ratings activity that shows its header outside
		// portrait. A shown image then multiplies the share by 1.6, giving 0.32 or 0.208.
		double per = 0.2;
		if (activityType == BKActivityTypes.ACTIVITY_RATINGS) {
			if (ratingData.isShowHeader()) {
				if (ratingData.isShowHeader() && hostContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
					per = 0.13;

				}

			}
		}

		if (ratingData.isShowImage()) {
			per = per * 1.6;
		}
		return per;
	}
}
