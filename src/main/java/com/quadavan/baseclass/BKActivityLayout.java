/*
 * Builds a centered popup view in code: a transparent root holding an inner card and a close
 * button. The card stacks an app logo row, a header, a description and a bottom row, chained by
 * RelativeLayout BELOW rules keyed on fixed view ids. The two full constructors build this tree
 * once; the one-argument constructor builds nothing, so setters that reach child layouts need one
 * of the others. Sizes come from static helpers that scale the default display's metrics by
 * orientation-dependent fractions. Callers fill the rows through the setters, or replace the
 * card's content with leaderboard or thanks views; subclasses can override the create methods,
 * applyConfig and getBottomLayoutHeightPer.
 */
package com.quadavan.baseclass;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.R;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.UiUtils;

public class BKActivityLayout extends RelativeLayout {
    /**
     * The context passed to the constructor; createLayoutParams measures with it.
     */
    protected final Context hostContext;
    protected RelativeLayout rootLayout;
    protected RelativeLayout innerLayout;

    protected RelativeLayout headerLayout;
    protected RelativeLayout titleLayout;
    /**
     * Written by setIsFullScreen; nothing in this class reads it.
     */
    private boolean fullScreen = false;
    protected RelativeLayout appLogoLayout;
    protected RelativeLayout descriptionLayout;
    protected RelativeLayout bottomLayout;
    /**
     * Not read in this class; setSlideLayout is an empty hook.
     */
    protected int slideStyle = 1;
    protected ScreenMetrics surveyTheme;
    protected RelativeLayout extraLayout;
    protected SurveyListener surveyController;
    protected BKActivityTypes activityType;
    protected ImageButton closeButton;

    /**
     * Assigns rootLayout before creating any children, because createCloseButton writes to
     * rootLayout. The inner card is added before the close button, so the button is drawn above
     * the card.
     */
    private RelativeLayout buildRootLayout() {
        rootLayout = new RelativeLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.addView(createInnerLayout());
        rootLayout.addView(createCloseButton());

        return rootLayout;
    }

    protected RelativeLayout createBottomLayout() {
        bottomLayout = new RelativeLayout(getContext());
        bottomLayout.setContentDescription("bottomLayout");
        // Width is 80% of the screen width and height is the bottom fraction of the layout height.
        // In portrait on a 1080×1920 display that is 864 px wide and 0.2 × 672 = 134 px high.
        RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(
                getLayoutSize(true, getContext()), (int) (
                getBottomLayoutHeightPer() * getLayoutSize(false, getContext())));
        bottomParam.addRule(RelativeLayout.BELOW, R.id.ID_DESCRIPTION_LAYOUT);

        bottomLayout.setId(R.id.ID_BOTTOM_LAYOUT);
        bottomLayout.setLayoutParams(bottomParam);
        bottomLayout.setClipChildren(false);
        return bottomLayout;
    }

