/*
 * Builds a scrolling trivia question screen: a NestedScrollView wraps a vertical layout that holds
 * a question block above a RecyclerView of answer choices. The question type decides the layout.
 * The two image-question types put an image above the question text, and the two answer-image
 * types show the choices in a two-column grid. The choices are backed by an OptionsAdapter built
 * during construction and kept in a field, and refresh and reset act on it through that field.
 * Everything is built inside the constructor, so question and quiz must be non-null when the view
 * is created.
 */
package com.quadavan.activity.trivia.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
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
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activity.trivia.QuestionType;
import com.quadavan.activity.trivia.pojos.TriviaItem;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.utils.BKUtilLogger;

import java.io.File;

import org.xmlpull.v1.XmlPullParser;

public class BKTriviaOptionsResponseView extends LinearLayout {
    private final TriviaItem question;

    private OptionsAdapter adapter;
    private final OptionSelectedCallback callback;
    /**
     * Used only for the icon padding applied to the options list when the quiz asks for padded
     * options.
     */
    private final com.quadavan.activity.survey.ScreenMetrics textSizeProvider;
    private final TriviaQuestion quiz;
    private final ActivityDetails activityManager;

    public BKTriviaOptionsResponseView(Context context, TriviaItem question, OptionSelectedCallback callback, TriviaQuestion quiz, ActivityDetails triviaRef) {
        super(context);
        this.question = question;
        this.callback = callback;
        this.textSizeProvider = new com.quadavan.activity.survey.ScreenMetrics(context);
        this.quiz = quiz;
        this.activityManager = triviaRef;

        // The scroll view takes its attributes from an XML resource; if getAttributeSet returns
        // null, it is built with no extra attributes.
        NestedScrollView nestedScrollView = new NestedScrollView(getContext(), getAttributeSet());
        nestedScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nestedScrollView.setNestedScrollingEnabled(true);
        nestedScrollView.addView(createContentLayout());
        this.addView(nestedScrollView);
    }

    /**
     * next() moves past the document start and nextTag() stops at the root start tag, so the
     * returned AttributeSet exposes that tag's attributes. Any parse failure prints the stack
     * trace and yields null.
     */
    private AttributeSet getAttributeSet() {
        try {
            Resources resources = getResources();
            XmlPullParser parser = resources.getXml(R.xml.custom_trivia_nested_scroll_view);
            parser.next();
            parser.nextTag();
            return Xml.asAttributeSet(parser);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The image height is 100 dp converted to pixels, while the margins (20, 0, 20, 10) are raw
     * pixel values.
     */
    public ImageView createImageView() {
        Context context = getContext();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) DimensionUtils.toPixels(100, context));
        params.setMargins(20, 0, 20, 10);

        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(params);
        // The path is the quiz feedback value used as a directory, joined with the question prompt
        // as the file name, for example "dir" + "/" + "q1.png".
        loadImage(imageView, quiz.getFeedback() + File.separator + this.question.getPrompt());
        return imageView;
    }

    /**
     * The defaults for size, colour and typeface are set first so that the shared UI preferences
     * applied afterwards can override them; the question text is set last.
     */
    public TextView createQuestionText() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int px = (int) DimensionUtils.toPixels(5, getContext());
        params.setMargins(px, 0, px, 0);

        TextViewOpenSansRegular questionTV = new TextViewOpenSansRegular(getContext());

        questionTV.setGravity(Gravity.CENTER);
        ScreenMetrics screenMetrics = new ScreenMetrics(getContext());
        questionTV.setTextSize(screenMetrics.getBodySize());
        questionTV.setTextColor(Color.parseColor("#000000"));
        questionTV.setTypeface(Typeface.DEFAULT);
        questionTV.setMovementMethod(new ScrollingMovementMethod());
        questionTV.setLayoutParams(params);

        // When the shared state has no preference object, the view only logs an error and keeps
        // the defaults set above.
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(questionTV, BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }

        questionTV.setText(this.question.getQuestion());
        return questionTV;
    }

    public LinearLayout createContentLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setFocusableInTouchMode(true);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout questionLayout = new LinearLayout(getContext());
        questionLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams questionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        questionLayout.setLayoutParams(questionLayoutParams);


        QuestionType type = this.question.getQuestionType();
        int qType = type.getValue();
        // Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER appears here and in createOptionsList, so it gets
        // both the image above the question and the grid of choices.
        if (qType == QuestionType.Q_IMAGE_BASED_QUESTION.getValue() || qType == QuestionType.Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER.getValue()) {
            questionLayout.addView(createImageView());
            questionLayout.addView(createQuestionText());
        } else {
            questionLayout.addView(createQuestionText());
        }
        linearLayout.addView(questionLayout);
        // The question block is added before the options list, so the choices always appear below
        // the question.
        linearLayout.addView(createOptionsList());
        linearLayout.setLayoutParams(layoutParams);

        return linearLayout;
    }

    public View createOptionsList() {
        Context context = getContext();
        RecyclerView list = new RecyclerView(context);

        int qType = this.question.getQuestionType().getValue();
        // Answer-image types use a two-column grid; every other type uses a single-column vertical
        // list.
        if (qType == QuestionType.Q_ANSWER_CONTAINS_IMAGE.getValue() || qType == QuestionType.Q_IMAGE_IN_BOTH_QUESTION_AND_ANSWER.getValue()) {
            list.setLayoutManager(new GridLayoutManager(context, 2));
        } else {
            list.setLayoutManager(new LinearLayoutManager(context));
        }
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        float buttonsHeight = context.getResources().getDimension(R.dimen.bk_action_button_height);
        Resources r = context.getResources();
        int oritentation = context.getResources().getConfiguration().orientation;

        // The bottom margin is 40 px plus the action-button height taken from the dimension
        // resource.
        listParams.setMargins(0, 0, 0, 40 + (int) buttonsHeight);

        list.setLayoutParams(listParams);
        // The adapter is kept in a field so that refresh and reset can reach it after
        // construction.
        adapter = new OptionsAdapter(this.question, callback, quiz, this.activityManager);
        list.setAdapter(adapter);
        // Horizontal padding is applied only when the quiz enables it, and uses the icon padding
        // from the screen metrics.
        if (quiz.shouldPadOptions()) {
            int indent = this.textSizeProvider.getIconPadding();
            list.setPadding(indent, 0, indent, 0);
        }
        return list;
    }

    /**
     * Rebinds every choice row, picking up any change to checked or visible state.
     */
    public void refresh() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Delegates to the adapter, which sets the question's visible flag from its answered state and
     * rebinds the rows.
     */
    public void reset() {
        if (adapter != null) adapter.reset();
    }

    private void loadImage(ImageView imageView, String url) {
        File imageFile = new File(url);
        if (imageFile.exists()) {
            DimensionUtils.loadImageUri(getContext(), "file://" + url, imageView);
        } else {
            DimensionUtils.loadImageUri(getContext(), this.question.getPlaceholder(), imageView);
        }
    }
}
