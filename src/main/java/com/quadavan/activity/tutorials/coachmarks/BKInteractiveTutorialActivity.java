/*
 * Reads the tutorial out of the serialized ActivityDetails in the launching intent and steps
 * through its coach marks, keeping the on-screen position in index. showCoachMark rebuilds the
 * whole overlay for one mark. Each footer button routes back to onFooterButton, which first raises
 * the tutorial's max slide index to the current mark. It then either advances to the next mark, or
 * reports a submit, runs the button's action and finishes. Pressing back reports a skip instead.
 */
package com.quadavan.activity.tutorials.coachmarks;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.activity.inappmessage.InAppActionHandler;
import com.quadavan.activity.inappmessage.InAppViewUtils;
import com.quadavan.activity.inappmessage.pojos.InAppElement;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activity.tutorials.Tutorial;
import com.quadavan.activity.tutorials.TutorialEventReporter;
import com.quadavan.activity.tutorials.TutorialUnit;
import com.quadavan.activity.tutorials.coachmarks.pojo.CoachMark;
import com.quadavan.activity.tutorials.coachmarks.pojo.CoachMarkDescription;
import com.quadavan.activity.tutorials.coachmarks.pojo.CoachMarkFooter;
import com.quadavan.activity.tutorials.coachmarks.pojo.CoachMarkFooterButton;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Interactive tutorial (tutorialType 2): shows the tutorial's coach marks one after another over
 * a dimmed screen. Each mark has its description text and footer buttons; a button with action
 * type 6 moves to the next mark (or ends the tutorial after the last one), other action types
 * run the in-app action (store, deep link, web, dial, URI, share) and end the tutorial. Back
 * skips the tutorial. Started by BKActivity with the same "bundle" extras.
 */
public class BKInteractiveTutorialActivity extends Activity {

    /** The action type of a footer button that only moves on to the next coach mark. */
    static final int ACTION_NEXT = 6;

