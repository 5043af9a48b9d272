/*
 * Builds one row for a text trivia option: the label on the start side and a non-clickable
 * checkbox at the end, inside a padded RelativeLayout whose GradientDrawable background shows the
 * state. The constructor builds the views once. bind sets the text and check state, and
 * updateBackground then picks a fill or outline from the bound option, so it must come after bind.
 * Checked and isSelected2 states are filled with the getDescription2() and getCaption() colours;
 * the default state gets a one-pixel outline whose colour UI preferences may replace. Backgrounds
 * only change on API 16 and later, and taps go to OptionsAdapter.onOptionClicked.
 */
package com.quadavan.activity.trivia.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.trivia.pojos.TriviaOption;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.CheckBoxDrawables;

public class BKTriviaOptionsResponseRow extends LinearLayout {

    private final OptionsAdapter clickListener;
    private final TriviaQuestion config;
    private final ScreenMetrics metrics;
    private TriviaOption option;
    /**
     * Outermost row view; setIndex stores the adapter position on it as a tag.
     */
    private LinearLayout container;
    private CheckBox checkBox;
    private TextView optionText;
    /**
     * The view whose background updateBackground, applyDefaultBorder and applyBorderColor replace.
     */
    private RelativeLayout optionLayout1;

    public BKTriviaOptionsResponseRow(Context context, OptionsAdapter clickListener,
                                      TriviaQuestion triviaQuestion) {
        super(context);
        this.clickListener = clickListener;
        this.config = triviaQuestion;
        metrics = new ScreenMetrics(context);
        addView(createRowLayout());
    }

    /**
     * The false flag selects the text-row checkbox selector, where the image cell passes true.
     */
    private StateListDrawable getImageResourceID() {
        Context context = getContext();
        return CheckBoxDrawables.createCheckBoxSelector(context, false, BKActivityTypes.ACTIVITY_TRIVIA);
    }

    public LinearLayout createRowLayout() {

        container = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(params);
        container.addView(createClickableRow());
        return container;

    }

    /**
     * If both states hold, the getCaption() colour wins because it is applied second. Both
     * branches pass false, so the result is a solid fill with no stroke. The colour strings must
     * parse with Color.parseColor.
     */
    public void updateBackground() {
        boolean color = false;
        if (option.isChecked()) {
            color = true;
            applyBorderColor(config.getDescription2(), false);
        }
        if (option.isSelected2()) {
            color = true;
            applyBorderColor(config.getCaption(), false);
        }

        if (!color) {
            applyDefaultBorder();
        }
    }


    public View getOptionsRow() {
        Context context = getContext();
        LinearLayout optionrowlayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        optionrowlayout.setOrientation(LinearLayout.VERTICAL);
        optionrowlayout.setLayoutParams(layoutParams);
        final float scale = getResources().getDisplayMetrics().density;

        optionLayout1 = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams optionRowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Outer margin comes from getDividerWidth(); large layouts get 25 vertical padding instead
        // of 20.
        int padding = metrics.getDividerWidth();
        optionRowParams.setMargins(padding, padding, padding, padding);
        if (config.isLargeLayout()) {
            optionLayout1.setPadding(10, 25, 10, 25);
        } else {
            optionLayout1.setPadding(10, 20, 10, 20);
        }
        optionLayout1.setLayoutParams(optionRowParams);

        RelativeLayout.LayoutParams checkBoxLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkBoxLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // On API 17 and later the checkbox sits at the end edge, which follows right-to-left
        // layouts; older versions use the right edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        checkBoxLayoutParams.setMargins(10, 0, 10, 0);
        checkBox = new CheckBox(getContext());
        // The id is needed because the label's LEFT_OF rule below refers to it; without an id that
        // rule would have no target.
        checkBox.setId(R.id.SURVEY_OPTION_CHECKBOX);
        checkBox.setClickable(false);
        checkBox.setLayoutParams(checkBoxLayoutParams);
        checkBox.setGravity(Gravity.CENTER);
        // Start padding adds getColumnCount() times the screen density, plus 0.8, truncated to an
        // int. With padding 8, column count 2 and density 2.0 that is 8 + (int) 4.8 = 12.
        checkBox.setPadding(metrics.getPadding() + (int) (metrics.getColumnCount() * scale + 0.8f), metrics.getPadding(), metrics.getPadding(), metrics.getPadding());
        checkBox.setTextColor(Color.BLACK);
        checkBox.setButtonDrawable(getImageResourceID());
        optionText = new TextViewOpenSansRegular(getContext());
        RelativeLayout.LayoutParams optionTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            optionTextParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        } else {
            optionTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        // Combined with start alignment, the label spans from the start edge up to the checkbox,
        // and ellipsizing at the end truncates long labels instead of overlapping it.
        optionTextParams.addRule(RelativeLayout.LEFT_OF, checkBox.getId());
        optionTextParams.setMargins(10, 0, 10, 0);
        optionText.setLayoutParams(optionTextParams);
        optionText.setPadding(metrics.getPadding() + (int) (metrics.getColumnCount() * scale + 0.8f), metrics.getPadding(), metrics.getPadding(), metrics.getPadding());
        optionText.setTextSize(new ScreenMetrics(getContext()).getBodySize());
        // Sets the regular OpenSans font from the app assets directly, even though the view is
        // already a TextViewOpenSansRegular.
        Typeface type1 = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
        optionText.setTypeface(type1);
        optionText.setEllipsize(TextUtils.TruncateAt.END);
        optionText.setGravity(Gravity.CENTER_VERTICAL);
        optionText.setTextColor(Color.parseColor("#000000"));
        // Applied after the black default and the body size so any preference for option text
        // overrides them.
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(optionText, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_OPTION_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_QUESTION_OPTION_TV");
        }
        optionLayout1.addView(checkBox);
        optionLayout1.addView(optionText);
        optionrowlayout.addView(optionLayout1);
        return optionrowlayout;
    }

