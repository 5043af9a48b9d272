/*
 * Builds one tappable row of an opinion poll's options list. The nesting is outer container, click
 * target, bordered box, and then a checkbox with the option text beside it. A tap goes through
 * onRowClicked to the adapter, using the index that setIndex stored on the outer container. The
 * adapter-facing methods applySelection and updateOption keep the checkbox, the PollOption's
 * chosen flag and the local selected field in step, and then recolour the border. setIndex must
 * run before the first tap, because onRowClicked unboxes that tag.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.opinionpoll.OpinionOptionsAdapter;
import com.quadavan.activity.opinionpoll.pojos.PollOption;
import com.quadavan.activity.opinionpoll.pojos.PollQuestion;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.CheckBoxDrawables;
import com.quadavan.utils.UiUtils;

public class BKOpinionOptionsListRow extends LinearLayout
{
	/**
	 * Receives the row index when a not-yet-selected row is tapped.
	 */
	private OpinionOptionsAdapter listener;

	private PollOption option;

	private PollQuestion pollData;

	/**
	 * Copy of the current option's text, which the text view is built from and reset to on
	 * rebinding.
	 */
	private String optionText = null;

	private LinearLayout rowContainer = null;

	private CheckBox checkBox = null;

	private TextView textView = null;

	/**
	 * Mirrors the bound option's chosen flag, and blocks repeat taps once the row is selected.
	 */
	private boolean selected = false;

	private final ScreenMetrics dimens;
	private final boolean multiSelect;
	/**
	 * Bordered box around the checkbox and text, whose background applyBorderColors swaps to show
	 * selection.
	 */
	private LinearLayout checkBoxLayout;

	public BKOpinionOptionsListRow(final Context context, PollQuestion pollData, boolean multiSelect,
	        OpinionOptionsAdapter listener, PollOption pollOption)
	{
		super(context);
		this.listener = listener;
		this.pollData = pollData;
		this.option = pollOption;
		// option, optionText and dimens must all be set before createOptionLayout runs, since
		// getCheckBox reads each of them.
		optionText = pollOption.getText();
		dimens = new ScreenMetrics(context);
		this.multiSelect = multiSelect;
		this.addView(createOptionLayout());
	}

	/**
	 * Acts only on an unselected row. It flags the question as answered and hands the tagged index
	 * to the adapter, without ticking its own checkbox. If setIndex never ran, the tag is null and
	 * the int cast throws a NullPointerException.
	 */
	private void onRowClicked()
	{
		if (!selected)
		{
			pollData.setSelected(true);
			listener.setSelectedIndex((int) rowContainer.getTag());
		}
	}

	/**
	 * Chooses the border colour from the checkbox state, so it must run after the checkbox is
	 * updated. View.setBackground needs API 16, so older devices keep whatever border they had.
	 */
	private void applyBorderColors()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			BKUIPrefComponents.BKBGColors unselectedColor = new BKUIPrefComponents.BKBGColors();
			unselectedColor.setColor(Color.parseColor("#E6E6E6")); // default color for unselected options
			BKUIPrefComponents.BKBGColors selectedColor = new BKUIPrefComponents.BKBGColors();
			selectedColor.setColor(Color.parseColor("#50C8FF")); // default color for selected options
			// The hard-coded colours above are fallbacks, and stay in effect when no UI
			// preferences are loaded.
			if (QuadaVanState.getInstance().uiPrefComponents != null)
			{
				// fetch colors from preferences.
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(unselectedColor,
				        BKActivityTypes.ACTIVITY_OPINION_POLL,
				        BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_DEF_BORDER);
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(selectedColor,
				        BKActivityTypes.ACTIVITY_OPINION_POLL,
				        BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_SEL_BORDER);
			}
			else
			{
				BKUtilLogger.showErrorLog("bk_test",
				        "Can't apply UI customization to options borders in survey.");
			}
			int color = checkBox.isChecked() ? selectedColor.getColor() : unselectedColor.getColor();
			checkBoxLayout.setBackground(
			        UiUtils.createRoundedDrawableForType(0, color, true, BKActivityTypes.ACTIVITY_OPINION_POLL));
		}
	}

	/**
	 * Returns the outermost container with a 3-pixel margin on each side. This container carries
	 * the index tag that setIndex writes, and it must be built once before setIndex is used.
	 */
	public LinearLayout createOptionLayout()
	{
		rowContainer = new LinearLayout(this.getContext());
		LayoutParams rowparam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		rowparam.setMargins(3, 3, 3, 3);
		rowContainer.setOrientation(LinearLayout.VERTICAL);
		rowContainer.setLayoutParams(rowparam);
		rowContainer.addView(createRowLayout());
		return rowContainer;
	}

	/**
	 * Builds the bordered box and also assigns the checkBox and textView fields, which
	 * updateOption and applySelection later use. It always starts with the unselected border
	 * colour.
	 */
	public View getCheckBox()
	{
		checkBoxLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams checkBoxLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.MATCH_PARENT);
		checkBoxLayoutParams.setMargins(0, dimens.getDividerWidth(), 0, dimens.getDividerWidth());
		checkBoxLayout.setOrientation(LinearLayout.VERTICAL);
		checkBoxLayout.setLayoutParams(checkBoxLayoutParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			BKUIPrefComponents.BKBGColors uicolor = new BKUIPrefComponents.BKBGColors();
			uicolor.setColor(Color.parseColor("#E6E6E6"));
			if (QuadaVanState.getInstance().uiPrefComponents != null)
			{
				// fetch colors from preferences.
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(uicolor,
				        BKActivityTypes.ACTIVITY_OPINION_POLL,
				        BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_DEF_BORDER);
			}
			else
			{
				BKUtilLogger.showErrorLog("bk_test",
				        "Can't apply UI customization to options borders in survey.");
			}
			checkBoxLayout.setBackground(UiUtils.createRoundedDrawableForType(0, uicolor.getColor(), true,
			        BKActivityTypes.ACTIVITY_OPINION_POLL));
		}
		float density = getResources().getDisplayMetrics().density;
		RelativeLayout relativeLayout = new RelativeLayout(getContext());

		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Raw pixel margins that depend on the question's required flag: 30/20 when not required,
		// 40/25 when required.
		if (!pollData.isRequired())
		{
			relativeLayoutParams.setMargins(30, 20, 30, 20);
		}
		else
		{
			relativeLayoutParams.setMargins(40, 25, 40, 25);
		}
		relativeLayout.setLayoutParams(relativeLayoutParams);

		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
		        android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// ALIGN_PARENT_END exists from API 17, so older devices fall back to aligning the checkbox
		// to the right edge.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		}
		else
		{
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		checkBox = new CheckBox(getContext());
		// A fixed id is needed because the text view is positioned with LEFT_OF this id.
		checkBox.setId(R.id.SURVEY_OPTION_CHECKBOX);

		// Not clickable, so taps pass to the row layout's listener and selection goes only through
		// the adapter.
		checkBox.setClickable(false);
		checkBox.setTextSize(new ScreenMetrics(getContext()).getBodySize());
		checkBox.setTextColor(Color.parseColor("#797979"));
		checkBox.setGravity(Gravity.CENTER);
		checkBox.setChecked(option.isChosen());
		// Extra end padding equals the column count times density, plus 0.8, truncated to int. For
		// example, a count of 2 at density 3.0 gives (int) 6.8, which is 6 extra pixels.
		checkBox.setPadding(dimens.getPadding(), dimens.getPadding(),
		        dimens.getPadding() + (int) (dimens.getColumnCount() * density + 0.8f),
		        dimens.getPadding());
		checkBox.setLayoutParams(buttonParams);
		checkBox.setButtonDrawable(CheckBoxDrawables.createCheckBoxSelector(getContext(), false,
		        BKActivityTypes.ACTIVITY_OPINION_POLL));

		textView = new TextViewOpenSansRegular(getContext());

		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
		        android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewParams.addRule(RelativeLayout.LEFT_OF, checkBox.getId());
		textView.setLayoutParams(textViewParams);
		textView.setText(optionText);

		textView.setPadding(
		        dimens.getPadding() + (int) (dimens.getColumnCount() * density + 0.8f),
		        dimens.getPadding(), dimens.getPadding(), dimens.getPadding());

		textView.setTextSize(new ScreenMetrics(getContext()).getIconSize());
		textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf"));

		// Long option text is cut at three lines with a trailing ellipsis.
		textView.setMaxLines(3);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.CENTER_VERTICAL);

		textView.setTextColor(Color.parseColor("#393535"));

		// Question option text view customization
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(textView,
			        BKActivityTypes.ACTIVITY_OPINION_POLL,
			        BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_OPTION_TV);
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test",
			        "can't apply UI customization : Opinion Poll question option text view");
		}

		// option text view customization
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(textView,
			        BKActivityTypes.ACTIVITY_OPINION_POLL,
			        BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_OPTION_TV);

		}

		relativeLayout.addView(checkBox);
		relativeLayout.addView(textView);
		checkBoxLayout.addView(relativeLayout);

		return checkBoxLayout;
	}

	/**
	 * Stored on the outer container, where onRowClicked reads it back as the adapter index.
	 */
	public void setIndex(int index)
	{
		rowContainer.setTag(index);
	}

	public LinearLayout createRowLayout()
	{
		LinearLayout rowLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams rowparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.MATCH_PARENT);

		rowLayout.setOrientation(LinearLayout.VERTICAL);
		rowLayout.setLayoutParams(rowparams);
		// The whole row is the click target, because the checkbox itself ignores clicks.
		rowLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BKOpinionOptionsListRow.this.onRowClicked();
			}
		});

		rowLayout.addView(getCheckBox());
		return rowLayout;
	}

	/**
	 * Rebinds the row to another option. The text is stored in optionText and shown in the text
	 * view that was already built.
	 */
	public void updateOption(PollOption option)
	{
		this.option = option;
		checkBox.setChecked(option.isChosen());
		selected = option.isChosen();
		this.optionText = this.option.getText();
		textView.setText(optionText);
		applyBorderColors();
	}

	/**
	 * Writes the choice back into the PollOption, so a later updateOption with the same option
	 * shows the same state.
	 */
	public void applySelection(boolean isSelect)
	{
		if (isSelect)
		{
			checkBox.setChecked(true);
			option.setChosen(true);
			selected = true;
		}
		else
		{
			checkBox.setChecked(false);
			option.setChosen(false);
			selected = false;
		}
		applyBorderColors();
	}
}
