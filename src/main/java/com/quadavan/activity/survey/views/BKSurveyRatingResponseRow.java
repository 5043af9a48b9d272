/*
 * Builds one survey answer row inside a scroll view: an optional label, a star or emoji rating
 * bar, an optional free-form field and a skip text field. The row's rounded background changes
 * with whether the option has a nonzero rating. The constructor builds everything once through
 * createLayout. After that, the rating bar's listener writes each user change back into the shared
 * AnswerOption and SurveyQuestion, updates their selected and answered flags, shows or hides the
 * skip field, repaints the background and calls the callback. Emoji bars display ratings mirrored
 * on a 1-5 scale, so values pass through reverseRating on the way between the bar and the model.
 * setOption later points the row at another option by finding its child views by id instead of
 * rebuilding them.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.survey.QuestionType;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.EditTextOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.uicomponents.BKUIAbsRatingBar;
import com.quadavan.uicomponents.BKUIEmojiBar;
import com.quadavan.uicomponents.BKUIRatingBar;
import com.quadavan.uicomponents.SurveyTextWatcher;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Child views are made once; setOption, setIndex and setVisibility change them in place through
 * stored fields or findViewById.
 */
public class BKSurveyRatingResponseRow extends LinearLayout {

    /**
     * Shared model: the listener writes the answered flag into it, and its type, required flag and
     * maxSelections drive the skip field.
     */
    private final SurveyQuestion question;
    private LinearLayout outerLayout;
    /**
     * Not final because setOption swaps it; the rating listener and applyBackground read this
     * field when they run, so they follow the swap.
     */
    private AnswerOption option;
    /**
     * Called after every rating change, whether the new rating is above 0 or 0.
     */
    private final OptionSelectedCallback callback;
    /**
     * Holds the row's children and carries the rating-dependent background, so it must exist
     * before applyBackground runs.
     */
    private LinearLayout contentLayout;
    /**
     * Null unless the option was checked when the row was built; setVisibility checks for that.
     */
    private EditText freeFormText;
    /**
     * Null until createSkipText runs, which is after createRatingBar, so setSkipSurveyVisibility
     * does nothing during the rating bar's setup.
     */
    private EditText skipText;

    public BKSurveyRatingResponseRow(Context context, SurveyQuestion question, AnswerOption option, OptionSelectedCallback callback) {
        super(context);
        this.option = option;
        this.question = question;
        this.callback = callback;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // createLayout reads option, question and callback, so they are assigned first.
        addView(createLayout());
    }

