/*
 * Builds one image answer row for a survey list: an image with a check box drawn over it, inside a
 * layout that takes taps. The constructor builds the whole view tree once, through buildContainer,
 * buildQuestionLayout and getOptionsRow, and getOptionsRow also fills the imageView and checkBox
 * fields. The adapter then calls bind and setIndex for each position. bind shows the option's
 * state and loads its image. A tap flips the bound option's correct and selected flags and hands
 * the option to the adapter, which clears the other options and rebinds every row.
 */
package com.quadavan.activity.survey.views.surveywithimage;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.pojos.AnswerOption;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.utils.CheckBoxDrawables;

public class BKSurveyResponseImageRow extends LinearLayout
{

    private final ActivityDetails manager;
    private final SurveyData question;
    private final ScreenMetrics helper;
    private final SurveyResponseAdapter adapter;
    /**
     * Outer layout, created by buildContainer; setIndex stores the adapter position as its tag.
     */
    private LinearLayout container;
    /**
     * Set by getOptionsRow while the constructor runs, so bind can use this field and checkBox
     * right away.
     */
    private ImageView imageView;
    private CheckBox checkBox;
    /**
     * The option last passed to bind. The click listener reads and flips it, so bind must run
     * before the first tap.
     */
    private AnswerOption option;

    public BKSurveyResponseImageRow(Context context, SurveyResponseAdapter adapter, SurveyData question, ActivityDetails manager)
    {
        super(context);
        this.adapter = adapter;
        this.question = question;
        this.manager = manager;
        // Must be assigned before buildContainer runs, because getOptionsRow reads its padding.
        this.helper = new ScreenMetrics(context);
        addView(this.buildContainer());
    }

    /**
     * Builds a new selector drawable for the check box button on each call, using the survey
     * activity type.
     */
    private StateListDrawable getImageResourceID()
    {

        return CheckBoxDrawables.createCheckBoxSelector(getContext(), true, BKActivityTypes.ACTIVITY_SURVEY);

    }

    private void setBitmapToImageView(String imagePath)
    {

        DimensionUtils.loadBitmap(getContext(), imagePath, imageView);
    }


    /**
     * Builds the vertical column for one option and assigns the imageView and checkBox fields. The
     * local container here is a separate layout from the container field, which this method leaves
     * untouched. The image is aligned to the start of a RelativeLayout, and the check box is
     * centred in the same box.
     */
    public View getOptionsRow()
    {
        Context context = getContext();
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(params);

        float scale = getResources().getDisplayMetrics().density;

        RelativeLayout optionLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams optionLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Only the vertical margins come from dpToPx(2). The 15 on each side, like the other
        // setMargins values below, is in raw pixels, because setMargins takes pixels.
        int margin = (int) DimensionUtils.dpToPx(2, context);
        optionLayoutParam.setMargins(15, margin, 15, margin);
        optionLayout.setLayoutParams(optionLayoutParam);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        params1.setMargins(10, 0, 10, 0);
        checkBox = new CheckBox(context);
        // Not clickable, so a tap on the box falls through to the click listener that
        // buildQuestionLayout sets on the enclosing layout.
        checkBox.setClickable(false);
        checkBox.setLayoutParams(params1);
        checkBox.setGravity(Gravity.CENTER);
        checkBox.setTextColor(Color.BLACK);
        checkBox.setButtonDrawable(getImageResourceID());

        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // In portrait the width is half of getLayoutSize, so 600 gives 300 wide and 300 - 45 = 255
        // tall. Landscape replaces the width with dpToPx(120) and subtracts 30 for the height. Any
        // other orientation keeps the half width and subtracts 30.
        int size = BKActivityLayout.getLayoutSize(true, context) / 2;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            size = (int) DimensionUtils.dpToPx(120, context);
        }
        int height = size - 30;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            height = size - 45;
        }
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                size,
                height);
        // ALIGN_PARENT_START exists only from API 17; older devices get ALIGN_PARENT_LEFT, which
        // matches it in left-to-right layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            params2.addRule(RelativeLayout.ALIGN_PARENT_START);
        } else
        {
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        params2.setMargins(20, 20, 20, 20);

        imageView.setLayoutParams(params2);
        // The same ScreenMetrics padding is applied on all four sides of the image.
        imageView.setPadding(helper.getPadding(), helper.getPadding(), helper.getPadding(), helper.getPadding());

        optionLayout.addView(imageView);
        // Added after the image, so the check box is drawn on top of it.
        optionLayout.addView(checkBox);
        container.addView(optionLayout);

        return container;
    }

    public void setIndex(int index)
    {
        // The container field is set in the constructor, so this can be called on any built row;
        // the tag is the position the adapter passes.
        this.container.setTag(index);
    }

    /**
     * Shows the option's isCorrect state. A correct option gets a checked, visible box. Any other
     * option gets an unchecked box set to INVISIBLE, which keeps its space, so the row does not
     * change size.
     */
    public void bind(AnswerOption option)
    {
        this.option = option;
        boolean isChecked = option.isCorrect();
        checkBox.setChecked(isChecked);
        int visibility = (isChecked) ? VISIBLE : INVISIBLE;
        checkBox.setVisibility(visibility);
        // The image path is the option's free-form answer; for a TriviaOption that is the file
        // name given to setOptionImage.
        setBitmapToImageView(option.getFreeFormAnswer());
    }

    public LinearLayout buildContainer()
    {
        container = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(params);
        container.addView(buildQuestionLayout());
        return container;
    }

    /**
     * Wraps the options row in a full-width layout, centred horizontally, that handles taps for
     * the whole row.
     */
    public LinearLayout buildQuestionLayout()
    {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.addView(getOptionsRow());
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Toggles this option and lets the adapter clear the others
        layout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // An unchecked option becomes correct and selected. Tapping it again sets both
                // flags back to false, which the adapter then records as an unanswered question.
                boolean isCorrect = !option.isCorrect();
                option.setCorrect(isCorrect);
                option.setSelected(isCorrect);
                // The adapter clears every other option and rebinds all rows, so this row's check
                // box updates through bind rather than here.
                adapter.selectOption(option);
            }
        });
        return layout;
    }

}
