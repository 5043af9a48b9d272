/*
 * Builds the full-screen swipe tutorial: a ViewPager filling the layout, a bottom row with one
 * button per tutorial section, and a row of pagination dots above that row. The constructor
 * assigns every field before building the bottom row, because the button click handlers capture
 * the tutorial, activityManager, surveyListener and actionListener. Views added later draw above
 * earlier ones, so the button row and dots sit over the pager. setCurrentIndex shows or hides the
 * button row from the tutorial's stop and skip positions. The bottom margins of both rows can be
 * moved by a screen-height percentage from the shared UI preferences.
 */
package com.quadavan.activity.tutorials.swipetutorials;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.ActivityUtils;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activity.tutorials.Tutorial;
import com.quadavan.activity.tutorials.TutorialEventReporter;
import com.quadavan.activity.tutorials.TutorialListener;
import com.quadavan.activity.tutorials.TutorialSection;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.ColorUtils;
import com.quadavan.utils.UiUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Container view for one tutorial whose sections, units and positions all come from the
 * ActivityDetails given at construction.
 */
@SuppressLint("NewApi") public class BKSwipeTutorialViewPager extends RelativeLayout 
{

    private final Tutorial               tutorial;
    private ActivityDetails              activityManager;
    private final com.quadavan.activity.survey.SurveyListener         surveyListener;
    /**
     * Horizontal translation given to each view built by getShaderView.
     */
    private float swipeOffsetX;
    /**
     * Vertical swipe progress; onSwipeUp adds 50 to it and getShaderView reads it.
     */
    private float swipeOffsetY;
    private TutorialListener         swipeListener;
    private RelativeLayout         slidingContent;
    private int currentIndex;
    private RelativeLayout bottomLayout;
    private BKSwipeTutorialView.TutorialStopListener actionListener;
    private final View.OnClickListener swipeUpClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            onSwipeUp();
        }
    };

    /**
     * Assignment happens before buildBottomLayout, which reads tutorial and captures the listeners
     * in its click handlers; the pager is added first so the bottom row and dots stack above it.
     */
    public BKSwipeTutorialViewPager( Context context, int displayType, ActivityDetails activityManager,
            com.quadavan.activity.survey.SurveyListener surveyListener, BKSwipeTutorialView.TutorialStopListener actionListener)
    {
        super( context );

        this.tutorial = activityManager.getTutorials();
        this.activityManager = activityManager;
        this.surveyListener = surveyListener;
        this.actionListener = actionListener;
        setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );

        createPagerContainer();
        addView( createPager() );

        buildBottomLayout();
    }

    /**
     * Returns the id that buildBottomLayout gives to the pagination dot row, not to the button
     * row.
     */
    public int getBottomLayoutId()
    {
        return R.id.TUTORIAL_BOTTOM_SLIDE_LAYOUT_ID;
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    /**
     * Returns the id that createPager gives to its ViewPager, so callers can find the pager among
     * this layout's children.
     */
    public int getPagerId()
    {
        return R.id.TUTORIAL_PAGER_LAYOUT_ID;
    }

    /**
     * Returns a new 260x60 px strip on each call, positioned from the current swipe offsets; the
     * caller must add it to a parent. Because the offset is read only once, later swipe-ups do not
     * move a strip that was already built.
     */
    public LinearLayout getShaderView()
    {
        LinearLayout shaderLayout = new LinearLayout( getContext() );
        shaderLayout.setLayoutParams( new LinearLayout.LayoutParams( 260, 60 ) );
        shaderLayout.setTranslationX( swipeOffsetX );
        // The strip sits 90 px below the swipe offset; after two swipe-ups, swipeOffsetY is 100
        // and translationY is 190.
        shaderLayout.setTranslationY( swipeOffsetY + 90 );
        shaderLayout.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // swipeListener is never assigned in this class, so a click does nothing unless it
                // is set some other way.
                if( swipeListener != null ){
                    swipeListener.onDismiss();
                }
            }
        } );
        return shaderLayout;
    }

    /**
     * Records the page and decides whether the button row shows. With stopPosition 3, position 1
     * gives 2 <= 1, so the row is hidden; positions 2 and later reveal it. Type 0 tutorials then
     * always show it; other types defer to the skip position.
     */
    public void setCurrentIndex( int position )
    {
        currentIndex = position;

        if( bottomLayout != null ){
            if( tutorial.getStopPosition() - 1 <= position )
            {
                int tutorialType = tutorial != null ? tutorial.getType() : 0;
                if( tutorialType == 0 ){
                    bottomLayout.setVisibility( VISIBLE );
                }else{
                    updateBottomLayoutVisibility();
                }
            }else{
                bottomLayout.setVisibility( GONE );
            }
        }
    }

    /**
     * Pager fills the parent and carries the id that getPagerId returns.
     */
    private ViewPager createPager()
    {
        ViewPager view = new ViewPager( getContext() );
        view.setId( R.id.TUTORIAL_PAGER_LAYOUT_ID );
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT );
        layoutParams.addRule( Gravity.CENTER );
        view.setLayoutParams( layoutParams );

        return view;
    }
    private void createPagerContainer(){
        FrameLayout pagerContainer = new FrameLayout(
                getContext());
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        containerParams.gravity= Gravity.CENTER;
        pagerContainer.setLayoutParams( containerParams );
        pagerContainer.addView( createPager() );
    }

    /**
     * Overrides the stop and skip rules directly; the next setCurrentIndex call past the stop
     * position re-applies them.
     */
    public void setBottomLayoutVisible( boolean isVisible )
    {
        bottomLayout.setVisibility( isVisible ? VISIBLE : GONE );
    }

    /**
     * Each call adds 50, so starting from 0 the calls give 50, 100, 150 and 200, which translate
     * slidingContent. The fifth call reaches exactly 250 and fires onShow without moving anything.
     * Later calls (300 and up) never equal 250 again, so onShow fires only once.
     */
    public void onSwipeUp()
    {
        swipeOffsetY = swipeOffsetY + 50;
        if( swipeOffsetY == 250 ){
            if( swipeListener != null ){
                swipeListener.onShow();
            }
        }else if( slidingContent != null ){
            slidingContent.setTranslationY( swipeOffsetY );
        }
    }

    /**
     * Only a skip position of exactly 1 shows the row; any other value hides it.
     */
    public void updateBottomLayoutVisibility()
    {
        if( tutorial.getSkipPosition() == 1 ){
            bottomLayout.setVisibility( VISIBLE );
        }else{
            bottomLayout.setVisibility( GONE );
        }
    }

    /**
     * Builds the section button row and then the pagination dot row, and adds both to this layout.
     * Each button click dispatches a deeplink when the section asks for one, reports a submit,
     * updates the stored activity status, notifies the survey listener and finally stops the
     * tutorial.
     */
    private void buildBottomLayout(){
        Context context = getContext();
        // One height, chosen by the tutorial's rounded-corner setting, sizes the row, every button
        // in it, and the dot row's default offset.
        int layoutHeight = UiUtils.getButtonHeight(context, tutorial.isRoundedCorners());
        bottomLayout = new RelativeLayout( context );
        RelativeLayout.LayoutParams layoutParams = null;
        layoutParams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, layoutHeight );
        layoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );

        bottomLayout.setLayoutParams( layoutParams );
        List<TutorialSection> sections = tutorial.getSections();
        int sectionsCount = sections.size();
        LinearLayout buttonsLayout = new LinearLayout( context );
        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
        buttonsLayout.setLayoutParams( buttonsLayoutParams );
        buttonsLayout.setOrientation( LinearLayout.HORIZONTAL );
        buttonsLayout.setGravity( Gravity.CENTER );
        buttonsLayout.setId( R.id.TUTORIAL_BOTTOM_BUTTON_LAYOUT_ID );
        // The weight sum equals the section count and each button has weight 1, so with 3 sections
        // each button takes a third of the width.
        buttonsLayout.setWeightSum( sectionsCount );
        for( int j = 0; j < sectionsCount; j++ ){
            TutorialSection tutorialSection = sections.get( j );
            LinearLayout.LayoutParams buttonParams = null;
            buttonParams = new LinearLayout.LayoutParams( 0, layoutHeight );
            buttonParams.weight = 1;
            Button bottomLayoutButton = new Button( context );
            bottomLayoutButton.setLayoutParams( buttonParams );
            bottomLayoutButton.setText( tutorialSection.getTitle() );
            bottomLayoutButton.setMaxLines( 2 );
            bottomLayoutButton.setEllipsize( TextUtils.TruncateAt.END );
            bottomLayoutButton.setTextSize( tutorialSection.getFontSize() );
            // Style is applied before colours; with underline on, the plain title text is replaced
            // by an underlined span of the same title.
            applyButtonStyle( bottomLayoutButton, tutorialSection );
            String hexColor = tutorialSection.getBackgroundColor();
            // An invalid background hex leaves the platform button background and only logs. An
            // invalid font colour leaves the platform text colour.
            if( ColorUtils.isValidHexColor( hexColor ) ){
                // A rounded section gets a 40 px corner drawable filled with its colour; otherwise
                // the flat colour replaces the button background.
                if( tutorialSection.getRoundedCorners() == 1 ){
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape( GradientDrawable.RECTANGLE );
                    gd.setCornerRadius( 40 );
                    gd.setStroke( 2, Color.TRANSPARENT );
                    gd.setColor( Color.parseColor( hexColor ) );
                    // setBackground needs API 16 (JELLY_BEAN); older devices take the deprecated
                    // drawable setter.
                    if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ){
                        bottomLayoutButton.setBackground( gd );
                    }else{
                        // making backwards compatible
                        bottomLayoutButton.setBackgroundDrawable( gd );
                    }
                }else{
                    bottomLayoutButton.setBackgroundColor( Color.parseColor( hexColor ) );
                }
            }else{
                BKUtilLogger.showErrorLog( "bk", "Invalid hexcode" );
            }
            if( ColorUtils.isValidHexColor( tutorialSection.getFontColor() ) ){
                bottomLayoutButton.setTextColor( Color.parseColor( tutorialSection.getFontColor() ) );
            }
            // A section with no Android URL gives an empty action string; its placeholders are
            // then filled from the tutorial's custom params.
            String linkUrl = "";
            if( tutorialSection.getAndroidUrl().isEmpty() == false ){
                linkUrl = tutorialSection.getAndroidUrl();
            }
            final String action = linkUrl;
            final String url = UiUtils.replacePlaceholders(action, tutorial.getCustomParams());

            bottomLayoutButton.setOnClickListener( new OnClickListener()
            {

                @Override
                public void onClick( View v )
                {
                    // Only the "deeplink" link type sends the URL out. The activity callback in
                    // QuadaVanState takes priority over the SDK instance callback, and at most one
                    // of them is called. All other link types go straight to reporting.
                    if( tutorialSection.getLinkType().equals( "deeplink" ) ){
                        HashMap<String, Object> customParams = new HashMap<>();
                        customParams.put( "deepLink", url );
                        if( QuadaVanState.getInstance().activityCallback != null ){
                            QuadaVanState.getInstance().activityCallback.quadaVanActivityPerformedActionWithParams(BKActivityTypes.ACTIVITY_TUTORIAL,customParams);
                        }else if( QuadaVan.getBKInstance().getQuadaVanCallback() != null){
                            QuadaVan.getBKInstance().getQuadaVanCallback().quadaVanActivityPerformedActionWithParams(BKActivityTypes.ACTIVITY_TUTORIAL, customParams);
                        }
                    }
                    // send eventcall tracking as   SUBMIT LEAd
                    TutorialEventReporter.reportSubmit(
                            tutorial, tutorialSection.getElementId(),activityManager);

                     BKUtilLogger.showDebugLog("bk_test","maxposition234: " +  tutorial.getMaxSlideIndex());
                    // Stores the activity status under the tutorial's title and subtitle with
                    // false before the listeners are told the tutorial is over.
                    ActivityDbManager dbManager = new ActivityDbManager(context);
                    dbManager.updateActivityStatusDefault( tutorial.getTitle(), tutorial.getSubtitle(), false );
                    // The survey listener is notified first, then the optional stop listener ends
                    // the tutorial.
                    surveyListener.onSurveyShown();
                    if( actionListener != null ){
                        actionListener.onStop();
                    }
                }
            } );
            buttonsLayout.addView(bottomLayoutButton);
        }
        bottomLayout.addView( buttonsLayout );
        // Without UI preferences, or with a percentage of 0, the button row keeps a zero bottom
        // margin.
        if( QuadaVanState.getInstance().uiPrefComponents != null ){
            int bottomPercentage = QuadaVanState.getInstance().uiPrefComponents.getPositionPercentageFromBottom(BKActivityTypes.ACTIVITY_TUTORIAL, BKUIPrefComponents.BKViewType.BKACTIVITY_BUTTON_SECTION_VIEW);
            if( bottomPercentage == 0 ){
                BKUtilLogger.showErrorLog( "bk_test", "Please provide >0 to apply customization" );
            }else{
                int customHeight = calculateBottomMargin( layoutHeight, bottomPercentage );
                // The params object is already attached to bottomLayout, so changing its margin
                // here takes effect at the next layout pass.
                layoutParams.bottomMargin = customHeight;
            }
        }
        addView( bottomLayout );
        // slide pagination
        int paddingPx = (int) DimensionUtils.dpToPx(20, context);
        RelativeLayout slideLayoutParent = new RelativeLayout( context );
        slideLayoutParent.setContentDescription( "slideLayoutParent" );
        RelativeLayout.LayoutParams subLayoutParams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, 20 );
        subLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
        slideLayoutParent.setLayoutParams( subLayoutParams );
        LinearLayout subLayout = new LinearLayout( context );
        subLayout.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, 20 ) );
        subLayout.setOrientation( LinearLayout.HORIZONTAL );
        subLayout.setGravity( Gravity.CENTER );
        subLayout.setId( getBottomLayoutId() );
        // One dot per tutorial unit, which matches the number of pages the pager adapter serves.
        int tutorialSectionSize = tutorial.getTutorialUnits().size();

        for( int j = 0; j < tutorialSectionSize; j++ ){
            RelativeLayout.LayoutParams viewparams = new RelativeLayout.LayoutParams( 30, 20 );
            ImageView view = new ImageView( context );
            view.setImageResource( R.drawable.dot_unselected );
            // A dot's id equals its page index, from 0 to n-1, so a dot can be found by page
            // position.
            view.setId( j );
            view.setLayoutParams( viewparams );
            subLayout.addView( view );
            // A single page keeps its dot's space but hides the dot, because one dot shows no
            // progress.
            if( tutorialSectionSize == 1 ){
                view.setVisibility( View.INVISIBLE );
            }
        }
        subLayout.setClickable( false );
        slideLayoutParent.addView( subLayout );
        // By default the dots sit the button height plus 20 dp above the bottom; a custom
        // percentage replaces this with a margin computed for a 20 px row.
        subLayoutParams.bottomMargin = layoutHeight + paddingPx;
        if( QuadaVanState.getInstance().uiPrefComponents != null ){
            int bottomPercentage = QuadaVanState.getInstance().uiPrefComponents.getPositionPercentageFromBottom(BKActivityTypes.ACTIVITY_TUTORIAL, BKUIPrefComponents.BKViewType.BKACTIVITY_PAGINATION_VIEW);
            if( bottomPercentage == 0 ){
                BKUtilLogger.showErrorLog( "bk_test", "Please provide >0 to apply customization" );
            }else{
                int customHeight = calculateBottomMargin( 20, bottomPercentage );
                subLayoutParams.bottomMargin = customHeight;
            }
        }
        addView( slideLayoutParent );
    }

    /**
     * Flags equal to 1 turn a style on: bold and italic together give BOLD_ITALIC, and with
     * neither set the button keeps its default typeface. Underline covers the whole title.
     */
    private void applyButtonStyle( Button buttonView, TutorialSection tutorialSection ){
        if ( tutorialSection.getBold() == 1 && tutorialSection.getItalic() == 1) {
            buttonView.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        else if ( tutorialSection.getBold() == 1) {
            buttonView.setTypeface(null, Typeface.BOLD);
        }
        else if ( tutorialSection.getItalic() == 1) {
            buttonView.setTypeface(null, Typeface.ITALIC);
        }
        if ( tutorialSection.getUnderline() == 1) {
            String text = tutorialSection.getTitle();
            SpannableString content = new SpannableString(text);
            content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            buttonView.setText(content);
        }
    }

    /**
     * Converts a percentage of the height that ActivityUtils reports (85 percent of it for
     * pop-over tutorials) into a bottom margin, clamped so a view of the given height stays on
     * screen. With mHeight 2000 and height 150, 10 percent gives 200, because 350 < 2000. At 95
     * percent, 1900 + 150 >= 2000, so the result clamps to 1850.
     */
    private int calculateBottomMargin( int height, int yPosition ){
        int percentage = 85;
        int bottomPosition = yPosition;
        int customyPosition = 0;
        int mHeight = 0;
        if( tutorial.isPopOver() ){
            mHeight = ActivityUtils.getScreenPercentSize( false, percentage, getContext() );
        }else{
            mHeight = ActivityUtils.getScreenSize( false, getContext() );
        }
        customyPosition = (int) ( mHeight * 0.01 * bottomPosition );
        if( customyPosition + height < mHeight ){
            return customyPosition;
        }else{
            return mHeight - height;
        }
    }
}
