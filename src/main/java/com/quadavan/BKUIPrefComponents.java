/*
 * Declares the vocabulary a UI preferences provider works with: enums that name each styleable
 * role in an activity screen (colors, text views, buttons, edit texts, image buttons, layouts,
 * rating sets, seek bars, graphs and positioned sections), each with an explicit int code, plus
 * methods that apply a preference to a widget or holder the caller passes in. Most methods pair a
 * BKActivityTypes value with one of these role enums, so the caller picks the activity first and
 * the role second. All but one method return void, and the holder classes at the end give those
 * methods mutable slots for bitmaps and colors.
 */
package com.quadavan;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadavan.activitymanager.BKActivityTypes;

import java.util.List;

public interface BKUIPrefComponents {
    
    /**
     * Codes run without gaps from 0 to 0x13, so for this enum getValue() equals ordinal();
     * inserting a constant out of order would break that equality for any code relying on it.
     */
    enum BKActivityColorTypes {

        BKACTIVITY_BG_COLOR(0),
        BKACTIVITY_SURVEY_HEADER_COLOR(0x1),
        BKACTIVITY_BOTTOM_COLOR(0x2),

        BKACTIVITY_TRIVIA_HEADER_COLOR(0x3),
        BKACTIVITY_TRIVIA_GRADE_COLOR(0x4),
        BKACTIVITY_SURVEY_PAGINATION_COLOR(0x5),
        BKACTIVITY_PAGINATION_ANSWERED_COLOR(0x6),
        BKACTIVITY_PAGINATION_DEFAULT_COLOR(0x7),
        BKACTIVITY_PAGINATION_BORDER_COLOR(0x8),

        BKACTIVITY_XAXIS_TEXT_COLOR_COLOR(0x9),
        BKACTIVITY_YAXIS_TEXT_COLOR_COLOR(0xa),
        BKACTIVITY_XAXIS_COLOR(0xb),
        BKACTIVITY_YAXIS_COLOR(0xc),
        BKACTIVITY_TRIVIA_TITLE_COLOR(0xd),
        BKACTIVITY_OPTION_SEPARATOR_COLOR(0xe),
        BKACTIVITY_OPTION_SEPARATOR_STROKE_COLOR(0xf),
        BKACTIVITY_OPTION_DEF_BORDER(0x10),
        BKACTIVITY_OPTION_SEL_BORDER(0x11),

        BKACTIVITY_VISUAL_INBOX_TILE_BG_COLOR(0x12),
        BKACTIVITY_VISUAL_INBOX_UNREAD_ICON_COLOR(0x13);

        /**
         * Explicit code kept apart from ordinal(); each enum in this interface repeats this field,
         * constructor and getter pattern.
         */
        private final int value;