    /**
     * A nonzero whole-number rating gives the colour filled from the SEL_BORDER preference
     * (default #50C8FF); a rating of 0, or one that throws, gives the DEF_BORDER colour (default
     * #E6E6E6). The defaults are overwritten only when uiPrefComponents exists.
     */
    private void applyBackground() {
        // View.setBackground needs API 16, so older devices get no rating-based background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int index = 0;
            try {
                // The cast drops the fraction, so a rating of 0.5 counts as unrated; any exception
                // leaves index at 0.
                index = (int) option.getRating();
            } catch (Exception e) {

            }
            BKUIPrefComponents.BKBGColors selectedBGColor = new BKUIPrefComponents.BKBGColors();
            selectedBGColor.setColor(Color.parseColor("#E6E6E6"));

            BKUIPrefComponents.BKBGColors defaultBGColor = new BKUIPrefComponents.BKBGColors();
            defaultBGColor.setColor(Color.parseColor("#50C8FF"));
            if (QuadaVanState.getInstance().uiPrefComponents != null) {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(selectedBGColor, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_DEF_BORDER);
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(defaultBGColor, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_OPTION_SEL_BORDER);
            } else {
                BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization to options borders in survey.");
            }

            contentLayout.setBackground(UiUtils.createRoundedDrawableForType(0, index != 0 ? defaultBGColor.getColor() : selectedBGColor.getColor(),true, BKActivityTypes.ACTIVITY_SURVEY));
        }

    }

    // Shows the skip text field for a required question when the rating is at or below the threshold
    private void setSkipSurveyVisibility(int finalSelectedRate) {
        // Any exception inside, including one from the keyboard service, is swallowed and does not
        // reach the rating listener.
        try {
            if (skipText != null) {
                // maxSelections acts as the threshold: with 2, ratings 0, 1 and 2 show the field
                // and 3 hides it. Because 0 is at or below any non-negative threshold, a required
                // question with no rating also shows it.
                int  lastIndex = question.maxSelections,index = finalSelectedRate;

                // For single-emoji questions both sides are mirrored: a threshold of 2 becomes 4,
                // an input of 4 becomes 2 and shows the field, and an input of 1 becomes 5 and
                // hides it.
                if (question.getType() == QuestionType.Q_EMOJI_RATING){
                    lastIndex = reverseRating(lastIndex);
                    index = reverseRating(index);
                }
                if (question.isRequired() && index <= lastIndex) {
                    skipText.setVisibility(VISIBLE);
                    skipText.requestFocus();
                } else {
                    skipText.setVisibility(GONE);
                    // Hiding the field also closes the soft keyboard for its window, because
                    // requestFocus may have given the field focus earlier.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(skipText.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Nests contentLayout in a ScrollView in outerLayout; the density-based font size is used both
     * as vertical padding and as the content margins.
     */
    public LinearLayout createLayout() {
        Context context = getContext();
        outerLayout = new LinearLayout(context);
        LayoutParams outerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        outerLayout.setOrientation(LinearLayout.VERTICAL);
        outerLayout.setGravity(Gravity.CENTER_VERTICAL);
        int contentPadding = ScreenMetrics.getDensityFontSize(context);
        outerLayout.setPadding(0,contentPadding,0,contentPadding);
        ScrollView scrollView = new ScrollView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        outerLayout.addView(scrollView);
        contentLayout = new LinearLayout(context);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.setMargins(contentPadding, contentPadding, contentPadding, contentPadding);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setPadding(0, contentPadding, 0, contentPadding);
        contentLayout.setLayoutParams(contentParams);
        scrollView.addView(contentLayout);

        // Runs only after contentLayout is assigned, since applyBackground sets that view's
        // background.
        applyBackground();

        // The label exists only for a non-empty answer text; setOption stops early when it finds
        // no label.
        if (!TextUtils.isEmpty(option.getAnswerText()))
            contentLayout.addView(createRatingLabel());
        contentLayout.addView(createRatingBar());
        // The free-form field is added only if the option is checked at this moment; setOption
        // never adds it later.
        if (option.isChecked())
            contentLayout.addView(createFreeFormText());
        contentLayout.addView(createSkipText());
        outerLayout.setLayoutParams(outerParams);
        // setOnClickListener marks a view clickable even with a null listener, so taps on these
        // layouts are consumed with no action.
        outerLayout.setOnClickListener(null);
        contentLayout.setOnClickListener(null);
        return outerLayout;
    }

    /**
     * The position goes on outerLayout's tag; the rating bar's own tag holds the option's index in
     * the question list.
     */
    public void setIndex(int index) {
        outerLayout.setTag(index);
    }

    /**
     * Rebinds the row to another option without rebuilding it. Each findViewById that returns null
     * ends the method, so a row built without a label never gets its free-form text updated here.
     */
    public void setOption(AnswerOption option) {
        this.option = option;
        View seekBarView = findViewById(R.id.RATING_BAR);

        if (seekBarView == null) return;

        if (seekBarView instanceof BKUIAbsRatingBar) {
            float rate = option.getRating();
            // indexOf gives -1 if the option is not in the question's list.
            seekBarView.setTag(question.getOptions().indexOf(option));
            ((BKUIAbsRatingBar) seekBarView).setRating(seekBarView instanceof BKUIEmojiBar ? reverseRating((int) rate) : rate);
            setSkipSurveyVisibility((int)rate);
            // The background follows the new option's rating.
            applyBackground();
        }

        View textViewRating = findViewById(R.id.RATING_LABEL);

        if (textViewRating == null) return;

        if (textViewRating instanceof TextView) {
            ((TextView) textViewRating).setText(option.getAnswerText());
        }

        View editText = findViewById(R.id.SURVEY_FREE_FORM_TEXT);

        if (editText == null) return;

        // Only a non-empty thumbnail URL replaces the free-form text; an empty one leaves the old
        // text in place.
        if (editText instanceof EditText && !option.getThumbnailUrl().isEmpty()) {
            ((EditText) editText).setText(option.getThumbnailUrl());
        }
    }

    /**
     * This override changes the row itself, and the free-form field when createFreeFormText has
     * run, meaning the option was checked at build.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (freeFormText != null)
            freeFormText.setVisibility(visibility);
        // The background is worked out again from the current option on every visibility change.
        applyBackground();
    }

    /**
     * Builds the skip field with the screen's item height and 24dp side and 12dp vertical margins.
     * Its hint is the question label, and it is pre-filled with the question text when that is
     * non-empty. Its starting visibility comes from the question's first selected option.
     */
    private View createSkipText() {
        ScreenMetrics metrics = new ScreenMetrics(getContext());
        int height = metrics.getItemHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        int mLeft =  (int) DimensionUtils.dpToPx(24,getContext());
        int mTop =  (int) DimensionUtils.dpToPx(12,getContext());
        int mRight =  mLeft;
        int mBottom =  mTop;
        params.setMargins(mLeft,mTop,mRight,mBottom);
        skipText = new EditTextOpenSansRegular(getContext());
        skipText.setBackgroundResource(R.drawable.rounded_corners_edittext);
        skipText.setTextSize(new ScreenMetrics(getContext()).getIconSize());
        skipText.setId(R.id.SURVEY_FREE_FORM_SKIP_TEXT);
        skipText.setGravity(Gravity.START | Gravity.TOP);
        skipText.setCursorVisible(true);
        skipText.addTextChangedListener(new SurveyTextWatcher(question, null, 3));
        skipText.setLayoutParams(params);
        skipText.setHint(question.getLabel());
        skipText.setHintTextColor(Color.parseColor("#B1B1B1"));
        skipText.setTextColor(Color.parseColor("#717171"));
        // Padding is in raw pixels, unlike the dp-based margins above.
        skipText.setPadding(10, 10, 0, 0);
        // Preference styling, when available, is applied after the default colours so it can
        // override them.
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForEditText(skipText, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityEditTextTypes.BKACTIVITY_SURVEY_SKIP_EDIT_TEXT);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : Survey Edit text view");
        }
        String text = question.getText();
        if (!TextUtils.isEmpty(text)) {
            skipText.setText(text);
        }
        // Uses the first selected option of the whole question, not this row's option; with none
        // selected, rating stays 0.
        int rating =0;
        for (AnswerOption option : question.getOptions()) {
            if (option.isSelected()) {
                rating = (int) option.getRating();
                break;
            }

        }
        // A rating of 0 hides the field outright, even for a required question where
        // setSkipSurveyVisibility would show it; a selected rating of 0.5 also truncates to 0
        // here.
        if(rating ==0){
            skipText.setVisibility(GONE);

        }else {
            setSkipSurveyVisibility(rating);

        }

        return skipText;
    }

    /**
     * Margins are raw pixels and long text is cut at the end; the RATING_LABEL id lets setOption
     * find this view later.
     */
    public TextView createRatingLabel() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int mLeft = 15;
        int mTop = 5;
        int mRight = 15;
        int mBottom = 10;
        params.setMargins(mLeft, mTop, mRight, mBottom);
        TextViewOpenSansRegular title = new TextViewOpenSansRegular(getContext());
        title.setTextSize(new ScreenMetrics(getContext()).getBodySize());
        title.setLayoutParams(params);
        title.setTypeface(Typeface.DEFAULT);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(Color.parseColor("#717171"));
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(title, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_OPTION_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Cant apply ui customization : Survey option text view");
        }
        title.setText(option.getAnswerText());
        title.setId(R.id.RATING_LABEL);
        return title;
    }

    /**
     * Decodes the resource ids in argument order, so list position i holds the bitmap for the i-th
     * id.
     */
    private List<Bitmap> decodeBitmaps(int... resIDs) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i : resIDs) {
            bitmaps.add(BitmapFactory.decodeResource(getContext().getResources(), i));
        }
        return bitmaps;
    }

    /*Create the rating bar (stars or emojis) where the user can choose the value*/
    public View createRatingBar() {

        BKUtilLogger.showInfoLog("bk_test", "addSeekBar-BKSurveyRatingResponseRow");
        // The built-in selected star's pixel size becomes the target size for every custom star
        // and emoji bitmap scaled below.
        Bitmap selectedBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.star_selected_new);
        Bitmap defaultBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.star_unselected_new);
        int height = selectedBitmap.getHeight();
        int width = selectedBitmap.getWidth();

        //Customizing star rating
        List<Bitmap> selectedStars = new ArrayList<>();
        List<Bitmap> defaultStars = new ArrayList<>();
        // The preference object fills both lists; only the first entry of each is used, and only
        // when both lists are non-empty.
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setRatingSelectorResource(selectedStars, defaultStars, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityRatingTypes.BKACTIVITY_STAR_RATING);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply customization : Survey - star rating");
        }
        if (selectedStars.size() > 0 && defaultStars.size() > 0) {
            selectedBitmap = scaleBitmap(selectedStars.get(0), width, height);
            defaultBitmap = scaleBitmap(defaultStars.get(0), width, height);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply customization : Survey - star rating : minimum size is 1 for selected and unselected star list");
        }


        LayoutParams bar_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bar_params.gravity = Gravity.CENTER;

        // Five built-in bitmaps each for the selected and unselected states, in matching order.
        List<Bitmap> selected = decodeBitmaps(R.drawable.verybad_smiley_select, R.drawable.bad_smiley_select, R.drawable.nuetral_smiley_select, R.drawable.good_smiley_select, R.drawable.verygood_smiley_select);
        List<Bitmap> deselected = decodeBitmaps(R.drawable.verybad_smiley_defult, R.drawable.bad_smiley_defult, R.drawable.nuetral_smiley_defult, R.drawable.good_smiley_defult, R.drawable.verygood_smiley_defult);

        //Customizing emoji rating
        List<Bitmap> activeEmojis = new ArrayList<>();
        List<Bitmap> inactiveEmojis = new ArrayList<>();
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setRatingSelectorResource(activeEmojis, inactiveEmojis, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityRatingTypes.BKACTIVITY_EMOJI_RATING);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply customization : Survey - emoji rating");
        }
        // Custom emojis replace the built-in ones only when both lists have at least five entries;
        // only the first five of each are scaled and used.
        if (activeEmojis.size() >= 5 && inactiveEmojis.size() >= 5) {
            selected.clear();
            deselected.clear();
            for (int i = 0; i < 5; i++) {
                selected.add(scaleBitmap(activeEmojis.get(i), width, height));
                deselected.add(scaleBitmap(inactiveEmojis.get(i), width, height));
            }
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply customization : Survey - emoji rating : minimum size is 5 for active and inactive emojis");
        }

        // Starts from the first selected option in the question, or 0 if none is selected.
        int finalSelectedRating = 0;

        for (AnswerOption opt : question.getOptions()) {
            if (opt.isSelected()) {
                finalSelectedRating = (int) opt.getRating();
                break;
            }
        }

        boolean isTypeEmojiRating = false;

        BKUIAbsRatingBar ratingBar;
        // Emoji bars show the stored rating mirrored, e.g. a stored 2 appears as 4. Star bars show
        // and multi-emoji bars the row's own option rating, not the selected option's rating.
        if (question.getType() == QuestionType.Q_EMOJI_RATING || question.getType() == QuestionType.Q_MULTIPLE_EMOJI) {
            ratingBar = new BKUIEmojiBar(getContext(), selected, deselected);
            isTypeEmojiRating = true;
            // Single-emoji questions show the question's selected rating; multi-emoji questions
            // use this row's own option rating instead, before mirroring.
            if (question.getType() == QuestionType.Q_MULTIPLE_EMOJI)
                finalSelectedRating = (int) option.getRating();
             finalSelectedRating = reverseRating(finalSelectedRating);
            ratingBar.setRating(finalSelectedRating);
        } else {
            ratingBar = new BKUIRatingBar(getContext(), selectedBitmap, defaultBitmap);
             finalSelectedRating = (int) option.getRating();
            ratingBar.setRating(finalSelectedRating);
        }
        // During the first build skipText is still null, so this call has no effect then.
        setSkipSurveyVisibility(finalSelectedRating);
        ratingBar.setId(R.id.RATING_BAR);
        // The tag holds this option's position in the question list; the listener checks it only
        // for types other than single star or single emoji.
        ratingBar.setTag(question.getOptions().indexOf(option));
        ratingBar.setLayoutParams(bar_params);
        // Effectively final copy so the anonymous listener can read it.
        boolean finalIsTypeEmojiRating = isTypeEmojiRating;
        ratingBar.setOnRatingBarChangeListener(new BKUIAbsRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(BKUIAbsRatingBar ratingBar, float rating, boolean fromUser) {
                // Emoji bars store the mirrored value: choosing 4 on the bar saves 2 in the
                // option.
                if (finalIsTypeEmojiRating) {
                    option.setRating(reverseRating((int) rating));
                }else{
                    option.setRating(rating);

                }
                setSkipSurveyVisibility((int) option.getRating());
                // For single-rating types this one rating decides the answer: a rating above 0
                // selects the option and marks the question answered, and 0 clears both.
                if (question.getType() == QuestionType.Q_RATING || question.getType() == QuestionType.Q_EMOJI_RATING) {
                    if (rating > 0) {
                        option.setSelected(true);
                        question.setAnswered(true);
                        callback.onResponseReceived();
                    } else {
                        question.setAnswered(false);
                        option.setSelected(false);
                        callback.onResponseReceived();
                    }
                } else {
                    // Other types, including multiple emoji, mark the question answered when any
                    // of its options is selected. This runs, and the callback fires, only when the
                    // tag holds an Integer, which createRatingBar and setOption set.
                    Object tag = ratingBar.getTag();
                    if (tag instanceof Integer) {
                        int index = (int) tag;
                        option.setSelected(rating > 0);
                        boolean found = false;
                        for (AnswerOption opt : question.getOptions()) {
                            found |= opt.isSelected();
                        }
                        question.setAnswered(found);
                        callback.onResponseReceived();
                    }
                }
                // Runs after option.setRating, so the background shows the new value.
                applyBackground();
            }
        });

        return ratingBar;
    }

    /**
     * The top margin is the screen's item spacing and the side and bottom margins are raw pixels.
     * The field is kept in freeFormText so setVisibility can pass the row's visibility on to it,
     * and its SURVEY_FREE_FORM_TEXT id lets setOption refill it.
     */
    private View createFreeFormText() {
        int height = new ScreenMetrics(getContext()).getItemHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        int mLeft = 5;
        int mTop = new ScreenMetrics(getContext()).getItemSpacing();
        int mRight = 5;
        int mBottom = 10;
        params.setMargins(mLeft, mTop, mRight, mBottom);
        freeFormText = new EditTextOpenSansRegular(getContext());
        freeFormText.setBackgroundResource(R.drawable.rounded_corners_edittext);
        freeFormText.setHint(option.getLabel());
        freeFormText.setTextSize(new ScreenMetrics(getContext()).getIconSize());
        freeFormText.setId(R.id.SURVEY_FREE_FORM_TEXT);
        freeFormText.setGravity(Gravity.START | Gravity.TOP);
        freeFormText.setCursorVisible(true);
        freeFormText.addTextChangedListener(new SurveyTextWatcher(question, null, 2));
        freeFormText.setLayoutParams(params);
        freeFormText.setHintTextColor(Color.parseColor("#B1B1B1"));
        freeFormText.setTextColor(Color.parseColor("#717171"));
        freeFormText.setPadding(10, 10, 0, 0);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForEditText(freeFormText, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityEditTextTypes.BKACTIVITY_SURVEY_EDIT_TEXT);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization : Survey Edit text view");
        }
        return freeFormText;
    }

    /**
     * Scales only when wantedWidth is below the bitmap's height or wantedHeight is below its
     * width; otherwise the same bitmap comes back, so smaller images are never enlarged. The
     * output is the wanted size times wantedHeight/wantedWidth, e.g. wanted 50x40 gives ratio 0.8
     * and a 40x32 bitmap, while equal sides give exactly the wanted size.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        if (wantedWidth < bitmap.getHeight() || wantedHeight < bitmap.getWidth()) {
            float height = wantedHeight;
            float width = wantedWidth;
            float ratio = height / width;
            return Bitmap.createScaledBitmap(bitmap, (int) (width * ratio), (int) (height * ratio), true);
        } else {
            return bitmap;
        }
    }


    // Emoji bars run in the opposite order, so ratings are mirrored on the 5-point scale
    private int reverseRating(int finalSelectedRating) {
        // 0 means no rating and stays 0; otherwise 1 and 5 swap, 2 and 4 swap, and 3 stays 3.
        // Values outside 1-5 are not clamped, e.g. 7 gives -1.
        return (finalSelectedRating != 0) ? (6 - finalSelectedRating) : finalSelectedRating;
    }
}