    public void setIndex(int position) {
        container.setTag(position);
    }

    /**
     * With failed set, the fill is 0x00000000, fully transparent in Android's ARGB ints, and
     * `opacity` is used as the stroke colour; otherwise `opacity` is the fill colour. Below API 16
     * the background is left unchanged.
     */
    private void applyBackground(int opacity, boolean failed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (failed) {
                optionLayout1.setBackground(createBackground(0x00000000, opacity, true));
            } else {
                optionLayout1.setBackground(createBackground(opacity, opacity, false));
            }
        }
    }

    /**
     * Starts from a fixed default colour, lets a preference replace it through the BKBGColors
     * holder, and then draws it as a one-pixel outline with a transparent fill.
     */
    public void applyDefaultBorder() {
        String color = "#E6E6E6";
        BKUIPrefComponents.BKBGColors objColors = new BKUIPrefComponents.BKBGColors();
        objColors.setColor(Color.parseColor(color));
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(objColors, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_DEF_BORDER);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization to option borders in trivia.");
        }
        applyBackground(objColors.getColor(), true);
    }

    /**
     * Same as applyBackground, but it parses the colour from a string first; the current callers
     * pass false, so it always produces a solid fill.
     */
    private void applyBorderColor(String opacity, boolean failed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (failed) {
                optionLayout1.setBackground(createBackground(0x00000000, Color.parseColor(opacity), true));
            } else {
                optionLayout1.setBackground(createBackground(Color.parseColor(opacity), Color.parseColor(opacity), false));
            }
        }
    }

    /**
     * Draws a rectangle filled with bgColor. The one-pixel stroke in `color` is drawn only when
     * failed is true. The wildcard state in the StateListDrawable makes the same shape show for
     * pressed, checked and every other state.
     */
    public static Drawable createBackground(final int bgColor, final int color, boolean failed) {
        final GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setColor(bgColor);
        if (failed)
            shapeDrawable.setStroke(1, color);
        final StateListDrawable bg = new StateListDrawable();
        bg.addState(StateSet.WILD_CARD, shapeDrawable);
        return bg;
    }

    /**
     * Only the checkbox and the text are updated here; the background keeps its previous look
     * until updateBackground runs.
     */
    public void bind(TriviaOption option) {
        this.option = option;
        checkBox.setChecked(option.isChecked());
        optionText.setText(option.label);
    }

    public LinearLayout createClickableRow() {
        LinearLayout choiceRow = new LinearLayout(getContext());
        choiceRow.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View optionsRow = getOptionsRow();
        choiceRow.addView(optionsRow);

        choiceRow.setLayoutParams(params);
        // The whole column is the tap target. The checkbox is not clickable, so taps on it still
        // land here, and option is read at tap time.
        choiceRow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                clickListener.onOptionClicked(option, getContext());
            }
        });
        return choiceRow;
    }

}
