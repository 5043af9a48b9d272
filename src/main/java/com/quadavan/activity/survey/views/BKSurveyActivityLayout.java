/*
 * Builds the survey activity's on-screen layout as a RelativeLayout tree: an inner layout holding
 * header, app logo, pagination, description and bottom sections, chained vertically through
 * RelativeLayout rules that refer to their resource ids. surveyData, stored by applyConfig,
 * decides most choices, so applyConfig must have run before the create methods. An unlocked survey
 * gets layout-size widths, a rounded inner layout and an entry animation. A locked survey gets
 * screen-size widths, with the bottom section pinned to the parent bottom. setSlideLayout refills
 * the pagination section with one dot per question, marking the current, answered and unanswered
 * ones.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activity.survey.pojos.SurveyData;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.baseclass.RoundedRelativeLayout;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;

import java.util.ArrayList;

public class BKSurveyActivityLayout extends BKActivityLayout {

    /**
     * Filled only by applyConfig; the create methods and setSlideLayout dereference it.
     */
    private SurveyData surveyData;

    public BKSurveyActivityLayout(Context context) {
        super(context);
    }

    /**
     * Stores the result in the inherited extraLayout field, which setSlideLayout later clears and
     * refills, so this must run before setSlideLayout.
     */
    private RelativeLayout createPaginationLayout() {
        extraLayout = new RelativeLayout(this.hostContext);
        extraLayout.setContentDescription("paginationLayout");
        RelativeLayout.LayoutParams headerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerParam.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
        extraLayout.setId(R.id.ID_PAGINATION_LAYOUT);
        extraLayout.setGravity(Gravity.CENTER);
        extraLayout.setLayoutParams(headerParam);
        // White is the fallback; it is replaced only when UI preferences exist.
        extraLayout.setBackgroundColor(Color.WHITE);
        BKUIPrefComponents.BKBGColors bkColors = new BKUIPrefComponents.BKBGColors();
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(bkColors, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_SURVEY_PAGINATION_COLOR);
            extraLayout.setBackgroundColor(bkColors.getColor());
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Survey activity - pagination bg color.");

        }
        ArrayList<SurveyQuestion> surveyQuestions = surveyData.getQuestions();
        // With zero or one question the pagination row is hidden, and createDescriptionLayout then
        // anchors below the header instead. A null question list leaves it visible.
        if (surveyQuestions != null && surveyQuestions.size() < 2) {
            extraLayout.setVisibility(View.GONE);
        }
        return extraLayout;
    }

    @Override
    protected RelativeLayout createBottomLayout() {
        bottomLayout = new RelativeLayout(hostContext);
        bottomLayout.setContentDescription("bottomLayout");
        RelativeLayout.LayoutParams bottomLayoutParam = createLayoutParams(this.surveyData.isCompleted(), (this.surveyData != null && this.surveyData.isLocked()));
        // A locked survey pins the bottom section to the parent bottom, matching the description's
        // ABOVE rule in that mode; otherwise it flows below the description.
        if (this.surveyData != null && this.surveyData.isLocked()) {
            bottomLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            bottomLayoutParam.addRule(RelativeLayout.BELOW, R.id.ID_DESCRIPTION_LAYOUT);
        }
        bottomLayout.setId(R.id.ID_BOTTOM_LAYOUT);
        bottomLayout.setLayoutParams(bottomLayoutParam);
        bottomLayout.setClipChildren(false);
        BKUIPrefComponents.BKBGColors bkColors = new BKUIPrefComponents.BKBGColors();
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(bkColors, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_BOTTOM_COLOR);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Survey activity - bottom bg color.");

        }
        // The colour is applied whether or not preferences were set, so without preferences it is
        // whatever BKBGColors holds by default.
        bottomLayout.setBackgroundColor(bkColors.getColor());
        return bottomLayout;
    }

    @Override
    protected ImageButton createCloseButton() {
        closeButton = new ImageButton(this.hostContext);
        closeButton.setContentDescription("closeButton");
        RelativeLayout.LayoutParams closeButtonParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both branches pin the button to the top-right corner; only the unlocked survey also
        // places it to the right of the inner layout.
        if (this.surveyData != null && !this.surveyData.isLocked()) {
            closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButtonParam.addRule(RelativeLayout.RIGHT_OF, R.id.ID_INNER_LAYOUT);
        } else {
            closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        closeButton.setId(R.id.ID_CLOSE_BUTTON);
        closeButton.setImageResource(R.drawable.close_button);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            // Styled with the preference set for the skip button type.
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageButton(closeButton, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        closeButton.setLayoutParams(closeButtonParam);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping close reports dismissal to the survey controller passed to the
                // constructor.
                surveyController.onSurveyDismissed();
            }
        });
        return closeButton;
    }

    @Override
    protected RelativeLayout createDescriptionLayout() {
        descriptionLayout = new RelativeLayout(hostContext);
        descriptionLayout.setContentDescription("descriptionLayout-Sur");
        RelativeLayout.LayoutParams descParam;

        // Width matches the header: layout size when unlocked, full screen dimension when locked.
        if (!this.surveyData.isLocked()) {
            descParam = new RelativeLayout.LayoutParams(BKActivityLayout.getLayoutSize(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            descParam = new RelativeLayout.LayoutParams(BKActivityLayout.getScreenDimension(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // Must agree with createPaginationLayout's hiding rule: fewer than two questions means the
        // pagination row is gone, so the description sits directly under the header.
        if (surveyData.getQuestions() != null && surveyData.getQuestions().size() < 2) {
            descParam.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
        } else {
            descParam.addRule(RelativeLayout.BELOW, R.id.ID_PAGINATION_LAYOUT);
        }
        // In a locked survey the description is stretched between the section above and the bottom
        // section pinned to the parent bottom.
        if (surveyData.isLocked()){
            descParam.addRule(RelativeLayout.ABOVE, R.id.ID_BOTTOM_LAYOUT);
        }
        descriptionLayout.setId(R.id.ID_DESCRIPTION_LAYOUT);

        descriptionLayout.setLayoutParams(descParam);
        return descriptionLayout;
    }

    @Override
    protected RelativeLayout createHeaderLayout() {
        headerLayout = new RelativeLayout(this.hostContext);
        headerLayout.setContentDescription("headerLayout");
        RelativeLayout.LayoutParams headerParam;
        // A null surveyData falls through to the same layout-size width used for an unlocked
        // survey.
        if (this.surveyData != null && !this.surveyData.isLocked()) {
            headerParam = new RelativeLayout.LayoutParams(BKActivityLayout.getLayoutSize(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else if (this.surveyData != null && this.surveyData.isLocked()) {
            headerParam = new RelativeLayout.LayoutParams(BKActivityLayout.getScreenDimension(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            headerParam = new RelativeLayout.LayoutParams(BKActivityLayout.getLayoutSize(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // The header is placed below the app logo layout even though the logo is added to the
        // inner layout after it; RelativeLayout resolves rules by id, not by add order.
        headerParam.addRule(RelativeLayout.BELOW, R.id.ID_APP_LOGO_LAYOUT);
        headerLayout.setId(R.id.ID_HEADER_LAYOUT);
        headerLayout.setGravity(Gravity.CENTER);
        headerLayout.setLayoutParams(headerParam);
        BKUIPrefComponents.BKBGColors bkColors = new BKUIPrefComponents.BKBGColors();
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(bkColors, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_SURVEY_HEADER_COLOR);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Survey activity - header bg color.");

        }
        headerLayout.setBackgroundColor(bkColors.getColor());
        return headerLayout;
    }

    @Override
    protected RelativeLayout createInnerLayout() {
        // This plain layout is kept only for an unlocked survey below Jelly Bean; every other path
        // replaces it.
        innerLayout = new RelativeLayout(this.hostContext);
        RelativeLayout.LayoutParams params;
        if (this.surveyData != null && !this.surveyData.isLocked()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                innerLayout = new RoundedRelativeLayout(getContext());
            }
            params = new RelativeLayout.LayoutParams(BKActivityLayout.getLayoutSize(true, getContext()), RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Only the unlocked survey gets the entry animation.
            innerLayout.startAnimation(this.createEntryAnimation());
        } else {
            innerLayout = new RelativeLayout(getContext());
            params = new RelativeLayout.LayoutParams(BKActivityLayout.getScreenDimension(true, getContext()), RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        innerLayout.setContentDescription("innerLayout");
        innerLayout.setId(R.id.ID_INNER_LAYOUT);
        // The inner layout is centred in its parent with wrap-content height, so its height comes
        // from the child sections.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        innerLayout.setLayoutParams(params);
        // Each create call also assigns the matching inherited field, such as headerLayout or
        // extraLayout, which other methods read later.
        innerLayout.addView(createHeaderLayout());
        innerLayout.addView(createAppLogoLayout());
        innerLayout.addView(createPaginationLayout());
        innerLayout.addView(createDescriptionLayout());
        innerLayout.addView(createBottomLayout());
        // Clipping is disabled so children drawn outside their bounds stay visible.
        innerLayout.setClipChildren(false);
        innerLayout.setClipToPadding(false);
        innerLayout.setBackgroundColor(Color.WHITE);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            // The locked flag is passed so the background image preference can differ between
            // locked and unlocked surveys.
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForRelativeLayout(innerLayout, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityRelativeLayoutTypes.BKACTIVITY_BACKGROUND_IMAGE, this.surveyData.isLocked());
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        return innerLayout;
    }

    @Override
    public double getBottomLayoutHeightPer() {
        // Returns a fraction of the height. Unlocked: 0.20, or 0.32 once completed. Locked in
        // landscape: 0.13, or 0.208 once completed. Locked in portrait behaves like unlocked.
        double bottomLayoutHeightInPercentage = 0.20;
        if (this.surveyData.isLocked() && surveyData.isLocked()) {
            Configuration configuration = hostContext.getResources().getConfiguration();
            if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                bottomLayoutHeightInPercentage = 0.13;
            }
        }
        if (surveyData.isCompleted()) {
            bottomLayoutHeightInPercentage = bottomLayoutHeightInPercentage * 1.6;
        }
        return bottomLayoutHeightInPercentage;
    }

    @Override
    public void setSlideLayout(int index) {
        // Clears the previous dots so repeated calls do not stack rows; extraLayout must already
        // exist from createPaginationLayout.
        extraLayout.removeAllViews();
        LinearLayout parent = new LinearLayout(getContext()) ;
        parent.setContentDescription("slideLayoutParent");
        // The dot row is 20 px tall with 25 px above and 10 px below, matching the 20 px dots
        // added below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                20);
        layoutParams.setMargins(0,25,0,10);
        parent.setLayoutParams(layoutParams);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setGravity(Gravity.CENTER);
        ArrayList<SurveyQuestion> questions = surveyData.getQuestions();
        int size = questions.size();
        // A hex colour literal is the fallback for both the answered and non-answered colours when
        // no preference applies.
        int answered =  Color.parseColor("#50C8FF");
        int nonAnswered =  Color.parseColor("#50C8FF");
        int strokeColor = Color.BLACK;
        // One BKBGColors object is reused for three preference lookups, and each colour is read
        // right after its lookup, before the next call overwrites it.
        BKUIPrefComponents.BKBGColors bkColors = new BKUIPrefComponents.BKBGColors();
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(bkColors, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_PAGINATION_ANSWERED_COLOR);
            // A preference colour of 0 counts as unset and falls back to the default.
            answered = bkColors.getColor() != 0 ? bkColors.getColor() : Color.parseColor("#50C8FF");
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(bkColors, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_PAGINATION_DEFAULT_COLOR);
            nonAnswered = bkColors.getColor() != 0 ? bkColors.getColor() : Color.parseColor("#50C8FF");
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(bkColors, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_PAGINATION_BORDER_COLOR);
            strokeColor = bkColors.getColor() != 0 ? bkColors.getColor() : Color.BLACK;
        }
        else {
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Survey activity - header bg color.");

        }
        // One dot per question. For example, with four questions, index 1 and only question 0
        // answered, the row is answered, current, unanswered, unanswered. An index outside
        // 0..size-1 marks no dot as current.
        for (int i = 0; i < size; i++) {
            SurveyQuestion question = questions.get(i);
            boolean selected = index == i;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,20);
            params.setMargins(5,0,5,0);
            ImageView pagingImage = new ImageView(getContext());
            pagingImage.setLayoutParams(params);

            if (selected) {
                // The current question's dot uses strokeColor for both colour arguments, so it
                // stands out whether or not it is answered.
                Drawable drawable = UiUtils.createOvalDrawable(strokeColor, strokeColor, false);
                pagingImage.setImageDrawable(drawable);
            }
            else {
                if(question.isAnswered()){
                    Drawable drawable = UiUtils.createOvalDrawable(answered, strokeColor, false);
                    pagingImage.setImageDrawable(drawable);
                }
                else {
                    // An unanswered dot passes a transparent first colour with the non-answered
                    // colour and sets the final flag to true, unlike the other two cases.
                    Drawable drawable = UiUtils.createOvalDrawable(Color.TRANSPARENT, nonAnswered, true);
                    pagingImage.setImageDrawable(drawable);
                }

            }
            parent.addView(pagingImage);
        }
        // The row is set non-clickable, so the dots only show progress and do not navigate.
        parent.setClickable(false);
        extraLayout.addView(parent);
    }

    public BKSurveyActivityLayout(Context context, BKActivityTypes activityType, SurveyListener surveyController, ActivityDetails details) {
        super(context, activityType, surveyController, details);
    }

    @Override
    protected void applyConfig(ActivityDetails details) {
        // Stores the survey that every layout decision in this class reads.
        this.surveyData = details.getSurvey();
    }
}
