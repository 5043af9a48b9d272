/*
 * A RelativeLayout that hosts one centred circle view and an animator set which grows the circle's
 * radius while fading it out, repeating without end. At construction it reads the styled
 * attributes, builds a shared Paint, adds the circle view sized for the largest radius and
 * prepares the animator. The animator is not started and the circle stays invisible here, so other
 * code must start pulseAnimator and show rippleView.
 */
package com.zennetia.android.sdk.scanid.support;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import sdk.engine.scan.core.base.R;

public class RipplePulseLayout extends RelativeLayout {
    /**
     * Runs from every constructor; returning early in the layout editor leaves ripplePaint,
     * rippleView and pulseAnimator null. The three helpers must run in this order, since the view
     * needs the paint and the animator needs the view.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        /* Skips reading the attributes in the layout editor */
        if(isInEditMode()) return;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RipplePulseLayout);
        int color = obtainStyledAttributes.getColor(R.styleable.RipplePulseLayout_rippleColor, getResources().getColor(android.R.color.holo_blue_bright));

        // The defaults use getMeasuredWidth(), which is still 0 during construction because no
        // measure pass has run, so without these attributes both radii are 0.
        final float startRadius = obtainStyledAttributes.getDimension(R.styleable.RipplePulseLayout_startRadius, this.getMeasuredWidth());
        final float endRadius = obtainStyledAttributes.getDimension(R.styleable.RipplePulseLayout_endRadius, 2 * this.getMeasuredWidth());
        final float strokeWidth = obtainStyledAttributes.getDimension(R.styleable.RipplePulseLayout_strokeWidth, 4.0F);
        final int duration = obtainStyledAttributes.getInteger(R.styleable.RipplePulseLayout_duration, 2000);
        String rippleType = obtainStyledAttributes.getString(R.styleable.RipplePulseLayout_rippleType);
        // A missing rippleType falls back to "0", which selects the filled style.
        if (TextUtils.isEmpty(rippleType)) rippleType = "0";

        this.configurePaint(color, rippleType, strokeWidth);
        this.addRippleView(endRadius, startRadius, strokeWidth);
        this.startPulseAnimation(startRadius, endRadius, duration);
    }

    private void configurePaint(int color, String rippleType, float strokeWidth) {
        this.ripplePaint = new Paint();
        this.ripplePaint.setColor(color);
        this.ripplePaint.setAntiAlias(true);

        // Only "1" gives an outlined ring of strokeWidth; any other value draws a filled disc.
        if (rippleType.equals("1")) {
            this.ripplePaint.setStyle(Paint.Style.STROKE);
            this.ripplePaint.setStrokeWidth(strokeWidth);
        } else {
            this.ripplePaint.setStyle(Paint.Style.FILL);
            this.ripplePaint.setStrokeWidth(0.0F);
        }

    }

    private void addRippleView(float endRadius, float startRadius, float strokeWidth) {
        this.rippleView = new RipplePulseLayout.RippleCircleView(this.getContext(), this.ripplePaint, startRadius);
        // The cast binds before the doubling: endRadius 40.5 and strokeWidth 4 give (int)44.5 =
        // 44, then 88 px per side, room for the largest circle plus its stroke.
        int ripplesize = (int)(endRadius + strokeWidth) * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ripplesize, ripplesize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.addView(this.rippleView, params);
        // The ripple is hidden until something makes it visible.
        this.rippleView.setVisibility(View.INVISIBLE);
    }

    private void startPulseAnimation(float startRadius, float endRadius, int duration) {
        this.pulseAnimator = new AnimatorSet();
        // The "radius" property goes through RippleCircleView.setRadius, which invalidates so each
        // frame redraws, while "alpha" fades the view from opaque to clear as it grows.
        ObjectAnimator radiusAnimator = ObjectAnimator.ofFloat(this.rippleView, "radius", new float[]{startRadius, endRadius});
        radiusAnimator.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.rippleView, "alpha", new float[]{1.0F, 0.0F});
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The set's duration applies to both children, keeping the radius and alpha cycles in
        // step.
        this.pulseAnimator.setDuration((long)duration);
        this.pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.pulseAnimator.playTogether(new Animator[]{radiusAnimator, alphaAnimator});
    }

    public Paint ripplePaint;
    public AnimatorSet pulseAnimator;
    public boolean isPulsing;
    public RipplePulseLayout.RippleCircleView rippleView;

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RipplePulseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    public RipplePulseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    public static final class RippleCircleView extends View {

        @Override
        protected final void onDraw(Canvas canvas) {
            // Centres the circle in the view's own bounds; integer division drops the half pixel
            // of an odd width.
            canvas.drawCircle((float)(this.getWidth() / 2), (float)(this.getHeight() / 2), this.radius, this.paint);
        }

        public final float getRadius() {
            return this.radius;
        }

        public final void setRadius(float radius) {
            this.radius = radius;
            this.invalidate();
        }

        public Paint paint;
        public float radius;

        public RippleCircleView(Context context, Paint paint, float radius) {
            super(context);
            this.paint = paint;
            this.radius = radius;
        }
    }
}
