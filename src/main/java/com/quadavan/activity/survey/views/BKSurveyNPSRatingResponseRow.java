/*
 * Builds one row for a 0 to 10 score question. The row holds an optional answer label and a
 * bordered holder with eleven round score buttons and two end labels; an optional free-form text
 * field and a skip text field follow. The buttons are made only after the first layout pass,
 * because their size comes from the measured width of optionsLayout. A tap writes the score into
 * the AnswerOption and marks the SurveyQuestion answered, then calls optionCallback. It then
 * recolours every button through updateOptionColors and decides whether the skip field shows.
 * response and question are the objects the caller passed in, so these changes are seen by anyone
 * holding the same objects.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.EditTextOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.uicomponents.SurveyTextWatcher;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;

public class BKSurveyNPSRatingResponseRow extends LinearLayout {
    private final OptionSelectedCallback optionCallback;
    private final SurveyQuestion question;
    /**
     * The answer this row edits: rating holds the tapped score, selected drives the colours, and
     * weight, hint, position and placeholder fill the two end labels.
     */
    private AnswerOption response;
    /**
     * Holds the two button rows and then the label row; updateOptionColors walks all of its
     * children, so anything added here is visited too.
     */
    private LinearLayout optionsLayout;
    /**
     * Outermost layout of the row; setIndex stores the index on it as a tag.
     */
    private LinearLayout container;
    /**
     * Null until createSkipEditText runs near the end of createContentView, which is why
     * setSkipSurveyVisibility checks it.
     */
    private EditText skipEditText;
    private EditText freeFormEditText;
    /**
     * Bordered box around the buttons and text fields; its background switches to the selected
     * colour once the question is answered.
     */
    private LinearLayout optionsHolder;

    public BKSurveyNPSRatingResponseRow(Context context, SurveyQuestion question, AnswerOption response, OptionSelectedCallback optionCallback) {
        super(context);
        this.response = response;
        this.question = question;
        this.optionCallback = optionCallback;
        addView(createContentView());
    }

    /**
     * Shows and focuses the skip field only when the question is required and the score is at or
     * below question.maxSelections; otherwise it hides the field and closes the soft keyboard for
     * its window. For example, with maxSelections 6 a score of 4 shows it and 9 hides it. Any
     * exception in here is swallowed silently.
     */
    private void setSkipSurveyVisibility(int rating) {
        try {
            if (skipEditText != null) {
                int maxSelections = question.maxSelections;
                if (question.isRequired() && rating <= maxSelections) {
                    skipEditText.setVisibility(VISIBLE);
                    skipEditText.requestFocus();
                } else {
                    skipEditText.setVisibility(GONE);
                    final InputMethodManager inputManager = (InputMethodManager) getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(skipEditText.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
        }
    }

    public void setIndex(int index) {
        // The tag goes on the inner container, not on this row view itself.
        container.setTag(index);
    }

    /**
     * Changes the row itself and, when it exists, the free-form field. freeFormEditText exists
     * only when the response was checked at build time.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (freeFormEditText != null)
            freeFormEditText.setVisibility(visibility);
    }

    private View createSkipEditText() {
        // The field is as tall as the screen's max image width. It gets 24dp, converted to pixels,
        // as its side and bottom margins and the item spacing as its top margin.
        int imageSize = new ScreenMetrics(getContext()).getMaxImageWidth();
        LinearLayout.LayoutParams editTextLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageSize);
        int leftMarginEditText = (int) DimensionUtils.dpToPx(24, getContext());
        editTextLayout.setMargins(
                leftMarginEditText,
                new ScreenMetrics(getContext()).getItemSpacing(),
                leftMarginEditText,
                leftMarginEditText);
        skipEditText = new EditTextOpenSansRegular(getContext());
        skipEditText.setBackgroundResource(R.drawable.rounded_corners_edittext);
        skipEditText.setTextSize(new ScreenMetrics(getContext()).getIconSize());
        skipEditText.setId(R.id.SURVEY_FREE_FORM_SKIP_TEXT);
        skipEditText.setGravity(Gravity.TOP |
                Gravity.START);
        skipEditText.setCursorVisible(true);
        // 3: text watcher type for the skip text
        SurveyTextWatcher textWatcher = new SurveyTextWatcher(question,
                null, 3);
        skipEditText.addTextChangedListener(textWatcher);
        skipEditText.setLayoutParams(editTextLayout);
        skipEditText.setHint(question.getLabel());
        skipEditText.setHintTextColor(Color.parseColor("#B1B1B1"));
        skipEditText.setTextColor(Color.parseColor("#717171"));
        skipEditText.setPadding(10, 10, 0, 0);

        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForEditText(skipEditText,
                    BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityEditTextTypes.BKACTIVITY_SURVEY_SKIP_EDIT_TEXT);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : Survey Edit text view");
        }

        // Text already stored on the question is put back in, so the field shows it when the row
        // is built.
        String textSurveyResponse = question.getText();
        if (!TextUtils.isEmpty(textSurveyResponse)) {
            skipEditText.setText(textSurveyResponse);
        }
        // A stored rating of 0 hides the field without checking the threshold, while any other
        // rating goes through setSkipSurveyVisibility; a tap on the 0 button calls
        // setSkipSurveyVisibility directly instead.
        int rating = (int) response.rating;
        if (rating == 0)
            skipEditText.setVisibility(View.GONE);
        else
            setSkipSurveyVisibility(rating);
        return skipEditText;
    }

    /**
     * Repaints every score button from the state of response and question. It scans each
     * LinearLayout child of optionsLayout and parses each tagged TextView back to its score. The
     * end labels in the third row carry no tag and are passed over by the null check.
     */
    private void updateOptionColors() {
        for (int outerPos = 0; outerPos < optionsLayout.getChildCount(); outerPos++) {
            View optionLayoutContainer = optionsLayout.getChildAt(outerPos);

            // Cast to int so it can be compared with the button tags, e.g. a rating of 9.0 matches
            // the button tagged "9".
            int tag = (int) response.getRating();
            if (optionLayoutContainer instanceof LinearLayout) {
                LinearLayout optionLayout = (LinearLayout) optionLayoutContainer;
                for (int innerPos = 0; innerPos < optionLayout.getChildCount(); innerPos++) {
                    View option = optionLayout.getChildAt(innerPos);
                    if (option instanceof TextView) {
                        try {
                            TextView textView = (TextView) option;
                            if (textView.getTag() != null) {
                                int innerTag = Integer.parseInt(textView.getTag().toString());
                                // Once the response is selected and the question answered, every
                                // button except the chosen one turns to a white and light-grey
                                // oval with light-grey text and is deselected.
                                if (response.selected && question.isAnswered()) {
                                    if (tag != innerTag) {
                                        textView.setBackgroundDrawable(UiUtils.createOvalDrawable
                                                (Color.parseColor("#ffffff"),
                                                        Color.parseColor("#d3d3d3"), true));
                                        textView.setTextColor(Color.parseColor("#d3d3d3"));
                                        textView.setSelected(false);
                                    } else {
                                        // The chosen button keeps its band colour: one fill for 7
                                        // and 8, another for 9 and 10, and a third for 0 to 6, the
                                        // same mapping createOptionView uses; its selected state
                                        // is left as the tap set it.
                                        textView.setBackgroundDrawable(innerTag == 7 || innerTag == 8 ?
                                                UiUtils.createOvalDrawable(Color.parseColor("#F9C64A")
                                                        , Color.parseColor("#F9C64A"), false) :
                                                (innerTag == 9 || innerTag == 10 ? UiUtils.createOvalDrawable(Color.parseColor("#59C7B4"),
                                                        Color.parseColor("#F9C64A"), false) :
                                                        UiUtils.createOvalDrawable(Color.parseColor("#EC654B"),
                                                                Color.parseColor("#F9C64A"), false)));
                                        textView.setTextColor(Color.WHITE);
                                    }
                                } else {
                                    // With no choice yet, every button shows its band colour and
                                    // is marked unselected.
                                    textView.setBackgroundDrawable(innerTag == 7 || innerTag == 8 ?
                                            UiUtils.createOvalDrawable(Color.parseColor("#F9C64A")
                                                    , Color.parseColor("#F9C64A"), false) :
                                            (innerTag == 9 || innerTag == 10 ? UiUtils.createOvalDrawable(Color.parseColor("#59C7B4"),
                                                    Color.parseColor("#F9C64A"), false) :
                                                    UiUtils.createOvalDrawable(Color.parseColor("#EC654B"),
                                                            Color.parseColor("#F9C64A"), false)));
                                    textView.setTextColor(Color.WHITE);
                                    textView.setSelected(false);
                                }
                            }

                        } catch (Exception ignored) {
                        }

                    }
                }
            }
        }
        // setBackground needs API 16, so older devices keep the holder border from build time. The
        // default colour is used while unanswered and the selected colour once answered; UI
        // preferences may replace either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            BKUIPrefComponents.BKBGColors bgColors = new BKUIPrefComponents.BKBGColors();
            bgColors.setColor(Color.parseColor("#E6E6E6"));

            BKUIPrefComponents.BKBGColors bgRedColors = new BKUIPrefComponents.BKBGColors();
            bgRedColors.setColor(Color.parseColor("#50C8FF"));

            if (QuadaVanState.getInstance().uiPrefComponents != null) {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(bgColors, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_DEF_BORDER);
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(bgRedColors, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_SEL_BORDER);
            } else {
                BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization to options borders in survey.");
            }


            optionsHolder.setBackground(UiUtils.createRoundedDrawableForType(0,
                    question.isAnswered() ? bgRedColors.getColor() : bgColors.getColor(),
                    true, BKActivityTypes.ACTIVITY_SURVEY));
        }


    }

    /**
     * Returns an empty vertical layout at once; the listener below fills it after the width is
     * known.
     */
    public View createOptionsRow() {
        BKUtilLogger.showInfoLog("bk_test", "addSeekBar-" + "BKSurveyNPSRatingResponseRow");
        optionsLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams seekbarContainerLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        optionsLayout.setGravity(Gravity.CENTER);
        optionsLayout.setLayoutParams(seekbarContainerLayout);
        // the option buttons are sized from the measured width, so they are built after the first layout pass
        optionsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {


                // Each button slot is a sixth of the measured width, capped at 110 px, so the
                // six-button first row fits. For example, 600 px gives 100, while 1080 px gives
                // 180 and is capped to 110.
                int minLayoutWidth = optionsLayout.getWidth();
                int widthOfButton = minLayoutWidth / 6;
                if (widthOfButton > 110) {
                    widthOfButton = 110;
                }


                LinearLayout layout1 = new LinearLayout(getContext());
                LinearLayout.LayoutParams layout1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout1.setOrientation(LinearLayout.HORIZONTAL);
                layout1.setGravity(Gravity.CENTER);
                layout1.setLayoutParams(layout1Params);
                optionsLayout.addView(layout1);


                // The first row holds scores 0 to 5 (six buttons) and the second 6 to 10 (five),
                // so both rows fit in the slot width computed above.
                for (int i = 0; i <= 5; i++) {
                    layout1.addView(createOptionView(i, widthOfButton));
                }

                LinearLayout layout2 = new LinearLayout(getContext());
                LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout2.setOrientation(LinearLayout.HORIZONTAL);
                layout2.setGravity(Gravity.CENTER);
                layout2.setLayoutParams(layout2Params);
                optionsLayout.addView(layout2);

                for (int i = 6; i <= 10; i++) {
                    layout2.addView(createOptionView(i, widthOfButton));
                }

                // Colours are applied as soon as the buttons exist, so a rating already held in
                // response shows on first display.
                updateOptionColors();

                // The label row becomes the third child of optionsLayout; its text views have no
                // tag, which is how updateOptionColors skips them.
                try {
                    LinearLayout labelLayout = new LinearLayout(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int p5dp = (int) DimensionUtils.dpToPx(10, getContext());
                    layoutParams.setMargins(p5dp, p5dp, p5dp, p5dp);
                    labelLayout.setLayoutParams(layoutParams);

                    optionsLayout.addView(labelLayout);

                    final TextView minLabelView = createLabelView(getContext());
                    if (QuadaVanState.getInstance().uiPrefComponents != null) {
                        QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(minLabelView, BKActivityTypes.ACTIVITY_SURVEY,
                                BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_NPS_MIN_LABEL_TV);
                    } else {
                        BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization for BKACTIVITY_NPS_MIN_LABEL_TV in survey options row");
                    }
                    minLabelView.setGravity(Gravity.LEFT);
                    // The left label joins weight and hint with a dash, e.g. weight 0 and hint "x"
                    // give "0-x"; the right label does the same with position and placeholder.
                    minLabelView.setText(String.format("%1$s-%2$s", response.getWeight(), response.getHint()));
                    labelLayout.addView(minLabelView);

                    final TextView maxLabelView = createLabelView(getContext());
                    if (QuadaVanState.getInstance().uiPrefComponents != null) {
                        QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(maxLabelView, BKActivityTypes.ACTIVITY_SURVEY,
                                BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_NPS_MAX_LABEL_TV);
                    } else {
                        BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization for BKACTIVITY_NPS_MAX_LABEL_TV in survey options row");
                    }
                    maxLabelView.setGravity(Gravity.RIGHT);
                    maxLabelView.setText(String.format("%1$s-%2$s", response.getPosition(), response.getPlaceholder()));
                    labelLayout.addView(maxLabelView);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener removes itself after its first run; without this, later layout
                // passes would append more buttons and labels, including the pass caused by adding
                // these views. Older devices use the pre-API 16 name of the same call.
                if (optionsLayout.getViewTreeObserver().isAlive()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        optionsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        optionsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
        return optionsLayout;
    }


    /**
     * Called only when the response has answer text; long text is cut with an ellipsis at the end.
     */
    public TextView createQuestionLabel() {
        LayoutParams questionLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        questionLabelParams.setMargins(15, 5, 15, 10);
        final TextView questionLabel = new TextViewOpenSansRegular(getContext());
        questionLabel.setTextSize(new ScreenMetrics(getContext()).getBodySize());
        questionLabel.setLayoutParams(questionLabelParams);
        questionLabel.setTypeface(Typeface.DEFAULT);
        questionLabel.setEllipsize(TextUtils.TruncateAt.END);
        questionLabel.setTextColor(Color.parseColor("#717171"));

        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(questionLabel, BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_OPTION_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Cant apply ui customization : Survey option text view");
        }
        questionLabel.setText(response.getAnswerText());
        questionLabel.setId(R.id.RATING_LABEL);
        return questionLabel;
    }

    /**
     * Builds container with an optional label and a ScrollView, which holds optionsHolder with the
     * button area, the optional free-form field and the skip field. The button area is added
     * first, so optionsLayout is set before its layout listener can run. createSkipEditText relies
     * on response, which the constructor sets before calling this.
     */
    public LinearLayout createContentView() {
        final Context context = getContext();
        container = new LinearLayout(context);
        LinearLayout.LayoutParams containerLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        // One density-based value serves as the vertical padding of container and optionsHolder
        // and as all four margins of optionsHolder.
        int density_padding = ScreenMetrics.getDensityFontSize(context);
        container.setPadding(0, density_padding, 0, density_padding);

        if (!TextUtils.isEmpty(response.getAnswerText())) {
            container.addView(createQuestionLabel());
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.addView(scrollView);

        optionsHolder = new LinearLayout(context);
        LinearLayout.LayoutParams optionholderParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        optionholderParams.setMargins(
                density_padding,
                density_padding,
                density_padding,
                density_padding
        );
        optionsHolder.setOrientation(LinearLayout.VERTICAL);
        optionsHolder.setGravity(Gravity.CENTER_VERTICAL);
        optionsHolder.setPadding(0, density_padding, 0, density_padding);
        optionsHolder.setLayoutParams(optionholderParams);
        scrollView.addView(optionsHolder);

        // At build time the holder always gets the default border colour; updateOptionColors later
        // switches it when the question is answered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            BKUIPrefComponents.BKBGColors bgColors = new BKUIPrefComponents.BKBGColors();
            bgColors.setColor(Color.parseColor("#E6E6E6"));

            if (QuadaVanState.getInstance().uiPrefComponents != null) {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(bgColors, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_DEF_BORDER);
            } else {
                BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization to options borders in survey.");
            }


            optionsHolder.setBackground(UiUtils.createRoundedDrawableForType(0, bgColors.getColor(), true, BKActivityTypes.ACTIVITY_SURVEY));
        }
        optionsHolder.addView(createOptionsRow());
        // The free-form field is made only if the response is checked at build time; checking it
        // later adds no field.
        if (response.isChecked()) {
            optionsHolder.addView(createFreeFormEditText());
        }
        optionsHolder.addView(createSkipEditText());
        container.setLayoutParams(containerLayout);
        // Per View.setOnClickListener, even a null listener marks these layouts clickable, so taps
        // on their empty space are consumed here and do nothing.
        container.setOnClickListener(null);
        optionsHolder.setOnClickListener(null);

        return container;
    }

    /**
     * Zero width with weight 1 makes the two end labels share the label row equally, each with 5dp
     * side margins and light-grey text; the caller then applies UI preferences to it.
     */
    private TextView createLabelView(Context context) {
        int p5dp = (int) DimensionUtils.dpToPx(5, getContext());

        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.leftMargin = p5dp;
        layoutParams.rightMargin = p5dp;
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(android.graphics.Color.parseColor("#D3D3D3"));
        return textView;
    }


    /**
     * Makes one square score button whose side is the slot width minus two 3dp margins, so button
     * plus margins fills the slot. For example, when 3dp is 9 px, a 100 px slot gives an 82 px
     * button with 9 px on each side.
     */
    private View createOptionView(int tag, int width) {
        int p3dp = (int) DimensionUtils.dpToPx(3, getContext());
        width -= p3dp * 2;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.leftMargin = p3dp;
        params.rightMargin = p3dp;

        TextView textView = new TextView(getContext());
        // Preferences are applied first, so the white text colour and band background set below
        // replace any colour or background they set.
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(textView, BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_NPS_OPTION_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization for BKACTIVITY_NPS_OPTION_TV in survey options row");
        }
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        textView.setTextColor(android.graphics.Color.WHITE);
        textView.setSelected(false);

        textView.setBackgroundDrawable(tag == 7 || tag == 8 ?
                UiUtils.createOvalDrawable(Color.parseColor("#F9C64A")
                        , Color.parseColor("#F9C64A"), false) :
                (tag == 9 || tag == 10 ? UiUtils.createOvalDrawable(Color.parseColor("#59C7B4"),
                        Color.parseColor("#F9C64A"), false) :
                        UiUtils.createOvalDrawable(Color.parseColor("#EC654B"),
                                Color.parseColor("#F9C64A"), false)));

        // The tap sets the selected flag, marks the question answered, stores the score parsed
        // from the tag and calls the callback, then recolours. This order matters because
        // updateOptionColors reads both the rating and the answered flag.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                textView.setSelected(true);
                response.setSelected(textView.isSelected());
                question.setAnswered(true);
                // The tag holds the score as text, e.g. "7" becomes the rating 7.0.
                String optionTag = textView.getTag().toString();
                response.setRating(Float.parseFloat(optionTag));
                optionCallback.onResponseReceived();
                updateOptionColors();
                setSkipSurveyVisibility((int) response.rating);

                // Same border update as at the end of updateOptionColors; the question was just
                // marked answered, so the selected colour is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    BKUIPrefComponents.BKBGColors bgColors = new BKUIPrefComponents.BKBGColors();
                    bgColors.setColor(Color.parseColor("#E6E6E6"));

                    BKUIPrefComponents.BKBGColors bgRedColors = new BKUIPrefComponents.BKBGColors();
                    bgRedColors.setColor(Color.parseColor("#50C8FF"));

                    if (QuadaVanState.getInstance().uiPrefComponents != null) {
                        QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(bgColors, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_DEF_BORDER);
                        QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(bgRedColors, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_SEL_BORDER);
                    } else {
                        BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization to options borders in survey.");
                    }

                    optionsHolder.setBackground(UiUtils.createRoundedDrawableForType(0,
                            question.isAnswered() ? bgRedColors.getColor() : bgColors.getColor(),
                            true, BKActivityTypes.ACTIVITY_SURVEY));
                }
            }
        });
        // The tag is set before any tap can happen; both onClick and updateOptionColors parse it
        // back to the score.
        textView.setTag("" + tag);
        textView.setText(tag + "");
        return textView;
    }

    /**
     * Builds the optional free-form field, as tall as the skip field, with 5 px side margins and a
     * 10 px bottom margin. Its hint comes from response.getImageUrl(), and it is kept in
     * freeFormEditText so setVisibility can apply to it too.
     */
    private View createFreeFormEditText() {
        int imageSize = new ScreenMetrics(getContext()).getMaxImageWidth();
        LinearLayout.LayoutParams editTextLayout = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, imageSize);
        editTextLayout.setMargins(
                5,
                new ScreenMetrics(getContext()).getItemSpacing(),
                5, 10);
        freeFormEditText = new EditTextOpenSansRegular(getContext());
        freeFormEditText.setBackgroundResource(R.drawable.rounded_corners_edittext);
        freeFormEditText.setHint(response.getImageUrl());
        freeFormEditText.setTextSize(new ScreenMetrics(getContext()).getIconSize());
        freeFormEditText.setId(R.id.SURVEY_FREE_FORM_TEXT);
        freeFormEditText.setGravity(Gravity.TOP |
                Gravity.START);
        freeFormEditText.setCursorVisible(true);
        // 2: text watcher type for the free form text
        SurveyTextWatcher textWatcher = new SurveyTextWatcher(question,
                null, 2);
        freeFormEditText.addTextChangedListener(textWatcher);
        freeFormEditText.setLayoutParams(editTextLayout);
        freeFormEditText.setHintTextColor(Color.parseColor("#B1B1B1"));
        freeFormEditText.setTextColor(Color.parseColor("#717171"));
        freeFormEditText.setPadding(10, 10, 0, 0);

        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForEditText(freeFormEditText,
                    BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityEditTextTypes.BKACTIVITY_SURVEY_EDIT_TEXT);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : Survey Edit text view");
        }

        return freeFormEditText;
    }
}
