/*
 * Stand-in for the scan engine's QR overlay: a hint and a frame that blinks once the code is seen.
 */
package com.scanner.android.sdk.core.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class QrFragment extends Fragment {

    public TextView hintText;
    public FrameView frameView;
    public boolean frameAnimated;

    public static QrFragment newInstance(String title, String hint) {
        return new QrFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        hintText = new TextView(getContext());
        hintText.setVisibility(View.GONE);
        frameView = new FrameView(getContext());
        layout.addView(hintText);
        layout.addView(frameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    /** The square the code is held in. */
    public static class FrameView extends View {
        private final Paint paint = new Paint();

        public FrameView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
        }

        public void restart() {
            setAlpha(1f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, paint);
        }
    }

    /** Lets the frame blink again on the next code. */
    public static class FrameAnimatorListener extends AnimatorListenerAdapter {
        private final QrFragment fragment;

        public FrameAnimatorListener(QrFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragment.frameAnimated = false;
        }
    }
}
