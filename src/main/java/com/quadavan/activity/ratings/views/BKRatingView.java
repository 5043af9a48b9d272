/*
 * Builds one rating question as a view tree: a caption header on top and, below it, a star bar,
 * emoji bar, slider or like/dislike pair chosen by the value of `getMaxRating()`.
 * `createContentView` runs from the constructor and builds the header first, then the rating area,
 * which is anchored below the header's id. Every input control writes the user's choice back into
 * the shared `RatingData` through `setSelectedRating`, so the caller reads the answer from that
 * object rather than from the views. Shared app preferences in
 * `QuadaVanState.getInstance().uiPrefComponents` may restyle text views, images and the seek bar,
 * or replace the star and emoji bitmaps; when they are null the defaults stay and an error is
 * logged.
 */
package com.quadavan.activity.ratings.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.opinionpoll.charting.ChartMath;
import com.quadavan.activity.ratings.DisplayHelper;
import com.quadavan.activity.ratings.SelectionListener;
import com.quadavan.activity.ratings.RatingSelection;
import com.quadavan.activity.ratings.RatingType;
import com.quadavan.activity.ratings.pojos.RatingData;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.uicomponents.BKUIAbsRatingBar;
import com.quadavan.uicomponents.BKUIEmojiBar;
import com.quadavan.uicomponents.BKUIRatingBar;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.CheckBoxDrawables;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is built fully in its constructor; there is no later rebuild, so changing
 * `RatingData` afterwards only affects what listeners write, not the layout.
 */
public class BKRatingView extends RelativeLayout {

	public int rating = 0;
	/**
	 * Derived from the screen height; only the star and emoji path reads it, to set the bar's top
	 * margin.
	 */
	int ratingSize = 0;
	/**
	 * Holds the `getMaxRating()` value and acts as the selector between slider, like/dislike and
	 * bar layouts.
	 */
	private final int ratingType;
	/**
	 * Assigned only when the slider is built; `updateSliderValue` and the label updater read it,
	 * so they must not run in any other mode.
	 */
	private TextView selectedValueText;
	private RatingData ratingData = null;
	private final ScreenMetrics layoutMetrics;

	/**
	 * Both buttons stay null outside like/dislike mode; `clickListener` touches both, so it is
	 * only attached to them.
	 */
	private ImageView likeButton = null;
	private ImageView dislikeButton = null;

	/**
	 * `ratingData` must be non-null, since its methods are called immediately, and the fields used
	 * by `createContentView` are set before it runs.
	 */
	public BKRatingView(Context context, RatingData ratingData, SelectionListener selectionListener) {
		super(context);
		this.ratingData = ratingData;
		ratingData.getMaxRating();
		RatingType.RATING_STAR.getValue();
		ratingType = this.ratingData.getMaxRating();
		layoutMetrics = new ScreenMetrics(context);
		// Screen fraction is 35% of height, so this is about 12% of it; a 2000 px tall display
		// gives 700 * 0.35 = 245.
		ratingSize = (int) (getScreenFraction(false) * 0.35);
		addView(createContentView());
	}

