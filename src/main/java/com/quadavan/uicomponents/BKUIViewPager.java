/*
 * ViewPager with three options. It can page vertically: x and y of each touch are swapped before
 * the base class sees them, and a page transformer turns the base class's horizontal slide into
 * vertical movement. It can swap the private base scroller for one fixed at 400 ms.
 * setPagingEnabled can switch paging off. swapAxes and useFixedScroller are set once in the
 * constructor. pagingEnabled is read on every touch, so toggling it takes effect on the next
 * event.
 */
package com.quadavan.uicomponents;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class BKUIViewPager extends ViewPager {


    private boolean swapAxes;
    private boolean useFixedScroller;
    private boolean pagingEnabled;

    public BKUIViewPager(Context context, boolean swapAxes, boolean useFixedScroller) {
        super(context);
        this.swapAxes = swapAxes;
        this.useFixedScroller = useFixedScroller;
        // initialize reads the useFixedScroller field, which is why both flags are assigned before
        // this call.
        initialize(swapAxes);
    }

    private void initialize(boolean swap) {
        if (swap) {
            applyPageTransformer();
        }
        pagingEnabled = true;

        if (useFixedScroller) {
            replaceScroller();
        }
    }

    private void replaceScroller() {
        try {
            // Reflection on the base class's private "mScroller" field. If the field cannot be
            // found or set, the exception is printed and the stock scroller stays in place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, new FixedDurationScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While paging is disabled, nothing is intercepted or handled, so children and parents
        // receive the events. With swapped axes the base class reads the swapped coordinates, as in
        // onTouchEvent, and the event is swapped back before it goes on to the children.
        if (!pagingEnabled) {
            return false;
        }
        if (swapAxes) {
            ev.setLocation(ev.getY(), ev.getX());
        }
        boolean intercepted = super.onInterceptTouchEvent(ev);
        if (swapAxes) {
            ev.setLocation(ev.getY(), ev.getX());
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            if(swapAxes) {
                ev.setLocation(ev.getY(), ev.getX());
            } else {
                // Without swapped axes the event is set to its own coordinates, so it reaches the
                // base class unchanged.
                ev.setLocation(ev.getX(), ev.getY());
            }
            return super.onTouchEvent(ev);
        }
        // Returning false while paging is disabled means this view does not consume the gesture.
        return false;
    }


    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Passes straight through. With the fixed scroller installed, a smooth scroll still lasts
        // 400 ms.
        super.setCurrentItem(item, smoothScroll);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    private void applyPageTransformer() {
        // true reverses the drawing order of pages. OVER_SCROLL_NEVER removes the horizontal edge
        // glow, which would not fit vertical paging.
        setPageTransformer(true, new PageFadeTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private class PageFadeTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            final float alpha;
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();

            // position is the page's offset from the current page in page widths: 0 is the page on
            // screen, -1 is one page to the left, and pages beyond one page away are hidden.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(0);
            } else if (position <= 1) { // [-1,1]

                alpha = 1;

                page.setAlpha(alpha);
                // For position 0.5 the base class has shifted the page half a width to the right;
                // translationX of -0.5 * width cancels that shift, and translationY of 0.5 *
                // height moves it half a page down instead. Alpha stays at 1 throughout this
                // range.
                page.setTranslationX(pageWidth * -position);
                page.setTranslationY(pageHeight * position);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(0);
            }
        }
    }

    private static class FixedDurationScroller extends Scroller {
        public FixedDurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored, so every scroll takes 400 ms, easing out through
            // the DecelerateInterpolator.
            super.startScroll(startX, startY, dx, dy, 400);
        }
    }
}
