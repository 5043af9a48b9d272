/*
 * Builds one tappable answer row for an image survey question. The row is a bordered box with a
 * label and a checkbox the user can't click. Under the label sits a hidden single-line text field,
 * and under the box a comment field. The constructor builds the whole view tree once, through
 * buildContainer, buildRowLayout and getCheckBox. After that, bindOption fills the views from an
 * AnswerOption, and it must run before any tap, since the click handler reads the option field. A
 * tap flips the option's correct and selected flags together and may reveal the text field with
 * the keyboard. It then hands the option to the adapter's selectOption.
 */
package com.quadavan.activity.survey.views.surveywithimage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.custom.fonts.EditTextOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.uicomponents.SurveyTextWatcher;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.CheckBoxDrawables;
import com.quadavan.utils.TextViewUtils;
import com.quadavan.utils.UiUtils;

public class BKSurveyImageOptionsResponseRow extends LinearLayout {
    private LinearLayout rowContainer;
    private final SurveyResponseAdapter callback;
    private final SurveyQuestion question;
    private boolean editTextVisible;
    private EditText otherEditText;
    /**
     * Null while the views are built, so the label starts with no text until bindOption sets it.
     */
    private String label;
    private TextView labelView;
    private CheckBox checkBox;
    /**
     * Null from construction until the first bindOption; the click handler dereferences it without
     * a check.
     */
    private AnswerOption option;
    private EditText commentEditText;
    private LinearLayout optionContainer;
    private final ScreenMetrics dimens;
    private final SurveyData survey;
    /**
     * One watcher for this row's single-line field. bindOption points it at each newly bound
     * option, so a recycled row reports against its current option.
     */
    private SurveyTextWatcher textWatcher;


    /**
     * The question, survey and dimens fields are assigned before buildContainer because the build
     * reads all three. survey and question must be non-null here.
     */
    public BKSurveyImageOptionsResponseRow(Context context, SurveyResponseAdapter callback, SurveyQuestion question, SurveyData survey) {
        super(context);
        editTextVisible = false;
        this.callback = callback;
        this.question = question;
        dimens = new ScreenMetrics(context);
        this.survey = survey;
        addView(buildContainer());
    }

    /**
     * Builds a fresh selector drawable on each call; it is used as the checkbox's button image.
     */
    private StateListDrawable getImageResourceID() {
        return CheckBoxDrawables.createCheckBoxSelector(getContext(), false, BKActivityTypes.ACTIVITY_SURVEY);
    }

    /**
     * Returns the whole answer block, not just a checkbox. It also assigns optionContainer,
     * checkBox, labelView, otherEditText and commentEditText, so a second call would replace the
     * views that bindOption updates. Locked surveys get fixed 20 px margins in place of the
     * divider width.
     */
    public View getCheckBox() {
        optionContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (!survey.isLocked()) {
            optionParams.setMargins(dimens.getDividerWidth(), dimens.getDividerWidth(), dimens.getDividerWidth(), dimens.getDividerWidth());
        } else {
            optionParams.setMargins(20, 20, 20, 20);
        }
        optionContainer.setOrientation(LinearLayout.VERTICAL);
        optionContainer.setLayoutParams(optionParams);

        LinearLayout checkBoxContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        checkBoxContainer.setOrientation(LinearLayout.VERTICAL);
        checkBoxContainer.setLayoutParams(checkBoxParams);
        // Use the device density to calculate values
        float density = this.getResources().getDisplayMetrics().density;


        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (!survey.isLocked()) {
            relativeLayoutParams.setMargins(30, 20, 30, 20);
        } else {
            relativeLayoutParams.setMargins(40, 25, 40, 25);
        }
        layout.setLayoutParams(relativeLayoutParams);

        RelativeLayout.LayoutParams checkBoxLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        checkBoxLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        checkBoxLayoutParams.setMargins(10, 0, 10, 0);
        checkBox = new CheckBox(getContext());
        // The id must be set, because the label's LEFT_OF rule refers to it to keep the label text
        // from running under the box.
        checkBox.setId(R.id.SURVEY_OPTION_CHECKBOX);
        checkBox.setClickable(false);
        checkBox.setLayoutParams(checkBoxLayoutParams);
        checkBox.setGravity(Gravity.CENTER);
        // option is still null during construction, so the box starts unchecked; bindOption later
        // sets the real state.
        checkBox.setChecked(option == null ? false : option.isCorrect());
        // The left padding adds column count times density, then truncates. For example, 2 columns
        // at density 2.0 give 2 * 2.0 + 0.8 = 4.8, which becomes 4 extra pixels. The label below
        // uses the same sum, so both line up.
        checkBox.setPadding(dimens.getPadding() + (int) (dimens.getColumnCount() * density + 0.8f), dimens.getPadding(), dimens.getPadding(), dimens.getPadding());
        checkBox.setTextColor(Color.BLACK);
        checkBox.setButtonDrawable(getImageResourceID());
        labelView = new TextViewOpenSansRegular(getContext());
        RelativeLayout.LayoutParams labelViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            labelViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        } else {
            labelViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        labelViewLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.SURVEY_OPTION_CHECKBOX);
        labelViewLayoutParams.setMargins(10, 0, 10, 0);
        labelView.setLayoutParams(labelViewLayoutParams);