    /**
     * Deserialized from the "bundle" extra. It is null when the extra or its "activity" entry is
     * missing, which leaves coachMarks empty and ends the screen in onCreate.
     */
    private ActivityDetails activityDetails;
    private Tutorial tutorial;
    /**
     * Never null after onCreate: an absent list becomes an empty one, and an empty list finishes
     * the activity before any view is built.
     */
    private List<CoachMark> coachMarks;
    /**
     * Position in coachMarks of the mark on screen; set only by showCoachMark and read by
     * onFooterButton to decide what comes next.
     */
    private int index;
    private FrameLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle b = getIntent().getBundleExtra("bundle");
        activityDetails = b != null ? (ActivityDetails) b.getSerializable("activity") : null;
        tutorial = activityDetails != null ? activityDetails.getTutorials() : null;
        coachMarks = tutorial != null && tutorial.getCoachMarks() != null ? tutorial.getCoachMarks() : new ArrayList<CoachMark>();
        // Past this check tutorial is non-null, since a null tutorial always yields the empty
        // list.
        if (coachMarks.isEmpty()) {
            finish();
            return;
        }
        if (tutorial.getTutorialUnits() == null) {
            // the event reports count the units; a coach-mark tutorial has none
            tutorial.setTutorialUnits(new ArrayList<TutorialUnit>());
        }
        rootLayout = new FrameLayout(this);
        // Alpha 0x99 (153 of 255, about 60%) black dims the app behind the marks.
        rootLayout.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        setContentView(rootLayout);
        showCoachMark(0);
    }

    /** The index of the coach mark on screen. */
    public int getCurrentIndex() {
        return index;
    }

    /**
     * index is set first so clicks on the new views act on the right mark; the old views are
     * removed so only one mark shows at a time.
     */
    private void showCoachMark(int position) {
        index = position;
        CoachMark mark = coachMarks.get(position);
        rootLayout.removeAllViews();
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        // One 16 dp value, converted to pixels, serves as both the box's outer margin and the
        // text's inner padding.
        int margin = (int) DimensionUtils.dpToPx(16, this);
        // The box spans the width and wraps its height; gravityOf places it at the top, bottom or
        // middle of the screen from the mark's position.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravityOf(mark.getPosition()));
        params.setMargins(margin, margin, margin, margin);
        rootLayout.addView(box, params);

        CoachMarkDescription description = mark.getDescription();
        if (description != null) {
            TextView text = new TextView(this);
            text.setText(description.getText());
            text.setTextColor(Color.WHITE);
            text.setPadding(margin, margin, margin, margin);
            // A missing or unparsable background colour falls back to dark grey; an opacity in
            // 0..1 overrides the colour's alpha.
            text.setBackgroundColor(CoachMarkUtils.colorWithOpacity(description.getBgColor(), description.getOpacity(), Color.DKGRAY));
            // A size of 0 or less keeps the TextView's default text size.
            if (description.getFontSize() > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, description.getFontSize());
            }
            InAppViewUtils.applyGravity(TextUtils.isEmpty(description.getTextAlignment()) ? "" : description.getTextAlignment(), text);
            InAppViewUtils.applyFont(this, text, description.getFontName());
            box.addView(text);
        }

        CoachMarkFooter footer = mark.getFooter();
        // No bar at all when the footer or its button list is absent; an empty list gives an empty
        // bar.
        if (footer != null && footer.getButtons() != null) {
            LinearLayout bar = new LinearLayout(this);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.END);
            bar.setBackgroundColor(CoachMarkUtils.colorWithOpacity(footer.getBgColor(), footer.getOpacity(), Color.DKGRAY));
            for (final CoachMarkFooterButton footerButton : footer.getButtons()) {
                Button button = new Button(this);
                button.setText(footerButton.getText());
                button.setBackgroundColor(CoachMarkUtils.colorWithOpacity(footerButton.getBgColor(), footerButton.getOpacity(), Color.GRAY));
                // Opacity 1 forces the text colour fully opaque (alpha 255), whatever alpha the
                // string carries; white when it does not parse.
                button.setTextColor(CoachMarkUtils.colorWithOpacity(footerButton.getFontColor(), 1, Color.WHITE));
                if (footerButton.getFontSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, footerButton.getFontSize());
                }
                InAppViewUtils.applyFont(this, button, footerButton.getFontName());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFooterButton(footerButton);
                    }
                });
                bar.addView(button);
            }
            box.addView(bar);
        }
    }

    private void onFooterButton(CoachMarkFooterButton button) {
        CoachMark mark = coachMarks.get(index);
        // Raised before branching, so the furthest mark reached is recorded in every case below.
        tutorial.setMaxSlideIndex(Math.max(tutorial.getMaxSlideIndex(), index));
        if (button.getActionType() == ACTION_NEXT) {
            // With three marks, next on index 2 gives 3, which is not less than 3. The last mark
            // therefore reports a submit against its target id and closes instead of advancing.
            if (index + 1 < coachMarks.size()) {
                showCoachMark(index + 1);
            } else {
                TutorialEventReporter.reportSubmit(tutorial, mark.getTargetId(), activityDetails);
                finish();
            }
            return;
        }
        // Any other action type counts as a submit of the current mark before the action runs.
        TutorialEventReporter.reportSubmit(tutorial, mark.getTargetId(), activityDetails);
        InAppElement element = new InAppElement();
        // The button's URL becomes the element's action value; a null URL is sent as an empty
        // string.
        element.setActionValue(button.getActionUrl() == null ? "" : button.getActionUrl());
        new InAppActionHandler(this, element, null, null)
                .performAction(button.getActionType(), null, BKActivityTypes.ACTIVITY_TUTORIAL.getValue());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Reported before super.onBackPressed finishes the activity.
        TutorialEventReporter.reportSkip(tutorial, activityDetails);
        super.onBackPressed();
    }

    /** position 1 puts the text at the top, 2 at the bottom, anything else in the middle. */
    private static int gravityOf(int position) {
        switch (position) {
            case 1:
                return Gravity.TOP;
            case 2:
                return Gravity.BOTTOM;
            default:
                return Gravity.CENTER_VERTICAL;
        }
    }
}
