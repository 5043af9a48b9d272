/*
 * Builds one selectable answer row for SurveyOptionsAdapter: a bordered block with the option
 * label and a non-clickable checkbox, a hidden single-line input for the option, and a hidden
 * answer input below it. A tap on the content flips option.isCorrect(), may reveal the option
 * input and the soft keyboard, then reports the option to the adapter through onOptionSelected.
 * bindOption retargets the row to another AnswerOption and refreshes the label, checkbox, input
 * text and border colour. setExpanded and setAnswerVisibility let the adapter show or hide the
 * inputs. The two text watchers write typed text back into the option, so the option object is
 * shared state between this row and the adapter.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activity.survey.QuestionType;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.EditTextOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.uicomponents.SurveyOptionsAdapter;
import com.quadavan.uicomponents.SurveyTextWatcher;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.CheckBoxDrawables;
import com.quadavan.utils.TextViewUtils;
import com.quadavan.utils.UiUtils;

public class BKSurveyOptionsResponseRow extends LinearLayout {

    /**
     * Receives onOptionSelected after every tap, once the option's state has already been flipped.
     */
    private final SurveyOptionsAdapter listener;
    /**
     * Replaced by bindOption; the click listener reads this field at tap time, so a tap always
     * acts on the option most recently bound.
     */
    private AnswerOption option;
    private final SurveyQuestion question;
    private final ScreenMetrics uiSettings;

    private LinearLayout optionLayout;
    private LinearLayout rowLayout;

    private TextView optionLabel;
    private CheckBox checkBox;
    private EditText optionTextInput, answerInput;
    /**
     * Kept as a field so bindOption can point it at the new option. The watcher on answerInput is
     * not kept and stays on the constructor's option.
     */
    private SurveyTextWatcher textWatcher;
    /**
     * Seeded from option.isChecked(); setExpanded(true) shows the option input only when this is
     * true.
     */
    private boolean inputVisible = false;
    private String optionText;
    private final SurveyData surveyConfig;

    public BKSurveyOptionsResponseRow(Context context, SurveyOptionsAdapter listener, SurveyQuestion question, AnswerOption option, OptionSelectedCallback callback, SurveyData surveyConfig) {

        super(context);
        this.listener = listener;
        this.option = option;
        this.optionText = option.answerText;
        this.question = question;
        this.uiSettings = new ScreenMetrics(context);
        this.surveyConfig = surveyConfig;
        // All fields read by getCheckBox (surveyConfig, option, optionText, question, uiSettings)
        // must be set before createRowContainer runs.
        this.inputVisible = option.isChecked();
        View checkBoxLayout = createRowContainer();
        addView(checkBoxLayout);


    }

    /**
     * Multiple-selection question types use the two-argument selector with true. Every other type
     * uses the three-argument survey variant with false.
     */
    private StateListDrawable getImageResourceID() {

        StateListDrawable drawable = null;
        if (question.getType() == QuestionType.Q_MULTIPLE_SELECTION_WITH_FREE_FORM || question.getType() == QuestionType.Q_MULTIPLE_SELECTION_WITHOUT_FREE_FORM) {
            drawable = CheckBoxDrawables.createCheckBoxSelector(this.getContext(), true);
        } else {
            drawable = CheckBoxDrawables.createCheckBoxSelector(this.getContext(), false, BKActivityTypes.ACTIVITY_SURVEY);
        }
        return drawable;
    }

    /**
     * Besides returning the layout, this assigns optionLayout, checkBox, optionLabel,
     * optionTextInput and answerInput. bindOption, setExpanded, setAnswerVisibility and the click
     * listener dereference these fields, so it must run first; the constructor ensures this.
     */
    public View getCheckBox() {

        optionLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams optionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A locked survey gets fixed 20 px margins; otherwise the divider width is used on each
        // side.
        if (!surveyConfig.isLocked())
            optionLayoutParams.setMargins(uiSettings.getDividerWidth(), uiSettings.getDividerWidth(), uiSettings.getDividerWidth(), uiSettings.getDividerWidth());
        else
            optionLayoutParams.setMargins(20, 20, 20, 20);

        optionLayout.setOrientation(LinearLayout.VERTICAL);
        optionLayout.setLayoutParams(optionLayoutParams);

        LinearLayout checkBoxLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        checkBoxLayout.setOrientation(LinearLayout.VERTICAL);
        checkBoxLayout.setLayoutParams(layoutParams);

        float sc = this.getResources().getDisplayMetrics().density;
        RelativeLayout checkContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // These margins are raw pixels and differ between locked (40/25) and unlocked (30/20)
        // configurations.
        if (!surveyConfig.isLocked())
            relativeParams.setMargins(30, 20, 30, 20);
        else
            relativeParams.setMargins(40, 25, 40, 25);

        checkContainer.setLayoutParams(relativeParams);
        RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // START and END rules exist only from API 17; older devices fall back to RIGHT and LEFT,
        // which ignore right-to-left layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        else
            checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        checkBoxParams.setMargins(10, 0, 10, 0);
        checkBox = new CheckBox(getContext());
        checkBox.setId(R.id.SURVEY_OPTION_CHECKBOX);
        // Because the checkbox does not take clicks, taps reach the enclosing layout whose
        // listener toggles the option.
        checkBox.setClickable(false);
        checkBox.setLayoutParams(checkBoxParams);
        checkBox.setGravity(Gravity.CENTER);
        // The checked state mirrors option.isCorrect(), not option.isChecked(); isChecked instead
        // controls whether the option input can appear.
        checkBox.setChecked(option.isCorrect());
        // Left padding adds the column count scaled by density, plus 0.8 before truncation. For
        // example, padding 10, column count 2 and density 2.0 give 10 + (int)4.8 = 14.
        checkBox.setPadding(uiSettings.getPadding() + (int) (uiSettings.getColumnCount() * sc + 0.8f), uiSettings.getPadding(), uiSettings.getPadding(), uiSettings.getPadding());
        checkBox.setTextColor(Color.BLACK);
        checkBox.setButtonDrawable(getImageResourceID());

        optionLabel = new TextViewOpenSansRegular(getContext());
        RelativeLayout.LayoutParams label_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            label_params.addRule(RelativeLayout.ALIGN_PARENT_START);
        else
            label_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Placing the label left of the checkbox caps its width, so long text is cut with an
        // ellipsis instead of running under the checkbox.
        label_params.addRule(RelativeLayout.LEFT_OF, R.id.SURVEY_OPTION_CHECKBOX);
        label_params.setMargins(10, 0, 10, 0);
        optionLabel.setLayoutParams(label_params);
        optionLabel.setText(optionText);
        optionLabel.setPadding(uiSettings.getPadding() + (int) (uiSettings.getColumnCount() * sc + 0.8f), uiSettings.getPadding(), uiSettings.getPadding(), uiSettings.getPadding());
        optionLabel.setTextSize(new ScreenMetrics(getContext()).getBodySize());
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
        optionLabel.setTypeface(tf);
        optionLabel.setEllipsize(TextUtils.TruncateAt.END);
        optionLabel.setGravity(Gravity.CENTER_VERTICAL);
        optionLabel.setTextColor(Color.parseColor("#797979"));
        // Two preference types are applied in turn, and the second can override the first. The
        // error log depends only on the second check.
        if (QuadaVanState.getInstance().uiPrefComponents != null)
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(optionLabel, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_OPTION_TV);
        if (QuadaVanState.getInstance().uiPrefComponents != null)
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(optionLabel, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_OPTION_TV);
        else
            BKUtilLogger.showErrorLog("bk_test","can't apply UI customization");
        checkContainer.addView(checkBox);
        checkContainer.addView(optionLabel);

        // The option input starts GONE, is single line, uses option.getImageUrl() as its hint and
        // has 5 px vertical margins.
        optionTextInput = createInputField(View.GONE, true, option.getImageUrl(), LayoutParams.WRAP_CONTENT, 5);

        // The type-1 watcher is created once per row and reused across bindOption calls.
        if (textWatcher == null)
            textWatcher = new SurveyTextWatcher(null, option, 1);
        optionTextInput.addTextChangedListener(textWatcher);


        // The answer input is multi-line, its height is the max image width, its vertical margins
        // use the stroke width, and its hint is question.getHint().
        int dim = new ScreenMetrics(getContext()).getMaxImageWidth();
        answerInput = createInputField(View.GONE, false, question.getHint(), dim, new ScreenMetrics(getContext()).getStrokeWidth());
        answerInput.setPadding(10, 0, 10, 0);
        // The type-2 watcher receives the question as well as the option it was built with.
        answerInput.addTextChangedListener(new SurveyTextWatcher(question, option, 2));
        answerInput.setBackgroundColor(Color.parseColor("#F2F2F2"));
        answerInput.setTextColor(Color.parseColor("#B8B8B8"));
        if (QuadaVanState.getInstance().uiPrefComponents != null)
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForEditText(answerInput, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityEditTextTypes.BKACTIVITY_SURVEY_EDIT_TEXT);
        else
            BKUtilLogger.showErrorLog("bk_test","can't apply UI customization : Survey Edit text view");

        if (QuadaVanState.getInstance().uiPrefComponents != null)
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForEditText(optionTextInput, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityEditTextTypes.BKACTIVITY_SURVEY_EDIT_TEXT);
        else
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : Survey Edit text for options");

        // The option input sits inside optionLayout, which carries the rounded border, while
        // answerInput is added outside it and so stays outside the border.
        optionLayout.addView(checkContainer);
        optionLayout.addView(optionTextInput);

        checkBoxLayout.addView(optionLayout);
        checkBoxLayout.addView(answerInput);
        return checkBoxLayout;

    }

    public void setIndex(int index) {
        // rowLayout is created in createRowContainer, so this works only after construction.
        rowLayout.setTag(index);
    }

    /**
     * The text watcher is retargeted before the setText calls below, so text changes fired by
     * those calls are written to the new option, not the previous one.
     */
    public void bindOption(AnswerOption option) {

        this.option = option;
        if (textWatcher != null)
            textWatcher.setOption(this.option);
        checkBox.setChecked(this.option.isCorrect());
        this.optionText = option.answerText;
        optionLabel.setText(optionText);
        // Only the flag is updated here; the option input's visibility changes on the next
        // setExpanded call.
        this.inputVisible = this.option.isChecked();
        // The option input is filled from option.getThumbnailUrl(), and answerInput from
        // question.getText().
        optionTextInput.setText(this.option.getThumbnailUrl());
        answerInput.setText(question.getText());

        // View.setBackground needs API 16, so older devices get no border drawable from this
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // Defaults are light grey for unselected and light blue for selected; the preference
            // calls can overwrite these colour objects in place.
            BKUIPrefComponents.BKBGColors defaultColors = new BKUIPrefComponents.BKBGColors();
            defaultColors.setColor(Color.parseColor("#E6E6E6"));
            BKUIPrefComponents.BKBGColors selectedColors = new BKUIPrefComponents.BKBGColors();
            selectedColors.setColor(Color.parseColor("#50C8FF"));
            if (QuadaVanState.getInstance().uiPrefComponents != null) {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(defaultColors, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_DEF_BORDER);
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(selectedColors, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_SEL_BORDER);

            } else {
                BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization to options borders in survey.");
            }
            // The border stroke uses the selected colour when option.isCorrect() is true, so the
            // border matches the checkbox state set above.
            Drawable bgDrawable = UiUtils.createRoundedDrawableForType(Color.TRANSPARENT, this.option.isCorrect() ? selectedColors.getColor() : defaultColors.getColor(), true, BKActivityTypes.ACTIVITY_SURVEY);
            optionLayout.setBackground(bgDrawable);

        }

    }

    public LinearLayout createRowContainer() {

        Context context = getContext();

        rowLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rowlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        rowLayout.setLayoutParams(rowlayoutParams);

        View clickRow = createClickableContent();
        rowLayout.addView(clickRow);
        return rowLayout;

    }

    /**
     * The whole row content, not the checkbox, carries the click listener.
     */
    public LinearLayout createClickableContent() {

        LinearLayout result = new LinearLayout(getContext());
        result.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        View checkBoxLayout = getCheckBox();
        result.addView(checkBoxLayout);
        result.setLayoutParams(layoutParams);
        result.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                BKUtilLogger.showDebugLog("bk_test", " checkbox isChecked after click ==" + !(option.isCorrect()));
                // Only the option is mutated here; the checkbox and border change when bindOption
                // is called again.
                option.setCorrect(!option.isCorrect());

                // Work happens only when the option becomes correct. If option.isChecked() is true
                // the option input is shown, focused and the keyboard requested; otherwise the
                // keyboard is hidden. Deselecting leaves the input's visibility unchanged.
                if (option.isCorrect()) {
                    BKUtilLogger.showDebugLog("bk_test", " checkbox visibility ==" + option.isChecked());
                    InputMethodManager imm = (InputMethodManager) BKSurveyOptionsResponseRow.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (option.isChecked()) {
                        optionTextInput.setVisibility(View.VISIBLE);
                        optionTextInput.requestFocus();
                        if (imm != null)
                            imm.showSoftInput(optionTextInput, InputMethodManager.SHOW_IMPLICIT);
                    } else
                        imm.hideSoftInputFromWindow(optionTextInput.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                }

                // Called on every tap, selecting or deselecting, after the toggle, so the adapter
                // sees the new state.
                listener.onOptionSelected(option);
            }
        });
        return result;

    }

    /**
     * Expanding shows the option input only when inputVisible is true; collapsing always hides it.
     * Both paths record the state in option.selected.
     */
    public void setExpanded(boolean expanded) {

        if (expanded) {

            if (inputVisible)
                optionTextInput.setVisibility(View.VISIBLE);
            option.selected = true;

        } else {

            optionTextInput.setVisibility(View.GONE);
            option.selected = false;

        }

    }

    public void setAnswerVisibility(int visibility) {
        answerInput.setVisibility(visibility);
    }

    /**
     * show is the initial visibility, height the layout height, and dim the top and bottom margin.
     * Input is capped at 140 characters, and both inputs in a row get the same id
     * R.id.SURVEY_EDIT_VIEW.
     */
    private EditText createInputField(int show, boolean single_line, String hintText, int height, int dim) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(10, dim, 10, dim);
        EditText optionTextInput = new EditTextOpenSansRegular(getContext());
        TextViewUtils.setMaxLength(optionTextInput, 140);
        optionTextInput.setVisibility(show);
        optionTextInput.setGravity(Gravity.START | Gravity.TOP);
        optionTextInput.setTextSize(new ScreenMetrics(getContext()).getIconSize());
        optionTextInput.setHint(hintText);
        optionTextInput.setId(R.id.SURVEY_EDIT_VIEW);
        optionTextInput.setSingleLine(single_line);
        optionTextInput.setBackgroundResource(R.drawable.rounded_corners_edittext);
        optionTextInput.setCursorVisible(true);
        optionTextInput.setLayoutParams(layoutParams);
        optionTextInput.setHintTextColor(Color.parseColor("#B1B1B1"));
        optionTextInput.setTextColor(Color.parseColor("#717171"));
        return optionTextInput;
    }

}