        BKActivityColorTypes(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes 0 to 0x5 with no gaps; the two rating button constants use the BACTIVITY_ prefix, so a
     * search for BKACTIVITY_ misses them.
     */
    enum BKActivityImageViewType {

        BKACTIVITY_PORTRAIT_LOGO(0),
        BKACTIVITY_LANDSCAPE_LOGO(0x1),
        BKACTIVITY_ADS_DEFAULT_IMAGE(0x2),
        BACTIVITY_RATING_LIKE_BUTTON(0x3),
        BACTIVITY_RATING_DISLIKE_BUTTON(0x4),
        BKACTIVITY_VISUAL_INBOX_BACK_IMAGE_VIEW(0x5);

        private final int value;

        BKActivityImageViewType(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes skip 0x5: BKACTIVITY_QUESTION_OPTION_TV is 0x4 and the next constant is 0x6. From
     * BKACTIVITY_RATING_LIKE_CAPTION_TV onward getValue() is ordinal() plus one; that constant has
     * ordinal 5 but value 6, so the two are not interchangeable when the stored code is needed.
     */
    enum BKActivityTextViewTypes {

        BKACTIVITY_QUESTION_TV(0),
        BKACTIVITY_OPTION_TV(0x1),
        BKACTIVITY_SURVEY_DESC_TV(0x2),
        BKACTIVITY_HEADER_TV(0x3),
        BKACTIVITY_QUESTION_OPTION_TV(0x4),
        BKACTIVITY_RATING_LIKE_CAPTION_TV(0x6),
        BKACTIVITY_RATING_DISLIKE_CAPTION_TV(0x7),
        BKACTIVITY_THANK_YOU_TV(0x8),
        BKACTIVITY_THANK_YOU_APPSTORE_HINT(0x9),
        BKACTIVITY_SEPARATOR_LABEL(0xa),
        BKACTIVITY_LABEL_TYPE_TUTORIAL_BOTTOM_TEXT(0xb),
        BKACTIVITY_TRIVIA_DESC_TV(0xc),
        BKACTIVITY_SLIDE_MAX_TV(0xd),
        BKACTIVITY_SLIDE_MIN_TV(0xe),
        BKACTIVITY_SLIDE_TEXT_TV(0xf),
        BKACTIVITY_SCORE_TV(0x10),
        BKACTIVITY_LEADER_BOARD_SCORE_TV(0x11),
        BKACTIVITY_LEADER_BOARD_GRADE_TV(0x12),
        BKACTIVITY_LEGEND_TV(0x13),
        BKACTIVITY_LEADER_BOARD_SCORE_VALUE_TV(0x14),
        BKACTIVITY_LEADER_BOARD_GRADE_VALUE_TV(0x15),
        BKACTIVITY_SLIDE_MAX_LABEL_TV(0x16),
        BKACTIVITY_SLIDE_MIN_LABEL_TV(0x17),
        BKACTIVITY_TUTORIAL_SKIP_TV(0x18),
        BKACTIVITY_TUTORIAL_VIDEO_TV(0x19),
        BKACTIVITY_LEADER_BOARD_TITLE_TV(0x1A),
        BKACTIVITY_NPS_MIN_LABEL_TV(0x1B),
        BKACTIVITY_NPS_MAX_LABEL_TV(0x1C),
        BKACTIVITY_NPS_OPTION_TV(0x1D),
        BKACTIVITY_LEADER_BOARD_BAR_RESPONSES_TV(0x1E),
        BKACTIVITY_LEADER_BOARD_BAR_GRADES_TV(0x1F),
        BKACTIVITY_VISUAL_INBOX_HEADER_TITLE(0x20),
        BKACTIVITY_VISUAL_INBOX_TILE_DATE_TV(0x21),
        BKACTIVITY_VISUAL_INBOX_TILE_HEADER_TV(0x22),
        BKACTIVITY_VISUAL_INBOX_TILE_CONTENT_TV(0x23),
        BKACTIVITY_VISUAL_INBOX_TILE_BUTTON_TV(0x24),
        BKACTIVITY_VISUAL_INBOX_BACK_BUTTON_TV(0x25),
        BKACTIVITY_TRIVIA_PROGRESS_TV(0x26),
        BKACTIVITY_TRIVIA_GRADE_HEADER_TABLE_TV(0x27),
        BKACTIVITY_TRIVIA_RESPONSE_HEADER_TABLE_TV(0x28),
        BKACTIVITY_TRIVIA_SCORE_PROGRESS_TV(0x29),
        BKACTIVITY_TRIVIA_GRADE_DATA_TABLE_TV(0x2A),
        BKACTIVITY_TRIVIA_RESPONSE_DATA_TABLE_TV(0x2B);

        private final int value;

        BKActivityTextViewTypes(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes 0x4, 0x5 and 0x8 are unused, so ordinal and value diverge twice:
     * BKACTIVITY_RATING_YES_BUTTON has ordinal 4 and value 6, and
     * BKACTIVITY_TRIVIA_CONTINUE_BUTTON has ordinal 6 and value 9.
     */
    enum BKActivityButtonTypes {

        BKACTIVITY_SURVEY_NEXT_BUTTON(0),
        BKACTIVITY_SURVEY_PREVIOUS_BUTTON(0x1),
        BKACTIVITY_SURVEY_CONTINUE_BUTTON(0x2),
        BKACTIVITY_SUBMIT_BUTTON(0x3),
        BKACTIVITY_RATING_YES_BUTTON(0x6),
        BKACTIVITY_RATING_NO_BUTTON(0x7),
        BKACTIVITY_TRIVIA_CONTINUE_BUTTON(0x9),
        BKACTIVITY_TRIVIA_NEXT_BUTTON(0xa),
        BKACTIVITY_TRIVIA_PREVIOUS_BUTTON(0xb);

        private final int value;

        BKActivityButtonTypes(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    enum BKActivityImageButtonTypes {

        BKACTIVITY_SKIP_BUTTON(0);

        private final int value;

        BKActivityImageButtonTypes(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    enum BKActivityEditTextTypes {

        BKACTIVITY_RATING_EDIT_TEXT(0),
        BKACTIVITY_SURVEY_EDIT_TEXT(0x1),
        BKACTIVITY_SURVEY_SKIP_EDIT_TEXT(0x2);

        private final int value;

        BKActivityEditTextTypes(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * This enum and BKActivityLinearLayoutTypes both declare BKACTIVITY_BACKGROUND_IMAGE with code
     * 0, but they are separate types, so which one is meant depends on whether
     * setPreferencesForRelativeLayout or setPreferencesForLinearLayout receives it.
     */
    enum BKActivityRelativeLayoutTypes {

        BKACTIVITY_BACKGROUND_IMAGE(0),
        BKACTIVITY_VISUAL_INBOX_HEADER_IMAGE(0x1);

        private final int value;

        BKActivityRelativeLayoutTypes(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    enum BKActivityLinearLayoutTypes {

        BKACTIVITY_BACKGROUND_IMAGE(0),
        BKACTIVITY_VISUAL_INBOX_BACKGROUND_IMAGE(0x1);

        private final int value;

        BKActivityLinearLayoutTypes(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    enum BKActivityRatingTypes {

        BKACTIVITY_STAR_RATING(0),
        BKACTIVITY_EMOJI_RATING(0x1);

        private final int value;

        BKActivityRatingTypes(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Roles for screen sections whose placement is queried through getPositionPercentageFromBottom
     * rather than set through a setPreferencesFor method.
     */
    enum BKViewType {

        BKACTIVITY_PAGINATION_VIEW(0),
        BKACTIVITY_BUTTON_SECTION_VIEW(0x1);

        private final int value;

        BKViewType(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    enum BKActivitySeekBarTypes {

        BKACTIVITY_SEEKBAR(0);

        private final int value;

        BKActivitySeekBarTypes(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    enum BKGraphType {
        BKACTIVITY_BAR_GRAPH(0),
        BKACTIVITY_PIE_GRAPH(0x1);
        private final int value;

        BKGraphType(int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Receives an already created TextView; the activity type chooses the screen and the
     * BKActivityTextViewTypes constant chooses which text role the view plays there.
     */
    void setPreferencesForTextView(TextView preferencesTextView, BKActivityTypes activityTypes, BKActivityTextViewTypes activityTextViewTypes);

    void setPreferencesForButton(Button preferencesButton, BKActivityTypes activityTypes, BKActivityButtonTypes activityButtonTypes);

    void setPreferencesForEditText(EditText preferencesEditText, BKActivityTypes activityTypes, BKActivityEditTextTypes activityEditTextTypes);

    void setPreferencesForImageButton(ImageButton preferencesImageButton, BKActivityTypes activityTypes, BKActivityImageButtonTypes activityImageButtonTypes);

    /**
     * The only layout method with an isSurvey flag, so a caller handling a RelativeLayout supplies
     * survey context that setPreferencesForLinearLayout does not take.
     */
    void setPreferencesForRelativeLayout(RelativeLayout preferencesRelativeLayout, BKActivityTypes activityTypes, BKActivityRelativeLayoutTypes activitytype, boolean isSurvey);

    void setPreferencesForLinearLayout(LinearLayout preferencesLinearLayout, BKActivityTypes activityTypes, BKActivityLinearLayoutTypes activityLayoutTypes);

    /**
     * The only method here with a return value; it maps an activity type and a BKViewType section
     * straight to an int instead of filling a holder.
     */
    int getPositionPercentageFromBottom(BKActivityTypes activityTypes, BKViewType activityType);

    /**
     * Takes two bitmap lists, one for selected and one for unselected states, with
     * BKActivityRatingTypes choosing between star and emoji sets; the list references are shared
     * with the caller, so an implementation can add to them if they are mutable.
     */
    void setRatingSelectorResource(List<Bitmap> selPath, List<Bitmap> unselPath, BKActivityTypes activityTypes, BKActivityRatingTypes ratingpath);

    /**
     * Unlike the rating method, the selected and unselected bitmaps share one BKUICheckBox holder,
     * whose setters and public fields an implementation can write.
     */
    void setCheckBoxRadioSelectorResource(BKUIPrefComponents.BKUICheckBox checkselunsel, BKActivityTypes activityTypes, boolean b);

    void setPreferencesForSeekBar(SeekBar preferencesSeekBar, BKActivityTypes activityTypes, BKActivitySeekBarTypes activityBarTypes);

    /**
     * Keyed by activity type alone, with no role enum, unlike every other setPreferencesFor
     * method.
     */
    void setPreferencesForOptionsSeparatorView(View preferencesOptionsSeparatorView, BKActivityTypes activityTypes);

    /**
     * Despite the parameter names, the second argument is any BKActivityTypes value and the third
     * any BKActivityImageViewType role, not only trivia or the landscape logo.
     */
    void setPreferencesForImageView(ImageView prefImageView, BKActivityTypes trivia, BKActivityImageViewType trivia_landscape_logo);

    /**
     * Argument order differs from the other methods: the graph type comes first and the activity
     * type last, and colors travel as a List of Integer.
     */
    void setPreferencesForGraphColor(BKGraphType graphType, List<Integer> graphColor, BKActivityTypes activityTypes);

    /**
     * Takes a BKBGColors holder in place of a return value, keyed by activity type and a
     * BKActivityColorTypes role; the holder's color field is the only slot it offers.
     */
    void setPreferencesForUIColor(BKBGColors bgColors, BKActivityTypes activityTypes, BKActivityColorTypes activityColorTypes);


    /**
     * Pairs the selected and unselected bitmaps for a check box or radio control; the fields are
     * public, so the accessors and direct field access reach the same values.
     */
    class BKUICheckBox {

        public Bitmap selectedCheckBox;
        public Bitmap unselectedCheckBox;

        public Bitmap getSelectedCheckBox() {
            return selectedCheckBox;
        }

        public void setSelectedCheckBox(Bitmap selectedCheckBox) {
            this.selectedCheckBox = selectedCheckBox;
        }

        public Bitmap getUnselectedCheckBox() {
            return unselectedCheckBox;
        }

        public void setUnselectedCheckBox(Bitmap unselectedCheckBox) {
            this.unselectedCheckBox = unselectedCheckBox;
        }
    }

    /**
     * Single mutable color slot; color stays 0 until set, so an unset holder and an explicit 0
     * read the same.
     */
    class BKBGColors {

        public int color;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    /**
     * Same selected and unselected bitmap pair as BKUICheckBox, used for rating icons.
     */
    class BKUIRating {

        public Bitmap selectedRating;
        public Bitmap unSelectedRating;

        public Bitmap getSelectedRating() {
            return selectedRating;
        }

        public void setSelectedRating(Bitmap selectedRating) {
            this.selectedRating = selectedRating;
        }

        public Bitmap getUnSelectedRating() {
            return unSelectedRating;
        }

        public void setUnSelectedRating(Bitmap unSelectedRating) {
            this.unSelectedRating = unSelectedRating;
        }
    }
}