	/**
	 * Returns the container for the chosen input control, sized by header visibility and
	 * orientation and anchored below the header view.
	 */
	private View createRatingLayout() {

		RelativeLayout ratingViewLayout = new RelativeLayout(getContext());
		ratingViewLayout.setContentDescription("ratingView");

		RelativeLayout.LayoutParams ratingLayoutParams;
		// Without a header the area takes 70% of `getLayoutSize` in portrait and 50% in landscape;
		// with a header it takes the full `getScreenDimension` value.
		if (!ratingData.isShowHeader()) {
			if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				ratingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (com.quadavan.baseclass.BKActivityLayout
								.getLayoutSize( false, getContext()) * 0.7));
			} else {
				ratingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (com.quadavan.baseclass.BKActivityLayout
								.getLayoutSize( false, getContext()) * 0.5));
			}
		} else {
			ratingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					com.quadavan.baseclass.BKActivityLayout
							.getScreenDimension( false, getContext()));
		}

		// Relies on `createHeaderView` having given the header the id `ID_HEADER_LAYOUT` and on
		// both views sharing the same `RelativeLayout` parent.
		ratingLayoutParams.addRule(RelativeLayout.BELOW, com.quadavan.R.id.ID_HEADER_LAYOUT);
		ratingViewLayout.setLayoutParams(ratingLayoutParams);

		RelativeLayout contentLayout = new RelativeLayout(getContext());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		contentLayout.setLayoutParams(params);

		// Any value that is neither slider nor like/dislike falls to `getRatingBar`, which then
		// picks emoji or star by comparing it again.
		if (ratingType == RatingType.RATING_SLIDER.getValue()) {
			contentLayout.addView(getSliderBar());
		} else if(ratingType==RatingType.RATING_LIKE_DISLIKE.getValue()){
			dislikeButton = new ImageView(getContext());
			likeButton = new ImageView(getContext());
			// Layout ids 101 and 102 let the dislike layout sit to the right of the like layout;
			// button ids 200 and 300 are the cases `clickListener` switches on.
			LinearLayout likeLayout = createLikeDislikeButton(101, 0, likeButton, 200);
			LinearLayout dilikeLayout = createLikeDislikeButton(102, 101, dislikeButton, 300);
			contentLayout.setGravity(Gravity.CENTER);
			contentLayout.addView(likeLayout);
			contentLayout.addView(dilikeLayout);
		} else {
			contentLayout.addView(getRatingBar());
		}
		ratingViewLayout.addView(contentLayout);
		return ratingViewLayout;
	}

	private StateListDrawable getImageResourceID(){
		return CheckBoxDrawables.createCheckBoxSelector(getContext(),true);
	}

	/**
	 * Loads default star and emoji bitmaps, swaps in custom ones when the preferences supply
	 * enough, then returns an emoji bar or a star bar wired to store changes in `ratingData`.
	 */
	private View getRatingBar() {

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        int topMargin = (int) (ratingSize * .35);
		layoutParams.setMargins(0, topMargin, 0, 0);

		Bitmap activeBmp = BitmapFactory.decodeResource(getContext().getResources(),
                com.quadavan.R.drawable.star_selected_new);
		Bitmap deactiveBmp = BitmapFactory.decodeResource(getContext().getResources(),
                com.quadavan.R.drawable.star_unselected_new);

		// The default star size becomes the target size for every custom star and emoji bitmap
		// scaled below.
		int height = activeBmp.getHeight();
        int width = activeBmp.getWidth();



		List<Bitmap> selectedList = new ArrayList<>();
		List<Bitmap> unselectedList = new ArrayList<>();
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setRatingSelectorResource(selectedList, unselectedList, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityRatingTypes.BKACTIVITY_STAR_RATING);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply customization : Rating - star rating");
		}
		// Only the first custom selected and unselected bitmaps are used; if either list is empty
		// both default stars are kept.
		if (selectedList.size() > 0 && unselectedList.size() > 0){
			activeBmp = scaleBitmap(selectedList.get(0), width, height);
			deactiveBmp = scaleBitmap(unselectedList.get(0), width, height);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply customization : Rating - star rating : minimum size is 1 for selected and unselected star list");
		}


		List<Bitmap> emojiSelectedList = loadBitmaps(com.quadavan.R.drawable.verybad_smiley_select,
                com.quadavan.R.drawable.bad_smiley_select, com.quadavan.R.drawable.nuetral_smiley_select,
                com.quadavan.R.drawable.good_smiley_select,
                com.quadavan.R.drawable.verygood_smiley_select);

		List<Bitmap> emojiUnSelectedList = loadBitmaps(com.quadavan.R.drawable.verybad_smiley_defult,
                com.quadavan.R.drawable.bad_smiley_defult, com.quadavan.R.drawable.nuetral_smiley_defult,
                com.quadavan.R.drawable.good_smiley_defult,
                com.quadavan.R.drawable.verygood_smiley_defult);


		List<Bitmap> emojiSelectedListCustom = new ArrayList<>();
		List<Bitmap> emojiUnSelectedListCustom = new ArrayList<>();
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setRatingSelectorResource(emojiSelectedListCustom, emojiUnSelectedListCustom, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityRatingTypes.BKACTIVITY_EMOJI_RATING);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply customization : Rating - emoji rating");
		}
		// Custom emojis replace the defaults only as a full set of five in each list; extras
		// beyond five are ignored, and fewer than five leaves all defaults.
		if (emojiSelectedListCustom.size() >= 5 && emojiUnSelectedListCustom.size() >= 5){
			emojiSelectedList.clear();
			emojiUnSelectedList.clear();
			for (int iCount =0; iCount < 5 ;iCount ++){
				emojiSelectedList.add(scaleBitmap(emojiSelectedListCustom.get(iCount), width, height));
				emojiUnSelectedList.add(scaleBitmap(emojiUnSelectedListCustom.get(iCount), width, height));
			}

		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply customization : Rating - emoji rating : minimum size is 5 for active and inactive emojis");
		}

		// The emoji bar maps its position to the stored value through `convertRating` in both
		// directions, so tapping the first emoji stores 5 and a stored 5 shows the first emoji
		// selected.
		if(ratingData.getMaxRating()==RatingType.RATING_EMOJI.getValue()){
			BKUIEmojiBar emojiBar = new BKUIEmojiBar(getContext(), emojiSelectedList, emojiUnSelectedList);
			emojiBar.setLayoutParams(layoutParams);
			emojiBar.setRating((convertRating(ratingData.getSelectedRating())));
			emojiBar.setOnRatingBarChangeListener(new BKUIAbsRatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(BKUIAbsRatingBar ratingBar, float rating, boolean fromUser) {
					ratingData.setSelectedRating(convertRating((int)rating));
				}
			});
			return emojiBar;
		}
		else {
			// The star bar stores its value directly; the float rating is truncated by the int
			// cast, so 3.5 would be stored as 3.
			BKUIRatingBar ratingBar = new BKUIRatingBar(getContext(), activeBmp, deactiveBmp);
			ratingBar.setLayoutParams(layoutParams);
			ratingBar.setRating(ratingData.getSelectedRating());
			ratingBar.setOnRatingBarChangeListener(new BKUIAbsRatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(BKUIAbsRatingBar ratingBar, float rating, boolean fromUser) {

					ratingData.setSelectedRating((int)rating);

				}
			});
			return ratingBar;
		}
	}

	/**
	 * Stacks the live value text, the seek bar and the min/max labels vertically; the value text
	 * must be created before the seek bar because the seek bar's listeners write into it.
	 */
	private View getSliderBar() {
		LinearLayout sliderParentLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		sliderParentLayout.setOrientation(LinearLayout.VERTICAL);
		sliderParentLayout.setGravity(Gravity.CENTER_VERTICAL);
		sliderParentLayout.addView(createSelectedValueView());
		sliderParentLayout.addView(createSeekBar(ratingData.getTimeout()));
		sliderParentLayout.addView(createSliderLabels());
		sliderParentLayout.setLayoutParams(layoutParams);
		return sliderParentLayout;
	}

	/**
	 * The header gets vertical padding equal to the corner radius and 5 dp horizontally;
	 * preferences are applied after the default gray color so they can override it, and the
	 * caption is set last.
	 */
	private TextView createHeaderView() {
		TextView headerTextView = new TextViewOpenSansRegular(getContext());
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		int cornerRadius = layoutMetrics.getCornerRadius();
		int dpVal = (int) ChartMath.dpToPx(5);
		headerTextView.setPadding(dpVal, cornerRadius,
				dpVal, cornerRadius);

		// This id is the anchor the rating area uses to place itself below the header.
		headerTextView.setId(com.quadavan.R.id.ID_HEADER_LAYOUT);
		headerTextView.setMaxLines(4);
		headerTextView.setTextSize(layoutMetrics.getTitleSize());
		headerTextView.setTextColor(Color.parseColor("#777777"));
		headerTextView.setGravity(Gravity.CENTER);
		headerTextView.setLayoutParams(headerLayoutParams);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(headerTextView, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_HEADER_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test","can't apply UI customization");
		}
		headerTextView.setText(ratingData.getCaption());
		return headerTextView;
	}



	/**
	 * Shows the value in the text above the thumb and stores it as the selected rating; only valid
	 * in slider mode, where `selectedValueText` exists.
	 */
	public void updateSliderValue(int value){
		BKUtilLogger.showErrorLog("bk", "Slider rating value::" + value);
		selectedValueText.setText(String.valueOf(value));
		ratingData.setSelectedRating(value);
	}

	/**
	 * The header is added before the rating area so that the `BELOW` rule in the rating area has a
	 * sibling to refer to.
	 */
	public RelativeLayout createContentView() {
		RelativeLayout contentLayout = new RelativeLayout(getContext());
		new DisplayHelper(getContext()).getHalfHeightPadding();
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(createHeaderView());
		contentLayout.addView(createRatingLayout());
		contentLayout.setLayoutParams(contentLayoutParams);
		return contentLayout;
	}


	/**
	 * Builds four labels: the minimum value from `getTimeout()` and the text from `getImageUrl()`
	 * on the left, the maximum from `getColumns()` and the text from `getIconUrl()` on the right.
	 */
	private View createSliderLabels(){
		RelativeLayout sliderLabelParent = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The labels are full width, so start and end gravity put the two value labels on the same
		// top row at opposite edges, each with its text label stacked below.
		TextView minPosition = new TextView(getContext());
		minPosition.setText(String.valueOf(ratingData.getTimeout()));
		minPosition.setGravity(Gravity.START);
		minPosition.setId(com.quadavan.R.id.SLIDER_MIN_POSITION);
		minPosition.setPadding(20, 0, 0, 0);
		minPosition.setLayoutParams(layoutParams);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(minPosition, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_SLIDE_MIN_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization for minPosition in rating");
		}
		sliderLabelParent.addView(minPosition);


		RelativeLayout.LayoutParams minLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView minLabelTv = new TextView(getContext());
		minLabelTv.setText(ratingData.getImageUrl());
		minLabelTv.setGravity(Gravity.START);
		minLabelTv.setTextSize(12f);
		minLabelTv.setId(com.quadavan.R.id.SLIDER_MIN_LABEL);
		minLabelTv.setPadding(20, 0, 0, 0);
		minLabelLayoutParams.addRule(RelativeLayout.BELOW, com.quadavan.R.id.SLIDER_MIN_POSITION);
		minLabelTv.setLayoutParams(minLabelLayoutParams);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(minLabelTv, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_SLIDE_MIN_LABEL_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization for minLabelTv in rating");
		}
		sliderLabelParent.addView(minLabelTv);

		RelativeLayout.LayoutParams maxPositionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView maxPosition = new TextView(getContext());
		maxPosition.setText(String.valueOf(ratingData.getColumns()));
		maxPosition.setId(com.quadavan.R.id.SLIDER_MAX_POSITION);
		maxPosition.setGravity(Gravity.END);
		maxPosition.setPadding(0, 0, 20, 0);
		maxPosition.setLayoutParams(maxPositionLayoutParams);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(maxPosition, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_SLIDE_MAX_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization for maxPosition in rating");
		}
		sliderLabelParent.addView(maxPosition);

		RelativeLayout.LayoutParams maxLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView maxLabelTv = new TextView(getContext());
		maxLabelTv.setText(ratingData.getIconUrl());
		maxLabelTv.setId(com.quadavan.R.id.SLIDER_MAX_LABEL);
		maxLabelTv.setTextSize(12f);
		maxLabelTv.setGravity(Gravity.END);
		maxLabelTv.setPadding(0, 0, 20, 0);
		maxLabelLayoutParams.addRule(RelativeLayout.BELOW, com.quadavan.R.id.SLIDER_MAX_POSITION);
		maxLabelTv.setLayoutParams(maxLabelLayoutParams);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(maxLabelTv, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_SLIDE_MAX_LABEL_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization for maxLabelTv in rating");
		}
		sliderLabelParent.addView(maxLabelTv);
		return sliderLabelParent;
	}

	/**
	 * Wraps the value text in a parent whose width can move with the thumb; the initial text is
	 * the slider minimum.
	 */
	private View createSelectedValueView() {
		RelativeLayout selectedValueParent = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		selectedValueText = new TextView(getContext());
		selectedValueText.setId(com.quadavan.R.id.SLIDER_SELECTED_POSITION);
		selectedValueText.setLayoutParams(layoutParams);
		selectedValueText.setPadding(5, 0, 5, 0);
		selectedValueText.setText(String.valueOf(ratingData.getTimeout()));
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(selectedValueText, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_SLIDE_TEXT_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization for maxLabelTv in rating");
		}
		selectedValueParent.addView(selectedValueText);
		return selectedValueParent;
	}



	/**
	 * The seek bar itself runs from 0; the displayed and stored value is `getTimeout()` plus
	 * progress, so the slider spans the minimum up to `getColumns()`.
	 */
	public View createSeekBar(int ratingStartValue) {
		BKUtilLogger.showDebugLog("bk_test", "addSeekBar-BKSurveyRatingResponseRow");
		final SeekBar seekBar = new SeekBar(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		// With a minimum of 1 and a maximum of 10 the bar's max is 9 and progress 4 means a value
		// of 5.
		int maxValue = ratingData.getColumns() - ratingData.getTimeout();
		seekBar.setMax(maxValue);
		// These 40 px paddings are why the label updater subtracts 80 from the width and adds 40
		// back.
		seekBar.setPadding(40, 0, 40, 0);
		seekBar.setMinimumHeight(2);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			seekBar.setProgressDrawable(getResources().getDrawable(com.quadavan.R.drawable.slider_progress, getContext().getTheme()));
			seekBar.setThumb(getResources().getDrawable(com.quadavan.R.drawable.slider_control, getContext().getTheme()));
		} else {
			seekBar.setProgressDrawable(getResources().getDrawable(com.quadavan.R.drawable.slider_progress));
			seekBar.setThumb(getResources().getDrawable(com.quadavan.R.drawable.slider_control));
		}
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForSeekBar(seekBar, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivitySeekBarTypes.BKACTIVITY_SEEKBAR);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization for minPosition in rating");
		}

		// Runs after the first layout, when the seek bar has a width, to apply the stored or
		// default start value; it then removes itself so it fires only once.
		seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int selectedRating = ratingData.getSelectedRating();
				// Zero means nothing has been chosen yet, so the midpoint of minimum and maximum
				// is stored: (1 + 10) / 2 = 5 with integer division.
				if (selectedRating == 0) {
					try {
						int startValue = (ratingData.getTimeout() + ratingData.getColumns()) / 2;
						selectedRating = startValue;
						ratingData.setSelectedRating(startValue);
					} catch (Exception e) {
					}
				}
				int startValue = selectedRating - ratingData.getTimeout();
				// If the value is still zero, for example when minimum and maximum sum to 0 or 1,
				// progress and text are left untouched.
				if (selectedRating != 0) {
					// `setProgress` also fires `onProgressChanged`, which moves the value text
					// over the thumb.
					seekBar.setProgress(startValue);
					updateSliderValue(selectedRating);
				}
				ViewTreeObserver observer = seekBar.getViewTreeObserver();
				// Calling remove on an observer that is no longer alive throws, so removal is
				// skipped in that case; the method name differs on older API levels.
				if (observer.isAlive()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						seekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			}
		});
		// A single reusable runnable is shared by all progress events, so a new value overwrites
		// the pending one rather than queuing more.
		SliderLabelUpdater updater = new SliderLabelUpdater(seekBar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Cancelling the pending update before posting means a burst of drag events
				// redraws the label once, with the latest progress.
				seekBar.removeCallbacks(updater);
				updater.setValue(progress);
				seekBar.post(updater);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// The rating is stored only when the drag ends; while dragging, only the label text
			// and position change.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = ((ratingData.getTimeout()) + seekBar.getProgress());
				BKUtilLogger.showErrorLog("bk", "Slider rating value::" + value);
				updateSliderValue(value);
			}
		});
		return seekBar;
	}

	/**
	 * Updates the value text and centres it over the thumb; it runs on the view's message queue
	 * after layout, so widths are known.
	 */
	private class SliderLabelUpdater implements Runnable {
		private final SeekBar seekBar;
		private int value;

		public SliderLabelUpdater(SeekBar seekBar) {
			this.seekBar = seekBar;
		}

		public void setValue(int value) {
			this.value = value;
		}

		@Override
		public void run() {
			// Progress is relative to zero, so the minimum is added back before display.
			int highlight = ratingData.getTimeout() + value;
			selectedValueText.setText(String.valueOf(highlight));
			int width = seekBar.getWidth() - 80;
			// For a 1080 px bar, max 9 and progress 4: usable width 1000, fraction 4/9, so x is
			// about 444 minus half the text width plus 40.
			float text = ((float) value * 1.0f) / (float) seekBar.getMax();
			text = width * text - (selectedValueText.getWidth() / 2) + 40;
			selectedValueText.setX(text);
		}
	}

	/**
	 * Wraps one button in its own vertical layout; a nonzero `below` both places it to the right
	 * of that id and selects the dislike drawable and preference type, while zero gives the like
	 * button.
	 */
	private LinearLayout createLikeDislikeButton(int id, int below, ImageView bottonBar,int buttonID){

		LinearLayout layout = new LinearLayout(getContext());
		layout.setId(id);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This overwrites the size set in the constructor with about 7% of screen height, 20% of
		// the 35% height fraction; the button path itself does not read it.
		ratingSize = (int) (getScreenFraction(false) * 0.2);

		if(below!=0) {
            layoutParam.addRule(RelativeLayout.RIGHT_OF, below);
        }
        layout.setLayoutParams(layoutParam);

        bottonBar.setId(buttonID);

        RelativeLayout.LayoutParams buttonLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (below!=0){
            bottonBar.setBackgroundResource(com.quadavan.R.drawable.rating_dislike_selector);
            if (QuadaVanState.getInstance().uiPrefComponents != null) {
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageView(bottonBar, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityImageViewType.BACTIVITY_RATING_DISLIKE_BUTTON);
			}
		}else {
			bottonBar.setBackgroundResource(com.quadavan.R.drawable.rating_like_selector);
			if (QuadaVanState.getInstance().uiPrefComponents != null) {
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageView(bottonBar, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityImageViewType.BACTIVITY_RATING_LIKE_BUTTON);
			}

        }
        bottonBar.setLayoutParams(buttonLayoutParam);
        bottonBar.setOnClickListener(clickListener);
        layout.addView(bottonBar);

		return layout;
	}

	/**
	 * Handles taps on both buttons by their ids, marking one selected and clearing the other so
	 * exactly one shows as chosen.
	 */
	final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Any tap on either button calls `setSkippable(true)` on the data before the selection
			// is recorded.
			ratingData.setSkippable(true);
			int viewId = view.getId();
			// Ids other than 200 and 300 match no case, so nothing changes for them.
			switch(viewId){
				case 200:
					BKUtilLogger.showDebugLog("bk_test", " Ratings like clicked");
					likeButton.setPressed(true);
					likeButton.setSelected(true);
					dislikeButton.setSelected(false);
					dislikeButton.setPressed(false);
					ratingData.setSelectedRating(RatingSelection.RATING_LIKE.getValue());
					break;
				case 300:
					BKUtilLogger.showDebugLog("bk_test", " Ratings dislike clicked");
					likeButton.setPressed(false);
					likeButton.setSelected(false);
					dislikeButton.setSelected(true);
					dislikeButton.setPressed(true);
					ratingData.setSelectedRating(RatingSelection.RATING_DIS_LIKE.getValue());
			}
		}
	};

	/**
	 * Reads the default display's metrics each call, so the result follows the current
	 * orientation.
	 */
	private int getScreenFraction(boolean widthFlag){
		WindowManager manager = ((WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE));

		Display display = manager.getDefaultDisplay();

		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// True gives 70% of the width and false 35% of the height; for a 2000 px tall display
		// false returns 700.
		return widthFlag?(int)((double)outMetrics.widthPixels*0.7):(int)((double)outMetrics.heightPixels *0.35);
	}

	/**
	 * Returns the input unchanged when the size check does not trigger; for a square target such
	 * as 64 by 64, the ratio is 1 and a larger image is scaled to 64 by 64.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
		if (wantedWidth < bitmap.getHeight() || wantedHeight < bitmap.getWidth()) {
			float hasSize = ((float) wantedHeight) / ((float) wantedWidth);
			return Bitmap.createScaledBitmap(bitmap,(int) (hasSize * wantedWidth) , (int) (hasSize * wantedHeight), true);
		}
		return bitmap;
	}


	/**
	 * Decodes each resource in argument order, so index 0 is the first id given; the emoji lists
	 * rely on this order to match positions.
	 */
	private List<Bitmap> loadBitmaps(int... resId) {
		List<Bitmap> result = new ArrayList<>();
		for (int id : resId) result.add(BitmapFactory.decodeResource(getContext().getResources(), id));
		return result;
	}

	// Mirrors the emoji scale: 1<->5, 2<->4; 0 and 3 stay unchanged.
	private int convertRating(int selectedRating){
		// Applying the mapping twice returns the original value, which is why the same method
		// serves both loading and storing; values outside 0 to 5 pass through unchanged.
		if(selectedRating==3 ||
				selectedRating==0)
			return selectedRating;
		else {
			if(selectedRating==1){
				selectedRating = 5;
			} else if (selectedRating==2){
				selectedRating = 4;
			} else if(selectedRating == 4){
				selectedRating = 2;
			} else if (selectedRating == 5){
				selectedRating = 1;
			}

			return selectedRating;
		}
	}
}