        labelView.setText(label);
        labelView.setPadding(dimens.getPadding() + (int) (dimens.getColumnCount() * density + 0.8f), dimens.getPadding(), dimens.getPadding(), dimens.getPadding());
        labelView.setTextSize(new ScreenMetrics(getContext()).getBodySize());
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
        labelView.setTypeface(typeface);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        labelView.setTextColor(Color.parseColor("#797979"));
        // Two text styles are applied to the label in turn, option style first and question-option
        // style second. Only the second logs when preferences are absent.
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(labelView,
                    BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_OPTION_TV);
        }
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(labelView,
                    BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_OPTION_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        layout.addView(checkBox);
        layout.addView(labelView);
        // The fourth argument serves as layout height, and -2 is
        // ViewGroup.LayoutParams.WRAP_CONTENT. The field is single-line, has no hint, has 5 px
        // vertical margins and stays hidden until a tap reveals it.
        otherEditText = createEditText(View.GONE, true, null, -2, 5);

        // Created once with no question and no option. bindOption later gives it the option.
        if (textWatcher == null) {
            textWatcher = new SurveyTextWatcher(null, null, 1);
        }
        otherEditText.addTextChangedListener(textWatcher);
        // The comment field's height in pixels is the screen's maximum image width, and its
        // vertical margins are the stroke width.
        int width = new ScreenMetrics(getContext()).getMaxImageWidth();
        commentEditText = createEditText(View.GONE, false, question.getHint(), width, new ScreenMetrics(getContext()).getStrokeWidth());
        commentEditText.setPadding(10, 0, 10, 0);
        commentEditText.addTextChangedListener(new SurveyTextWatcher(question, option, 2));
        commentEditText.setBackgroundColor(Color.parseColor("#F2F2F2"));
        commentEditText.setTextColor(Color.parseColor("#B8B8B8"));
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForEditText(commentEditText, BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityEditTextTypes.BKACTIVITY_SURVEY_EDIT_TEXT);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : Survey Edit text view");
        }

        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForEditText(otherEditText, BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityEditTextTypes.BKACTIVITY_SURVEY_EDIT_TEXT);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : Survey Edit text for options");
        }

        // The single-line field goes inside optionContainer, so the border drawn in bindOption
        // surrounds it along with the label. The comment field sits outside the border.
        optionContainer.addView(layout);
        optionContainer.addView(otherEditText);
        checkBoxContainer.addView(optionContainer);
        checkBoxContainer.addView(commentEditText);

        return checkBoxContainer;
    }

    /**
     * Stores the adapter position as the outer container's tag.
     */
    public void setIndex(int pos) {
        rowContainer.setTag(pos);
    }

    /**
     * option must be non-null. The shared watcher is pointed at the new option before the
     * single-line field's text is replaced, so any change event from that setText carries the new
     * option.
     */
    public void bindOption(AnswerOption option) {
        this.option = option;
        if (textWatcher != null) {
            textWatcher.setOption(option);
        }
        checkBox.setChecked(this.option.isCorrect());
        this.label = option.answerText;
        labelView.setText(label);
        // Records whether the option wants the extra text field. The click handler reads
        // option.isChecked() directly to decide whether to show it.
        editTextVisible = this.option.isChecked();
        // The single-line field is prefilled from the option's thumbnail URL, and the comment
        // field from the question's text.
        otherEditText.setText(this.option.getThumbnailUrl());
        commentEditText.setText(question.getText());
        // View.setBackground(Drawable) needs API 16, so below that the row gets no border color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These gray and blue values are the defaults; when UI preferences exist, they may
            // overwrite both before use.
            BKUIPrefComponents.BKBGColors defaultColor = new BKUIPrefComponents.BKBGColors();
            defaultColor.setColor(Color.parseColor("#E6E6E6"));
            BKUIPrefComponents.BKBGColors selectedColor = new BKUIPrefComponents.BKBGColors();
            selectedColor.setColor(Color.parseColor("#50C8FF"));
            if (QuadaVanState.getInstance().uiPrefComponents != null) {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(defaultColor, BKActivityTypes.ACTIVITY_SURVEY,
                        BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_DEF_BORDER);
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(selectedColor, BKActivityTypes.ACTIVITY_SURVEY,
                        BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_SEL_BORDER);
            } else {
                BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization to options borders in survey.");
            }
            // The border takes the selected color while isCorrect is true and the default color
            // otherwise; the first argument is 0.
            optionContainer.setBackground(UiUtils.createRoundedDrawableForType(0, this.option.isCorrect() ? selectedColor.getColor() : defaultColor.getColor(), true, BKActivityTypes.ACTIVITY_SURVEY));
        }
    }

    /**
     * The outer container wraps its content's height. It is kept in rowContainer so setIndex can
     * tag it.
     */
    public LinearLayout buildContainer() {
        Context context = getContext();
        rowContainer = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        rowContainer.setLayoutParams(containerParams);
        rowContainer.addView(buildRowLayout());
        return rowContainer;
    }

    public LinearLayout buildRowLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(getCheckBox());
        layout.setLayoutParams(layoutParams);
        // The whole row handles taps because the checkbox itself isn't clickable. Only the option
        // and the single-line field change here; the checkbox and border show the new state when
        // bindOption runs again.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, an unselected option with isCorrect false becomes correct and
                // selected. A second tap clears both.
                boolean check = !option.isCorrect();
                BKUtilLogger.showDebugLog("bk_test", " checkbox isChecked after click ==" + check);
                option.setCorrect(check);
                option.setSelected(check);

                // The field is shown only when the option is now correct and isChecked is true.
                // Deselecting leaves it visible.
                if (option.isCorrect()) {
                    BKUtilLogger.showDebugLog("bk_test", " checkbox visibility ==" + option.isChecked());
                    if (option.isChecked()) {
                        otherEditText.setVisibility(View.VISIBLE);
                        otherEditText.requestFocus();
                        // getSystemService can return null, so the keyboard is requested only when
                        // a manager exists.
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(otherEditText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }
                callback.selectOption(option);
            }
        });
        return layout;
    }


    /**
     * minimumLines is used as the layout height, either pixels or a LayoutParams constant, and
     * margins sets the top and bottom margins. Every field made here has the same id and a
     * 140-character limit.
     */
    private EditText createEditText(int visibility, boolean single, String hint, int minimumLines, int margins) {
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minimumLines);
        editTextParams.setMargins(10, margins, 10, margins);
        EditText editText = new EditTextOpenSansRegular(getContext());
        TextViewUtils.setMaxLength(editText,140);
        editText.setVisibility(visibility);
        editText.setGravity(Gravity.START | Gravity.TOP);
        editText.setTextSize(new ScreenMetrics(getContext()).getIconSize());
        editText.setHint(hint);
        editText.setId(R.id.SURVEY_EDIT_VIEW);
        editText.setSingleLine(single);
        editText.setBackgroundResource(R.drawable.rounded_corners_edittext);
        editText.setCursorVisible(true);
        editText.setLayoutParams(editTextParams);
        editText.setHintTextColor(Color.parseColor("#B1B1B1"));
        editText.setTextColor(Color.parseColor("#717171"));
        return editText;
    }

}
