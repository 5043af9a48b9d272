/*
 * Builds one grid cell for an image-based trivia option: a square image with a non-clickable
 * checkbox centred on top, inside a margined container whose background colour shows the option's
 * state. The constructor builds the views once. The adapter then calls bind with a TriviaOption
 * and setIndex with the position, and may call updateBackground or hideCheck. Because option stays
 * null until bind, updateBackground and a tap both depend on bind having run first. The image
 * comes from a local file under getFeedback() when that file exists, otherwise from
 * option.getExplanation(). Taps go to OptionsAdapter.onOptionClicked with the bound option.
 */
package com.quadavan.activity.trivia.views;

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
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activity.trivia.pojos.TriviaItem;
import com.quadavan.activity.trivia.pojos.TriviaOption;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.utils.CheckBoxDrawables;

import java.io.File;

public class BKTriviaOptionsResponseImageRow extends LinearLayout {

    /**
     * Receives every tap on the row along with the option bound at that moment.
     */
    private final OptionsAdapter clickListener;
    private final TriviaQuestion config;
    private final ScreenMetrics metrics;
    /**
     * Null until bind is called; updateBackground and the click handler dereference it.
     */
    private TriviaOption option;
    /**
     * The margined wrapper whose background and tag carry the cell's state.
     */
    private LinearLayout container;
    private CheckBox checkBox;
    private ImageView imageView;
    private final ActivityDetails selectionHandler;

    public BKTriviaOptionsResponseImageRow(Context context, OptionsAdapter clickListener, TriviaItem list,
                                           TriviaQuestion triviaQuestion, ActivityDetails selectionHandler) {
        super(context);
        this.clickListener = clickListener;
        this.config = triviaQuestion;
        this.selectionHandler = selectionHandler;
        metrics = new ScreenMetrics(context);
        addView(createRowLayout());
    }

    /**
     * Passes true where the text-only row passes false, so this cell gets the image variant of the
     * checkbox selector.
     */
    private StateListDrawable getImageResourceID() {
        Context context = getContext();
        return CheckBoxDrawables.createCheckBoxSelector(context, true, BKActivityTypes.ACTIVITY_TRIVIA);
    }


    private void setBitmapToImageView(String optionFile) {
        File imgFile = new File(optionFile);
        if (imgFile.exists()) {
            String path1 = "file://" + optionFile;
            DimensionUtils.loadImage(getContext(), path1, imageView);
        } else {
            DimensionUtils.loadImage(getContext(), option.getExplanation(), imageView);
        }
    }

    public LinearLayout createRowLayout() {

        LinearLayout layoutRow = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutRow.setOrientation(LinearLayout.VERTICAL);
        layoutRow.setLayoutParams(layoutRowParams);

        container = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // dpToPx(4) on every side separates neighbouring cells, so that coloured backgrounds show
        // as a frame around each image.
        int margin = (int) DimensionUtils.dpToPx(4, getContext());
        params.setMargins(margin, margin, margin, margin);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(params);
        container.addView(createClickableRow());
        layoutRow.addView(container);
        return layoutRow;
    }

    /**
     * A checked option is painted with the getDescription2() colour and an option with isSelected2
     * with getCaption(). If both are true, getCaption() wins because it is applied second. If
     * neither is true, hideCheck hides the checkbox and clears the background. Both strings must
     * be valid colour strings, since Color.parseColor throws IllegalArgumentException otherwise.
     */
    public void updateBackground() {
        boolean color = false;
        if (option.isChecked()) {
            color = true;
            container.setBackgroundColor(Color.parseColor(config.getDescription2()));
        }
        if (option.isSelected2()) {
            color = true;
            container.setBackgroundColor(Color.parseColor(config.getCaption()));
        }

        if (!color) {
            hideCheck();
        }
    }


