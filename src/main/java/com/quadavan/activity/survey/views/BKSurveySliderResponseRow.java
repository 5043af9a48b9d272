/*
 * Builds one slider-rating row. It contains an optional label, a value label over a SeekBar, a row
 * of minimum and maximum numbers with captions, an optional free-form field and a skip field. The
 * slider covers the option's weight (minimum) to its position (maximum), and progress always
 * equals value minus weight. The rating and selection live on the shared AnswerOption.
 * saveResponse writes them, marks the question answered or not and notifies the callback. The
 * constructor builds every view before applyOption seeds and places the thumb, and a one-time
 * layout listener places it again once the slider has a width.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.EditTextOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.uicomponents.SurveyTextWatcher;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;

public class BKSurveySliderResponseRow extends LinearLayout {
	private LinearLayout rootLayout;
	private AnswerOption option;
	private TextView selectedValueView;
	private SeekBar slider;
	/**
	 * Static, so every row shares this value. After the first slider has been laid out it is
	 * non-zero, and later rows never register the layout listener in createSlider.
	 */
	public static int sliderWidth = 0;
	private final SurveyQuestion question;
	private final OptionSelectedCallback callback;
	private EditText freeFormEditText;
	private LinearLayout optionContainer;
	private EditText skipEditText;

	public BKSurveySliderResponseRow(Context context, SurveyQuestion question, AnswerOption option,
			OptionSelectedCallback callback) {
		super(context);
		this.option = option;
		this.question = question;
		this.callback = callback;

		// The row asks for full width and content height from its parent.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The views must exist before applyOption, because placing the thumb touches slider,
		// optionContainer and selectedValueView.
		addView(createRootLayout());
		applyOption(option);
	}

	private View createSelectedValueLayout() {
		RelativeLayout selectedValueContainer = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams selectedValueSlidecontainerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		selectedValueSlidecontainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		selectedValueView = new TextViewOpenSansRegular(getContext());
		selectedValueView.setId(R.id.SLIDER_SELECTED_POSITION);
		selectedValueView.setLayoutParams(selectedValueSlidecontainerParams);
		// The label starts at the minimum value (the weight). onProgressChanged and saveResponse
		// replace it later.
		selectedValueView.setText(String.valueOf(option.getWeight()));
		selectedValueView.setTextColor(Color.parseColor("#A3A3A3"));
		selectedValueView.setPadding(5,0,5,0);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(selectedValueView,
					BKActivityTypes.ACTIVITY_SURVEY,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_SLIDE_TEXT_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : Survey slider text view");
		}
		selectedValueContainer.addView(selectedValueView);
		// View.setOnClickListener marks the view clickable even when the listener is null, so taps
		// here are consumed and trigger nothing. The same holds for the other null listeners in
		// this class.
		selectedValueContainer.setOnClickListener(null);
		return selectedValueContainer;
	}

	private View createSkipEditText() {
		// The skip field's height comes from the max-image-width metric. Its side and bottom
		// margins are 24dp converted to pixels.
		int height = new ScreenMetrics(getContext()).getMaxImageWidth();
		LayoutParams skipParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, height);

		int sideMargin = (int) DimensionUtils.dpToPx(24, getContext());
		skipParams.setMargins(sideMargin, new ScreenMetrics(getContext()).getItemSpacing(),sideMargin, sideMargin);

		skipEditText = new EditTextOpenSansRegular(getContext());
		skipEditText.setBackgroundResource(R.drawable.rounded_corners_edittext);
		skipEditText.setTextSize(new ScreenMetrics(getContext()).getIconSize());
		skipEditText.setId(R.id.SURVEY_FREE_FORM_SKIP_TEXT);
		skipEditText.setGravity(Gravity.TOP | Gravity.START);
		skipEditText.setCursorVisible(true);
		// The watcher gets the question and mode 3. The free-form field passes mode 2 instead.
		skipEditText.addTextChangedListener(new SurveyTextWatcher(question, null, 3));
		skipEditText.setLayoutParams(skipParams);
		skipEditText.setHint(question.getLabel());
		skipEditText.setHintTextColor(Color.parseColor("#B1B1B1"));
		skipEditText.setTextColor(Color.parseColor("#717171"));
		skipEditText.setPadding(10, 10, 0, 0);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForEditText(skipEditText,
					BKActivityTypes.ACTIVITY_SURVEY,
					BKUIPrefComponents.BKActivityEditTextTypes.BKACTIVITY_SURVEY_SKIP_EDIT_TEXT);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : Survey Edit text view");
		}

		// Text the question already holds is put back into the field, so the input survives a
		// rebuild.
		String text = question.getText();
		if (!TextUtils.isEmpty(text)) {
			skipEditText.setText(text);
		}
		int count = 0;
		// count becomes the rating of the first selected option, truncated to int. It stays 0 when
		// no option is selected.
		for (AnswerOption optionVal : question.getOptions()) {
			if (optionVal.isSelected()) {
				count = (int) optionVal.getRating();
				break;
			}
		}
		// For a non-zero count, setSkipSurveyVisibility may show the field and request focus.
		if (count == 0) {
			skipEditText.setVisibility(View.GONE);
		} else {
			setSkipSurveyVisibility(count);
		}
		// The field leaves this method hidden. Only a later saveResponse can show it again,
		// through setSkipSurveyVisibility.
		skipEditText.setVisibility(View.GONE);
		return skipEditText;
	}

	private void applySelectedBorder() {
		// View.setBackground needs API 16, so older devices keep the default border.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The selected-border colour starts at a fixed blue. The preference call may change it
			// through the same BKBGColors holder before the drawable is built.
			BKUIPrefComponents.BKBGColors bgColorView = new BKUIPrefComponents.BKBGColors();
			bgColorView.setColor(Color.parseColor("#50C8FF"));
			if (QuadaVanState.getInstance().uiPrefComponents != null) {
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(bgColorView,
						BKActivityTypes.ACTIVITY_SURVEY,
						BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_SEL_BORDER);
			} else {
				BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization to options borders in survey.");
			}
			optionContainer.setBackground(UiUtils.createRoundedDrawableForType(0, bgColorView.getColor(), true,
					BKActivityTypes.ACTIVITY_SURVEY));
		}
	}

	/**
	 * Moves the thumb to the stored rating and, when the option is selected, records it as the
	 * response; the midpoint default of an unselected option only places the thumb. Example: weight
	 * 1, rating 7 gives progress 6. Nothing happens while the rating is 0. Exceptions are swallowed,
	 * including the null slider case reached from the constructor path.
	 */
	private void setDefaultValuesToSeekBar(SeekBar sliderView) {
		try {
			Log.i("sliderWidth", "sliderWidth :" + sliderWidth);
			int totalVal = (int) option.getRating();
			int weight = totalVal - option.getWeight();
			if (totalVal != 0) {
				sliderView.setProgress(weight);
				if (option.isSelected()) {
					saveResponse(totalVal);
				}
				applySelectedBorder();

			}
		} catch (Exception e) {
		}
	}

	/**
	 * The field is shown and focused only for a required question whose count is at most
	 * maxSelections. For example, with maxSelections 5, a count of 3 shows it and a count of 7
	 * hides it. Hiding also closes the soft keyboard for the field's window. Any exception is
	 * swallowed.
	 */
	private void setSkipSurveyVisibility(int count) {
		try {
			if (skipEditText != null) {
				if (question.isRequired() && count <= question.maxSelections) {
					skipEditText.setVisibility(View.VISIBLE);
					skipEditText.requestFocus();
				} else {
					skipEditText.setVisibility(View.GONE);
					InputMethodManager inputManager = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(skipEditText.getWindowToken(), 0);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * optionContainer, the bordered box, holds these children in order: the label (only when the
	 * answer text is non-empty), the value label, the slider, the min/max row and the skip field.
	 * The free-form field goes into rootLayout below the box, and only when the option is checked.
	 */
	public LinearLayout createRootLayout() {
		Context context = getContext();
		rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rootRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);

		optionContainer = new LinearLayout(context);
		LinearLayout.LayoutParams inputView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		inputView.setMargins(20, 20, 20, 20);
		optionContainer.setOrientation(LinearLayout.VERTICAL);
		optionContainer.setGravity(Gravity.CENTER_VERTICAL);
		optionContainer.setPadding(0, 5, 0, 5);
		optionContainer.setLayoutParams(inputView);
		rootLayout.addView(optionContainer);

		// The unselected border colour is used until applySelectedBorder replaces the background
		// on the first placement or slider move.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			BKUIPrefComponents.BKBGColors bgColorView = new BKUIPrefComponents.BKBGColors();
			bgColorView.setColor(Color.parseColor("#E6E6E6"));
			if (QuadaVanState.getInstance().uiPrefComponents != null) {
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(bgColorView,
						BKActivityTypes.ACTIVITY_SURVEY,
						BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_DEF_BORDER);
			} else {
				BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization to options borders in survey.");
			}
			optionContainer.setBackground(UiUtils.createRoundedDrawableForType(0, bgColorView.getColor(), true,
					BKActivityTypes.ACTIVITY_SURVEY));

		}

		if (!TextUtils.isEmpty(option.getAnswerText())) {
			optionContainer.addView(createLabelView());
		}
		optionContainer.addView(createSelectedValueLayout());
		optionContainer.addView(createSlider());
		optionContainer.addView(createMinMaxLayout());

		// The free-form field exists only in this case, which is why setVisibility and
		// updateOption check it for null.
		if (option.isChecked()) {
			rootLayout.addView(createFreeFormEditText());
		}

		optionContainer.addView(createSkipEditText());

		rootLayout.setLayoutParams(rootRowParams);
		rootLayout.setOnClickListener(null);
		optionContainer.setOnClickListener(null);
		return rootLayout;
	}

	public void setIndex(int index) {
		// The index is stored as the tag of the inner root layout, not of this row.
		rootLayout.setTag(index);
	}

	/**
	 * Only rating seeding and thumb placement run again. The slider maximum, the label and the
	 * min/max texts built from the previous option stay as they were.
	 */
	public void setOption(AnswerOption option) {
		this.option = option;
		applyOption(option);
	}

	/**
	 * Affects the row itself and, when it exists, the free-form field. The field exists only when
	 * the option is checked.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (freeFormEditText != null)
			freeFormEditText.setVisibility(visibility);
	}

	private View createMinMaxLayout() {
		// The minimum and maximum numbers both fill the width, so they overlap on one line.
		// Gravity START and END push them to opposite edges.
		RelativeLayout minMaxLayout = new RelativeLayout(getContext());

		RelativeLayout.LayoutParams minPositionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView minPosition = new TextViewOpenSansRegular(getContext());
		minPosition.setText(String.valueOf(option.getWeight()));
		minPosition.setGravity(Gravity.START);
		minPosition.setId(R.id.SLIDER_MIN_POSITION);
		minPosition.setPadding(20, 0, 0, 0);
		minPosition.setLayoutParams(minPositionParams);
		minPosition.setTextColor(Color.parseColor("#A3A3A3"));
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(minPosition,
					BKActivityTypes.ACTIVITY_SURVEY,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_SLIDE_MIN_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization for minPosition in survey options row");
		}
		minMaxLayout.addView(minPosition);

		// This 0x1 view is centred under the numbers. It splits the width so the minimum caption
		// sits to its left and the maximum caption to its right.
		View dummyView = new View(getContext());
		dummyView.setId(R.id.DUMMY_VIEW);
		RelativeLayout.LayoutParams dummyParams = new RelativeLayout.LayoutParams(0, 1);
		dummyParams.addRule(RelativeLayout.BELOW, R.id.SLIDER_MIN_POSITION);
		dummyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dummyView.setLayoutParams(dummyParams);
		minMaxLayout.addView(dummyView);

		RelativeLayout.LayoutParams minLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView minLabelTv = new TextViewOpenSansRegular(getContext());
		// The minimum caption comes from the option's hint, and the maximum caption from its
		// placeholder.
		minLabelTv.setText(option.getHint());
		minLabelTv.setTextSize(12);
		minLabelTv.setGravity(Gravity.START);
		minLabelTv.setId(R.id.SLIDER_MIN_LABEL);
		minLabelTv.setPadding(20, 0, 0, 0);
		minLabelParams.addRule(RelativeLayout.BELOW, R.id.SLIDER_MIN_POSITION);
		minLabelParams.addRule(RelativeLayout.LEFT_OF, R.id.DUMMY_VIEW);
		minLabelTv.setLayoutParams(minLabelParams);
		minLabelTv.setTextColor(Color.parseColor("#A3A3A3"));
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(minLabelTv,
					BKActivityTypes.ACTIVITY_SURVEY,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_SLIDE_MIN_LABEL_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization for minLabelTv in survey options row");
		}
		minMaxLayout.addView(minLabelTv);

		RelativeLayout.LayoutParams maxPositionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView maxPosition = new TextViewOpenSansRegular(getContext());
		// The maximum number shows the option's position, matching the top of the slider range.
		maxPosition.setText(String.valueOf(option.getPosition()));
		maxPosition.setId(R.id.SLIDER_MAX_POSITION);
		maxPosition.setGravity(Gravity.END);
		maxPosition.setPadding(0, 0, 20, 0);
		maxPosition.setLayoutParams(maxPositionParams);

		maxPosition.setTextColor(Color.parseColor("#A3A3A3"));
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(maxPosition,
					BKActivityTypes.ACTIVITY_SURVEY,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_SLIDE_MAX_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization for maxPosition in survey options row");
		}
		minMaxLayout.addView(maxPosition);

		RelativeLayout.LayoutParams maxLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView maxLabelTv = new TextViewOpenSansRegular(getContext());
		maxLabelTv.setText(option.getPlaceholder());
		maxLabelTv.setId(R.id.SLIDER_MAX_LABEL);
		maxLabelTv.setTextSize(12);
		maxLabelTv.setGravity(Gravity.END);
		maxLabelTv.setPadding(0, 0, 20, 0);
		maxLabelParams.addRule(RelativeLayout.BELOW, R.id.SLIDER_MAX_POSITION);
		maxLabelParams.addRule(RelativeLayout.RIGHT_OF, R.id.DUMMY_VIEW);
		maxLabelTv.setLayoutParams(maxLabelParams);
		maxLabelTv.setTextColor(Color.parseColor("#A3A3A3"));

		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(maxLabelTv,
					BKActivityTypes.ACTIVITY_SURVEY,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_SLIDE_MAX_LABEL_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization for maxLabelTv in survey options row");
		}
		minMaxLayout.addView(maxLabelTv);

		minMaxLayout.setOnClickListener(null);
		return minMaxLayout;
	}

	public TextView createLabelView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(15, 5, 15, 10);
		TextView labelView = new TextViewOpenSansRegular(getContext());
		labelView.setTextSize(new ScreenMetrics(getContext()).getIconSize());
		labelView.setLayoutParams(params);
		labelView.setEllipsize(TextUtils.TruncateAt.END);
		labelView.setTypeface(Typeface.DEFAULT);
		labelView.setTextColor(Color.parseColor("#797979"));
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(labelView,
					BKActivityTypes.ACTIVITY_SURVEY,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_OPTION_TV);
		}
		// The label shows the option's answer text. Unlike the other views, no error is logged
		// here when the preference object is absent.
		labelView.setText(option.getAnswerText());
		labelView.setId(R.id.RATING_SLIDER_LABEL);
		return labelView;
	}

	public View createSlider() {
		BKUtilLogger.showInfoLog("bk_test", "addSeekBar-BKSurveyRatingResponseRow");
		slider = new SeekBar(getContext());
		LinearLayout.LayoutParams sliderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		slider.setLayoutParams(sliderLayoutParams);
		// Progress runs from 0 to position minus weight. For example, weight 1 and position 10
		// give a maximum of 9, and progress 0 to 9 maps to values 1 to 10.
		slider.setMax(option.getPosition() - option.getWeight());
		slider.setId(R.id.RATING_SLIDER);
		slider.setMinimumHeight(2);
		Drawable prog;
		// From Lollipop on, the theme-aware getDrawable overload is used. Older devices use the
		// single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			slider.setProgressDrawable(getResources().getDrawable(R.drawable.slider_progress, getContext().getTheme()));
			prog = getResources().getDrawable(R.drawable.slider_control, getContext().getTheme());
			slider.setThumb(prog);
		} else {
			slider.setProgressDrawable(getResources().getDrawable(R.drawable.slider_progress));
			prog = getResources().getDrawable(R.drawable.slider_control);
			slider.setThumb(prog);

		}
		// Horizontal padding equal to the thumb's width keeps the thumb from being clipped at
		// either end.
		int thumbOffset = prog.getIntrinsicWidth();
		slider.setPadding(thumbOffset, 0, thumbOffset, 0);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForSeekBar(slider, BKActivityTypes.ACTIVITY_SURVEY,
					BKUIPrefComponents.BKActivitySeekBarTypes.BKACTIVITY_SEEKBAR);
		}
		// Before layout the slider has no width, so the thumb is placed again after the first
		// global layout. Then the listener removes itself, using the older method name below API
		// 16.
		if (sliderWidth == 0) {
			ViewTreeObserver vto = slider.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					sliderWidth = slider.getWidth();
					setDefaultValuesToSeekBar(slider);
					if (slider.getViewTreeObserver().isAlive()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							slider.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							slider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				}
			});

		}

		slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// This holds the last value seen, so onStopTrackingTouch saves what the user released
			// on. It starts at the weight.
			int selectedValue = option.getWeight();

			@Override
			public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
				// This also runs for programmatic setProgress calls. That is how thumb placement
				// moves the value label and switches the border without saving anything.
				selectedValue = option.getWeight() + progress;
				selectedValueView.setText(String.valueOf(selectedValue));
				// keep the value label centred above the thumb
				float lowercontrolDimens = 44f;
				// The label's x position is 44 plus progress/max times (width minus 88), minus
				// half the label's width. For example, with width 600, max 9 and progress 9, that
				// gives 44 + 512 - w/2 = 556 - w/2.
				selectedValueView.setX(lowercontrolDimens + ((((float) progress * 1f) / (seek.getMax() * 1f)))
						* (seek.getWidth() - (lowercontrolDimens * 2)) - (selectedValueView.getWidth() / 2));
				applySelectedBorder();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seek) {
				BKUtilLogger.showErrorLog("bk", "Slider rating value::" + selectedValue);
				// A response is recorded only when a drag ends, not on each progress step.
				saveResponse(selectedValue);
			}
		});
		slider.setOnClickListener(null);
		return slider;

	}

	/**
	 * A rating of 0 on an unselected option is replaced by the integer midpoint of the range.
	 * Weight 1 and position 10 give (11)/2 = 5, because the division is integer before the float
	 * cast. A selected option keeps a 0 the user chose.
	 */
	private void applyOption(AnswerOption option) {
		if ((int) option.getRating() == 0 && !option.isSelected()) {
			// This writes to the field. Every caller has just assigned the same object to it, so
			// parameter and field are one option.
			this.option.setRating((float) ((option.getWeight() + option.getPosition()) / 2));
			}
		
			setDefaultValuesToSeekBar(slider);
		
	}

	/**
	 * A value at or above the weight selects the option and marks the question answered. A lower
	 * value clears both. For example, with weight 1, a value of 7 selects and a value of 0 clears.
	 * The callback fires either way, and the value is then passed to the skip-field rule. Any
	 * exception is swallowed.
	 */
	private void saveResponse(int value) {
		try {
			selectedValueView.setText(String.valueOf(value));
			option.setRating(value);
			if (value >= option.getWeight()) {
				option.setSelected(true);
				question.setAnswered(true);
				callback.onResponseReceived();
			} else {
				question.setAnswered(false);
				option.setSelected(false);
				callback.onResponseReceived();
			}
			setSkipSurveyVisibility(value);
		} catch (Exception e) {
		}
	}

	/**
	 * The field's hint is the option's image URL string, and its height matches the skip field's.
	 * The watcher gets the question and mode 2.
	 */
	private View createFreeFormEditText() {
		int height = new ScreenMetrics(getContext()).getMaxImageWidth();
		LayoutParams freeFormParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, height);

		freeFormParams.setMargins(5, new ScreenMetrics(getContext()).getItemSpacing(),5, 10);
		freeFormEditText = new EditTextOpenSansRegular(getContext());
		freeFormEditText.setBackgroundResource(R.drawable.rounded_corners_edittext);
		freeFormEditText.setHint(option.getImageUrl());
		freeFormEditText.setTextSize(new ScreenMetrics(getContext()).getIconSize());
		freeFormEditText.setGravity(Gravity.TOP | Gravity.START);
		freeFormEditText.setCursorVisible(true);
		freeFormEditText.setId(R.id.SURVEY_FREE_FORM_TEXT);
		freeFormEditText.addTextChangedListener(new SurveyTextWatcher(question, null, 2));
		freeFormEditText.setLayoutParams(freeFormParams);
		freeFormEditText.setHintTextColor(Color.parseColor("#B1B1B1"));
		freeFormEditText.setTextColor(Color.parseColor("#717171"));
		freeFormEditText.setPadding(10,10,0,0);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForEditText(freeFormEditText,
					BKActivityTypes.ACTIVITY_SURVEY,
					BKUIPrefComponents.BKActivityEditTextTypes.BKACTIVITY_SURVEY_EDIT_TEXT);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : Survey Edit text view");
		}
		return freeFormEditText;
	}

	/**
	 * Views are found by id, and the method returns at the first one that is missing. A row built
	 * without a label or without a free-form field therefore skips the later steps, including
	 * applyOption.
	 */
	public void updateOption(AnswerOption option) {
		this.option = option;

		View seekBar = findViewById(R.id.RATING_SLIDER);
		if (seekBar == null) {
			return;
		}

		if (seekBar instanceof SeekBar) {
			// Progress is the rating minus the weight. For example, rating 7 and weight 1 give
			// progress 6.
			int progress = ((int) this.option.getRating()) - this.option.getWeight();
			((SeekBar) seekBar).setProgress(progress);
		}

		View label = findViewById(R.id.RATING_SLIDER_LABEL);
		if (label == null) {
			return;
		}

		if (label instanceof TextView) {
			((TextView) label).setText(this.option.getAnswerText());
		}
		View editText = findViewById(R.id.SURVEY_FREE_FORM_TEXT);
		if (editText == null) {
			return;
		}

		if (editText instanceof EditText) {
			// The field is filled from the option's thumbnail URL only when that string is
			// non-empty. Otherwise the typed text is kept.
			if (!this.option.getThumbnailUrl().isEmpty()) {
				((EditText) editText).setText(this.option.getThumbnailUrl());
			}
		}
		applyOption(option);
	}
}