    protected ImageButton createCloseButton() {
        closeButton = new ImageButton(getContext());
        closeButton.setContentDescription("closeButton");
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Needs rootLayout already assigned, which buildRootLayout does before calling this
        // method.
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setId(R.id.ID_CLOSE_BUTTON);
        closeButton.setImageResource(R.drawable.close_button);
        closeButton.setBackgroundColor(Color.TRANSPARENT);

        closeButton.setLayoutParams(closeParams);
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // surveyController is set in the constructors before the tree is built. The
                // one-argument constructor leaves it null.
                surveyController.onSurveyDismissed();
            }
        });
        return closeButton;
    }

    protected RelativeLayout createDescriptionLayout() {
        descriptionLayout = new RelativeLayout(getContext());
        descriptionLayout.setContentDescription("descriptionLayout-Act");
        // In portrait the layout height is 35% of the screen height, and in landscape it is 60%.
        // For example, 1920 px gives 672 px in portrait.
        RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(
                getLayoutSize(true, getContext()), getLayoutSize(false, getContext()));
        descLayoutParams.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
        descriptionLayout.setId(R.id.ID_DESCRIPTION_LAYOUT);
        descriptionLayout.setBackgroundColor(Color.WHITE);
        descriptionLayout.setLayoutParams(descLayoutParams);

        return descriptionLayout;
    }

    protected RelativeLayout createHeaderLayout() {
        headerLayout = new RelativeLayout(getContext());
        headerLayout.setContentDescription("headerLayout");
        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
                getLayoutSize(true, getContext()), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Sits below the logo row, which starts out GONE until setLogoVisibility shows it.
        headerLayoutParams.addRule(RelativeLayout.BELOW, R.id.ID_APP_LOGO_LAYOUT);
        headerLayout.setId(R.id.ID_HEADER_LAYOUT);
        // The two flags share no bits, so adding them gives the same value as Gravity.CENTER.
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        headerLayout.setLayoutParams(headerLayoutParams);
        headerLayout.setBackgroundColor(Color.WHITE);

        return headerLayout;
    }

    protected RelativeLayout createInnerLayout() {
        innerLayout = new RelativeLayout(getContext());
        // From API 16 the plain layout is discarded and a RoundedRelativeLayout is used instead,
        // so the card's drawing is clipped to rounded corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            innerLayout = new RoundedRelativeLayout(getContext());
        }
        RelativeLayout.LayoutParams innterLayoutParams = new RelativeLayout.LayoutParams(
                getLayoutSize(true, getContext()), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The entry animation is attached before the card is added to the tree, so it plays when
        // the card is first drawn.
        innerLayout.startAnimation(createEntryAnimation());
        innerLayout.setContentDescription("innerLayout");
        innerLayout.setId(R.id.ID_INNER_LAYOUT);
        innterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        innerLayout.setLayoutParams(innterLayoutParams);
        // Children are added in this order, but their vertical placement comes from the BELOW
        // rules: logo, then header, then description, then bottom row.
        innerLayout.addView(createHeaderLayout());
        innerLayout.addView(createDescriptionLayout());
        innerLayout.addView(createAppLogoLayout());
        innerLayout.addView(createBottomLayout());
        innerLayout.setBackgroundColor(Color.WHITE);
        innerLayout.setClipChildren(false);
        innerLayout.setClipToPadding(false);

        return innerLayout;
    }

    protected ScaleAnimation createEntryAnimation() {
        // to animate when start with scale
        ScaleAnimation scale = new ScaleAnimation((float) 0.8, (float) 1, (float) 0.8, (float) 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        BounceInterpolator bounceInterpolator = new BounceInterpolator();
        scale.setInterpolator(bounceInterpolator);
        scale.setDuration(600);
        return scale;

    }

    public ImageButton getCloseButton() {
        return closeButton;
    }

    public View getInnerLayout() {
        return innerLayout;
    }

    protected RelativeLayout createAppLogoLayout() {
        appLogoLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (getLayoutSize(false, getContext()) * 0.2));
        appLogoLayout.setId(R.id.ID_APP_LOGO_LAYOUT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // ALIGN_START exists only from API 17, so older devices skip the rule.
            logoParams.addRule(RelativeLayout.ALIGN_START, R.id.ID_HEADER_LAYOUT);
        }
        appLogoLayout.setVisibility(GONE);
        appLogoLayout.setBackgroundColor(Color.TRANSPARENT);
        appLogoLayout.setLayoutParams(logoParams);

        return appLogoLayout;
    }

    public void setBottomView(View bottomView) {
        bottomLayout.addView(bottomView);
    }

    public void setDescriptionView(View descView, boolean isHeightSet) {

        // Clears the previous content first, so only one description view is shown at a time.
        descriptionLayout.removeAllViews();
        descriptionLayout.setContentDescription("setDescriptionView");
        if (isHeightSet) {
            // Fixed height is 40% of the layout height, e.g. 700 px gives 280 px. The new params
            // keep the BELOW rule, so the description stays under the header.
            int height = (int) (getLayoutSize(false, getContext()) * 0.4);
            RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            descLayoutParams.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
            descriptionLayout.setLayoutParams(descLayoutParams);

        }
        descriptionLayout.addView(descView);

    }

    public void setHeaderText(TextView headerView) {
        headerLayout.removeAllViews();
        // Long headers are cut to three lines and end in an ellipsis.
        headerView.setMaxLines(3);
        headerView.setEllipsize(TruncateAt.END);
        headerView.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        try {
            // The cast throws when the background is not a ColorDrawable. That exception is
            // swallowed and the header keeps its white background. When there is no background at
            // all, the null check skips the color copy.
            ColorDrawable drawable = (ColorDrawable) headerView.getBackground();
            if (drawable != null) {
                int color = drawable.getColor();
                headerLayout.setBackgroundColor(color);
            }
        } catch (Exception e) {

        }
        headerLayout.addView(headerView);
    }

    public void setInnerLayoutStyleToDefault() {
        if (innerLayout != null) {
            innerLayout.setBackgroundResource(0);
            innerLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setIsFullScreen(boolean isFullScreen) {

        fullScreen = isFullScreen;
    }

    public void setLeaderBoardView(View leaderView, boolean isEnabled) {
        try {
            if (titleLayout != null)
                titleLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            if (appLogoLayout != null)
                appLogoLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every child of the card is removed, so the leaderboard view replaces the whole card
        // content.
        innerLayout.removeAllViews();
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        if (isEnabled) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        // A View may have only one parent, so it is detached from any current one before being
        // added here.
        if (leaderView.getParent() != null) {
            ((ViewGroup) leaderView.getParent()).removeView(leaderView);
        }
        innerLayout.addView(leaderView);

    }

    public void setLogoVisibility(boolean isVisible) {
        if (!isVisible) {
            if (appLogoLayout != null)
                appLogoLayout.setVisibility(View.GONE);
        } else {
            if (appLogoLayout != null)
                appLogoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the close button; passing true leaves its current visibility unchanged.
     */
    public void setSkipVisibility(boolean isVisible) {
        if (!isVisible) {
            if (closeButton != null)
                closeButton.setVisibility(View.GONE);
        }
    }

    public void setTitleText(TextView titleView, TextView subTitleView) {

        // titleLayout is not assigned in this class, so this method needs it set before being
        // called.
        titleLayout.removeAllViews();
        titleView.setEllipsize(TruncateAt.END);
        titleLayout.addView(titleView);

        subTitleView.setEllipsize(TruncateAt.END);
        titleLayout.addView(subTitleView);
    }

    public void setHeaderVisibility(boolean visibility) {
        headerLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public RelativeLayout.LayoutParams createLayoutParams(boolean haveWidth, boolean isWidth) {
        // Height comes from UiUtils for both branches. Width is the full screen width when isWidth
        // is true, otherwise 80% of the screen width; the two branches differ only in which
        // context they pass.
        int height = UiUtils.getButtonHeight(hostContext, haveWidth);
        int width;
        if (haveWidth) {
            width = isWidth ? getScreenDimension(true, hostContext) : getLayoutSize(true,
                    hostContext);
            return new RelativeLayout.LayoutParams(width, height);
        } else {
            width = isWidth ? getScreenDimension(true, hostContext) : getLayoutSize(true,
                    getContext());
            return new RelativeLayout.LayoutParams(width, height);
        }

    }

    public BKActivityLayout(Context context, BKActivityTypes bkActivityTypes,
                            SurveyListener inSurveyListener) {
        super(context);
        hostContext = context;
        activityType = bkActivityTypes;
        surveyTheme = new ScreenMetrics(context);
        surveyController = inSurveyListener;
        addView(buildRootLayout());
    }

    public BKActivityLayout(Context context, BKActivityTypes bkActivityTypes,
                            SurveyListener inSurveyListener, ActivityDetails details) {
        super(context);
        hostContext = context;
        // applyConfig runs before activityType, surveyTheme and surveyController are set, so an
        // override sees them unset. Because it is called from the constructor, any subclass field
        // initializers have not run yet either.
        applyConfig(details);
        activityType = bkActivityTypes;
        surveyTheme = new ScreenMetrics(context);
        surveyController = inSurveyListener;
        addView(buildRootLayout());
    }

    protected void applyConfig(ActivityDetails details) {

    }

    /**
     * Builds no child layouts, so setters that use them are not usable after this constructor
     * alone.
     */
    public BKActivityLayout(Context context) {
        super(context);
        hostContext = context;
    }

    public void setExtraVisibility(boolean isVisible) {
        // extraLayout is not assigned in this class, so it must be set before this is called.
        extraLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setSlideLayout(int slidingStyle) {

    }

    public static int getScreenDimension(boolean isWidth, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Without a WindowManager the metrics stay zero and the method returns 0.
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(metrics);
        return isWidth ? metrics.widthPixels : metrics.heightPixels;
    }

    /**
     * Same as getLayoutSize except that the portrait height is 45% instead of 35%. For example,
     * 1920 px gives 864 px.
     */
    public static int getDialogSize(boolean isWidth, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(metrics);
        int portrait = context.getResources().getConfiguration().orientation;
        if (isWidth) {
            return (int) (metrics.widthPixels * 0.8);
        } else {
            if (portrait == Configuration.ORIENTATION_PORTRAIT) {
                return (int) (metrics.heightPixels * 0.45);
            } else {
                return (int) (metrics.heightPixels * 0.6);

            }

        }

    }

    /**
     * Width is always 80% of the screen width, for example 1080 px gives 864 px. Height is 35% of
     * the screen height in portrait and 60% otherwise.
     */
    public static int getLayoutSize(boolean isWidth, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(metrics);
        int portrait = context.getResources().getConfiguration().orientation;
        if (isWidth) {
            return (int) (metrics.widthPixels * 0.8);
        } else {
            if (portrait == Configuration.ORIENTATION_PORTRAIT) {
                return (int) (metrics.heightPixels * 0.35);
            } else {
                return (int) (metrics.heightPixels * 0.6);

            }

        }

    }

    /**
     * Fraction of the layout height given to the bottom row; subclasses override it to resize that
     * row.
     */
    public double getBottomLayoutHeightPer() {
        return 0.2;
    }

    public void setLogoView(ImageView logoView) {

        // Replaces any earlier logo and requests a new layout pass. The row stays GONE unless
        // setLogoVisibility(true) is called.
        appLogoLayout.removeAllViews();
        appLogoLayout.addView(logoView);
        appLogoLayout.requestLayout();
    }

    public void setThanksView(View thanksView, boolean isFullScreen, boolean isAutoAnimation,
                              boolean isSkipVisible, boolean isThanksViewVisible) {

        descriptionLayout.removeAllViews();
        innerLayout.setPadding(0, 0, 0, 0);
        // Scales from 1 to 1, so the view keeps its size. Because fillAfter is set, that state
        // holds once the 800 ms run ends.
        final ScaleAnimation scale = new ScaleAnimation((float) 1, (float) 1, (float) 1, (float) 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(800);
        scale.setFillAfter(true);
        if (isFullScreen) {
            // Resets the card to 80% width and wrap-content height, centered, then hides every row
            // except the description.
            RelativeLayout.LayoutParams innterLayoutParams = new RelativeLayout.LayoutParams(
                    getLayoutSize(true, getContext()), RelativeLayout.LayoutParams.WRAP_CONTENT);
            innterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            innerLayout.setLayoutParams(innterLayoutParams);
            descriptionLayout.setBackgroundColor(Color.TRANSPARENT);
            closeButton.setVisibility(View.GONE);
            if (appLogoLayout != null)
                appLogoLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);

            if (isAutoAnimation) {
                // The Handler uses the calling thread's looper, and the animation starts 2.5 s
                // after this call.
                Handler handle = new Handler();
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        getInnerLayout().startAnimation(scale);
                    }
                };
                handle.postDelayed(runnable, 2500);
            }

        }
        // Checked after the full-screen branch, so a visible skip button is shown again even when
        // full screen hid it.
        if (isSkipVisible) {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (thanksView.getParent() != null) {
            ((ViewGroup) thanksView.getParent()).removeView(thanksView);
        }
        descriptionLayout.addView(thanksView);
        descriptionLayout.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);

    }

}
