package com.quadavan.activity.ratings;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayHelper {
	private final Context context;
	private final int screenHeight;

	public DisplayHelper(final Context context) {
		this.context = context;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		// Without a window manager the metrics stay at their defaults, so screenHeight is zero.
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(metrics);
		}
		screenHeight = metrics.heightPixels;
	}

	/**
	 * Returns a size in pixels chosen by the display density bucket.
	 * 
	 * @return 150 for low/medium, 300 for high/xhigh, otherwise 400
	 */
	public int getScaledSize() {

		// Indicates the display density for the device in dpi units (dots per
		// inch). This value describes how many
		// physical pixels there are per inch on the screen.
		int density = context.getResources().getDisplayMetrics().densityDpi;

		// Any density not listed below, including xxhigh and custom values, falls back to 400.
		int scale = 400;

		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			scale = 150;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			scale = 150;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			scale = 300;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			scale = 300;
			break;
		}
		return scale;

	}

	/**
	 * Returns half the screen height plus five pixels.
	 * 
	 * @return half the screen height plus five
	 */
	public int getHalfHeightPadding() {
		// Integer division runs before Math.round, so 1921 pixels gives 960 plus 5, which is 965.
		return Math.round(screenHeight / 2) + 5;
	}
}
