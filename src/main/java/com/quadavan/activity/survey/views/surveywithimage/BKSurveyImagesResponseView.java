/*
 * Builds the full answer screen for one image survey question inside a vertically scrolling
 * NestedScrollView. The screen shows the question image when the type calls for one, then the
 * question text, then a RecyclerView of options backed by SurveyResponseAdapter. The constructor
 * stores every field before createLayout runs, because the image, text and list builders all read
 * question, dimens and survey. The list is a grid when answers carry images and a plain vertical
 * list otherwise.
 */
package com.quadavan.activity.survey.views.surveywithimage;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.survey.QuestionType;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.utils.BKUtilLogger;

import org.xmlpull.v1.XmlPullParser;

public class BKSurveyImagesResponseView extends LinearLayout {

    private final SurveyQuestion question;
    private final OptionSelectedCallback callback;
    private final ScreenMetrics dimens;
    private final SurveyData survey;
    private final ActivityDetails surveyListener;

    public BKSurveyImagesResponseView(Context context, SurveyQuestion question, OptionSelectedCallback callback, SurveyData survey, ActivityDetails surveyListener) {
        super(context);
        this.question = question;
        this.callback = callback;
        dimens = new ScreenMetrics(context);
        this.survey = survey;
        this.surveyListener = surveyListener;

        // Scroll view attributes come from an XML resource. If that can't be read, a null
        // AttributeSet is passed and defaults apply.
        NestedScrollView nestedScrollView = new NestedScrollView(getContext(), getAttributeSet());
        nestedScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nestedScrollView.setNestedScrollingEnabled(true);
        nestedScrollView.addView(createLayout());
        addView(nestedScrollView);
    }

    /**
     * next() moves off the document start, and nextTag() skips whitespace to the root element's
     * start tag. asAttributeSet then exposes that element's attributes. Any failure is printed and
     * null is returned.
     */
    private AttributeSet getAttributeSet() {
        AttributeSet attributeSet = null;
        try {
            XmlPullParser resourceParser = getResources().getXml(R.xml.custom_trivia_nested_scroll_view);
            resourceParser.next();
            resourceParser.nextTag();
            attributeSet = Xml.asAttributeSet(resourceParser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attributeSet;
    }

    /**
     * The image has a fixed height of 100 dp converted to pixels, with adjustViewBounds on. Its
     * source is the string from question.getValidationRule().
     */
    public ImageView createImageView() {
        Context context = getContext();
        LinearLayout.LayoutParams imageViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DimensionUtils.dpToPx(100, context));
        imageViewParams.setMargins(20, 0, 20, 10);

        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(imageViewParams);
        loadImage(imageView, question.getValidationRule());
        return imageView;
    }

    private void loadImage(ImageView imageView, String validationRule) {
        DimensionUtils.loadImage(getContext(), validationRule, imageView);
    }

    public TextView createQuestionView() {
        LinearLayout.LayoutParams questionTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 5 dp converted to pixels is used as the side margins of the question text.
        int padding = (int) DimensionUtils.dpToPx(5, getContext());
        questionTextViewParams.setMargins(padding, 0, padding, 0);
        TextView questionTextView = new TextViewOpenSansRegular(getContext());
        questionTextView.setGravity(Gravity.CENTER);
        questionTextView.setTextSize(new ScreenMetrics(getContext()).getBodySize());
        questionTextView.setTextColor(Color.parseColor("#000000"));
        questionTextView.setTypeface(Typeface.DEFAULT);
        // ScrollingMovementMethod lets a long question scroll inside its own view.
        questionTextView.setMovementMethod(new ScrollingMovementMethod());
        questionTextView.setLayoutParams(questionTextViewParams);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(questionTextView, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        questionTextView.setText(question.getQuestionId());
        return questionTextView;
    }

    public LinearLayout createLayout() {
        LinearLayout questionContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams questionContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        questionContainer.setOrientation(LinearLayout.VERTICAL);
        questionContainer.setFocusableInTouchMode(true);
        // The second gravity assignment replaces the first, so only CENTER_HORIZONTAL takes
        // effect.
        questionContainerParams.gravity = Gravity.CENTER_VERTICAL;
        questionContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout questionAndImageContainer = new LinearLayout(getContext());
        questionAndImageContainer.setOrientation(LinearLayout.VERTICAL);
        questionAndImageContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int type = question.getType().getValue();
        // Only image-based questions and questions with images in both question and answers get
        // the image above the text.
        if (type == QuestionType.Q_IMAGE_BASED_QUESTION.getValue() || type == QuestionType.Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER.getValue()) {
            questionAndImageContainer.addView(createImageView());
        }
        questionAndImageContainer.addView(createQuestionView());
        questionContainer.addView(questionAndImageContainer);
        questionContainer.addView(createRecyclerView());
        questionContainer.setLayoutParams(questionContainerParams);
        return questionContainer;
    }

    public View createRecyclerView() {
        Context context = getContext();
        RecyclerView recyclerView = new RecyclerView(context);
        int type = question.getType().getValue();

        // Grids are used only for answer-image and both-image types. Portrait always has 2
        // columns.
        if (type == QuestionType.Q_ANSWER_CONTAINS_IMAGE.getValue() || type == QuestionType.Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER.getValue()) {
            int orientation = context.getResources().getConfiguration().orientation;
            int rowSize = 2;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape fits as many 150 dp columns as the screen width allows, then caps them
                // at the option count. For example, a 2400 px wide screen at density 3 makes 150
                // dp equal 450 px. 2400 / 450 = 5.33, which floors to 5 columns, and with 3
                // options that becomes 3.
                rowSize = (int) Math.floor(dimens.getScreenWidth() / DimensionUtils.dpToPx(150, context));

                // With no options the column count would become 0, and GridLayoutManager rejects a span
                // count below 1, so at least one column is kept.
                if (rowSize > question.getOptions().size()) {
                    rowSize = Math.max(question.getOptions().size(), 1);
                }
            }
            recyclerView.setLayoutManager(new GridLayoutManager(context, rowSize));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The adapter gets the callback, survey and listener this view was built with, so option
        // taps travel from the rows back to the caller.
        recyclerView.setAdapter(new SurveyResponseAdapter(question, callback, survey, surveyListener));

        // Locked surveys add side padding equal to the icon padding around the list.
        if (survey.isLocked()) {
            int dimen = dimens.getIconPadding();
            recyclerView.setPadding(dimen, 0, dimen, 0);
        }

        return recyclerView;
    }
}
