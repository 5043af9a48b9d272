/*
 * Hosts survey content in a vertical NestedScrollView inside a full-size RelativeLayout wrapper,
 * and can overlay a bottom-centred scroll-hint image when the content is taller than the scroll
 * area. The constructor builds the wrapper and scroll view; a subclass is expected to set
 * contentView, add it to scrollView and add wrapperLayout to this view. The layout listener, after
 * a layout pass, scrolls to the top, attaches scrollListener and creates the hint if
 * isScrollNeeded says so. After that, scroll changes hide the hint through hideScrollHint.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.quadavan.R;
import com.quadavan.activity.opinionpoll.charting.ChartMath;
import com.quadavan.activity.survey.ScreenMetrics;
import com.bumptech.glide.Glide;

import org.xmlpull.v1.XmlPullParser;

public class BKBaseSurveyView extends LinearLayout {

    ImageView scrollHint;
    RelativeLayout wrapperLayout;
    View contentView;
    NestedScrollView scrollView;

    /**
     * Only the wrapper and its scroll view are built here; wrapperLayout is not attached to this
     * view and contentView stays null until a subclass fills them in.
     */
    public BKBaseSurveyView(Context context) {
        super(context);
        wrapperLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams wrapperLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams
                .MATCH_PARENT);
        wrapperLayout.setLayoutParams(wrapperLayoutParams);

        scrollView = createScrollView(context);
        wrapperLayout.addView(scrollView);
    }

    /**
     * Moves the parser past the document start to the root start tag so Xml.asAttributeSet exposes
     * that tag's attributes. On any parse failure it returns null, so the scroll view is built
     * without those attributes.
     */
    private AttributeSet getAttributeSet() {
        try {
            XmlPullParser parser = getResources().getXml(R.xml.custom_nested_scroll_view);
            parser.next();
            parser.nextTag();
            return Xml.asAttributeSet(parser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every scroll change calls hideScrollHint, so once the user scrolls the hint goes away and is
     * not shown again by this class.
     */
    NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            hideScrollHint();
        }
    };

    // Once laid out, shows a scroll hint if the content is taller than the scroll view.
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // Posted so that the height check runs after the current layout pass has settled the
            // scroll view and content sizes.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, 0);
                    scrollView.setOnScrollChangeListener(scrollListener);

                    if (isScrollNeeded(scrollView, contentView.getHeight())) {
                        scrollHint = createScrollHint(getContext());
                        // createScrollHint returns null only if building the ImageView itself
                        // threw, and in that case nothing is added.
                        if (scrollHint != null) {
                            wrapperLayout.addView(scrollHint);
                        }
                    }
                }
            });

            // Unregisters itself from contentView's observer so the hint logic runs once, provided
            // the listener was registered on that same observer.
            if (contentView.getViewTreeObserver().isAlive()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        }
    };

    public void hideScrollHint() {
        // Only a visible hint is hidden; a null hint, meaning none was created, is ignored.
        if (scrollHint !=null && scrollHint.getVisibility() == VISIBLE) {
            scrollHint.setVisibility(GONE);
        }
    }

    /**
     * Loads the scroll drawable through Glide and sizes the image as a square of the screen's icon
     * size converted to pixels, aligned to the wrapper's bottom centre. If a step throws after
     * construction, the partly configured view is still returned.
     */
    public ImageView createScrollHint(Context context) {
        ImageView scrollHintView = null;
        try {
            scrollHintView = new ImageView(context);
            Glide.with(context).load(R.drawable.scroll).into(scrollHintView);
            int hintSize = ChartMath.toPixels((new ScreenMetrics(context)).getIconSize());
            RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(hintSize, hintSize);
            imageParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            scrollHintView.setLayoutParams(imageParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scrollHintView;
    }

    public NestedScrollView createScrollView(Context context) {
        RelativeLayout.LayoutParams scrollParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        NestedScrollView scrollView = new NestedScrollView(context, getAttributeSet());
        scrollView.setLayoutParams(scrollParam);
        return scrollView;
    }

    /**
     * Scrolling is needed when content plus vertical padding exceeds the view height; e.g. a
     * height of 800 with 16 px top and bottom padding and content of 790 gives 822 > 800, so it
     * returns true.
     */
    public boolean isScrollNeeded(NestedScrollView view, int contentHeight) {
        return ((view.getHeight()) < contentHeight + view.getPaddingTop() + view.getPaddingBottom());
    }
}