    /**
     * Builds the image and checkbox overlay inside a RelativeLayout, with side margins of 40 for
     * large layouts and 30 otherwise.
     */
    public View getOptionsRow() {
        Context context = getContext();
        LinearLayout optionrowlayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        optionrowlayout.setOrientation(LinearLayout.VERTICAL);
        optionrowlayout.setLayoutParams(layoutParams);
        final float scale = getResources().getDisplayMetrics().density;

        RelativeLayout optionlayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams olParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int padding = (int) DimensionUtils.dpToPx(2, context);
        int tempInt = 0;
        if (config.isLargeLayout()) {
            tempInt = 40;
        } else {
            tempInt = 30;
        }
        olParams.setMargins(tempInt, padding, tempInt, padding);
        optionlayout.setLayoutParams(olParams);

        RelativeLayout.LayoutParams checkBoxLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkBoxLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        checkBoxLayoutParams.setMargins(10, 0, 10, 0);
        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        checkBox.setLayoutParams(checkBoxLayoutParams);
        checkBox.setGravity(Gravity.CENTER);
        checkBox.setTextColor(Color.BLACK);
        checkBox.setButtonDrawable(getImageResourceID());
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        int screenSize = 0;
        // The image is always square. In portrait its side is half of getLayoutSize(true, ...); in
        // landscape it is a quarter of the screen width. Twice the side margin is then subtracted.
        // For example, a portrait layout size of 1080 with a normal layout gives 540 - 60 = 480. A
        // landscape width of 1920 with a large layout gives 480 - 80 = 400.
        int screenwidth = BKActivityLayout.getLayoutSize(true, context) / 2;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenSize = metrics.getScreenWidth() / 4;
        } else {
            screenSize = screenwidth;
        }
        int width = screenSize - tempInt * 2;
        int height = width;
        RelativeLayout.LayoutParams imageLayoutparams = new RelativeLayout.LayoutParams(width, height);
        // On API 17 and later the image aligns to the start edge, which follows right-to-left
        // layouts; older versions fall back to the left edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            imageLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_START);
        } else {
            imageLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        imageLayoutparams.setMargins(20, 20, 20, 20);
        imageView.setLayoutParams(imageLayoutparams);
        imageView.setPadding(metrics.getPadding(), metrics.getPadding(), metrics.getPadding(), metrics.getPadding());

        optionlayout.addView(imageView);
        // Added after the image, so the centred checkbox is drawn on top of it.
        optionlayout.addView(checkBox);
        optionrowlayout.addView(optionlayout);

        return optionrowlayout;
    }

    public void setIndex(int position) {
        // Stores the adapter position on the container as its tag.
        container.setTag(position);
    }

    /**
     * The checkbox is shown only for checked options and is made invisible, not gone, otherwise,
     * so the layout does not shift. The image path is getFeedback(), a file separator and
     * getFreeFormAnswer(), for example "imgs" + "/" + "cat.png".
     */
    public void bind(TriviaOption option) {
        this.option = option;
        boolean checked = option.isChecked();
        checkBox.setChecked(checked);
        int visibility = checked ? View.VISIBLE : View.INVISIBLE;
        checkBox.setVisibility(visibility);
        Context context = imageView.getContext();
        String imageURL1 = config.getFeedback() + File.separator + option.getFreeFormAnswer();
        setBitmapToImageView(imageURL1);
    }

    /**
     * Hides the checkbox and makes the container transparent; updateBackground uses this when the
     * option is neither checked nor selected.
     */
    public void hideCheck() {
        checkBox.setVisibility(View.INVISIBLE);
        container.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * The whole column is the tap target. The checkbox is not clickable, so taps on it still reach
     * this listener, which reads option at tap time and so reports the latest bound option.
     */
    public LinearLayout createClickableRow() {
        LinearLayout choiceRow = new LinearLayout(getContext());
        choiceRow.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View optionsRow = getOptionsRow();
        choiceRow.addView(optionsRow);

        choiceRow.setLayoutParams(params);
        choiceRow.setGravity(Gravity.CENTER_HORIZONTAL);
        choiceRow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                clickListener.onOptionClicked(option, getContext());
            }
        });
        return choiceRow;
    }

}
