/*
 * Rotates a front and back view about their vertical centre line over 600 ms. At the halfway point
 * it hides the first view and shows the second. The interpolator calls onFlipMidpoint once per
 * run. initialize must run before applyTransformation, because it creates the camera and sets the
 * centre point.
 */
package com.quadavan.activity.ratings;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
	private Camera camera;

	private View firstView, secondView;

	private float centerX, centerY;

	private boolean frontFirst = true;

	/**
	 * Makes the midpoint hook fire once per run; it resets when the input returns to 0.
	 */
	private boolean flipped = false;

	public FlipAnimation(View front, View back) {
		this.firstView = front;
		this.secondView = back;
		setDuration(600);
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator() {
			public float getInterpolation(float input) {
				if (input == 0)
					flipped = false;
				if (!flipped && input > 0.5) {
					flipped = true;
					onFlipMidpoint();
				}
				return super.getInterpolation(input);
			}
		});
	}

	protected void onFlipMidpoint() {

	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The PI terms cancel, giving interpolatedTime × 180. For example, 0.75 gives 135, then
		// -45 after the 180 subtraction, then 45 when negated.
		float degrees = (float) (interpolatedTime * Math.PI * 180 / Math.PI);
		if (interpolatedTime >= 0.5f) {
			degrees -= 180.f;
			firstView.setVisibility(View.GONE);
			secondView.setVisibility(View.VISIBLE);
		}
		if (frontFirst) {
			degrees = -degrees;
		}
		final Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving to the centre before rotating and back afterwards turns the view around its
		// middle rather than its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	/**
	 * Exchanges the two views so the next run flips back, and fixes the rotation direction to not
	 * negated.
	 */
	public void swapViews() {
		frontFirst = false;
		View temp = secondView;
		secondView = firstView;
		firstView = temp;
	}

	@Override
	public boolean hasEnded() {

		return super.hasEnded();
	}

	@Override
	public boolean hasStarted() {

		return super.hasStarted();
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Integer division happens before the float assignment, so a width of 101 gives 50.
		centerX = width/2;
		centerY = height/2;
		camera = new Camera();
	}

}
