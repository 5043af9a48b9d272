/*
 * Turns the device's display density and screen size class into fixed integer sizes for text,
 * padding, icons, images, list items and column counts. Most getters switch on the current
 * densityDpi and match only the exact standard buckets (120, 160, 240, 320 and 480 dpi), so any
 * other value, such as 420 or 640, falls to the default branch. The title, body, subtitle, icon
 * and padding getters first read the screenLayout size class and then pick a normal or a large
 * density table. The column getter picks either the density table or a single column. Screen width
 * is read once in the constructor, while every other value is looked up again on each call.
 */
package com.quadavan.activity.survey;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenMetrics {
	/**
	 * Width in pixels, captured once; because the field is final, it does not follow later
	 * rotation or resizing.
	 */
	private final int screenWidth;
	/**
	 * Kept so that each density and size-class getter can read the current resources when it is
	 * called.
	 */
	private final Context context;

	public ScreenMetrics(Context context) {
		super();
		this.context = context;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		// Without a WindowManager the fresh DisplayMetrics keeps its default widthPixels, so
		// screenWidth becomes 0.
		if (wm != null)
			wm.getDefaultDisplay().getMetrics(metrics);
		this.screenWidth = metrics.widthPixels;
	}

	/**
	 * Static variant that takes its own context. The values do not rise steadily with density: 120
	 * to 240 dpi give 10, 320 gives 12, 480 gives 16, and every unlisted density, higher ones
	 * included, gives 14.
	 */
	public static int getDensityFontSize(Context context) {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
		case DisplayMetrics.DENSITY_HIGH:
			return 10;
		case DisplayMetrics.DENSITY_XHIGH:
			return 12;
		case DisplayMetrics.DENSITY_XXHIGH:
			return 16;
		default:
			return 14;
		}
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Ten columns at 120 or 160 dpi, 8 at 240 dpi, and a single column at every other density, 320
	 * and 480 included.
	 */
	public int getNormalColumnCount() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return 10;
		case DisplayMetrics.DENSITY_HIGH:
			return 8;
		default:
			return 1;
		}
	}

	/**
	 * At the same density the large body size is always above the normal one; for example, 320 dpi
	 * gives 23 here against 17 in getNormalBodySize.
	 */
	private int getLargeBodySize() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return 19;
		case DisplayMetrics.DENSITY_HIGH:
			return 20;
		case DisplayMetrics.DENSITY_XHIGH:
			return 23;
		case DisplayMetrics.DENSITY_XXHIGH:
			return 25;
		default:
			return 27;
		}
	}

	private int getNormalBodySize() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return 12;
		case DisplayMetrics.DENSITY_HIGH:
			return 14;
		case DisplayMetrics.DENSITY_XHIGH:
			return 17;
		case DisplayMetrics.DENSITY_XXHIGH:
			return 18;
		default:
			return 20;
		}
	}

	private int getLargeTitleSize() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return 23;
		case DisplayMetrics.DENSITY_HIGH:
			return 24;
		case DisplayMetrics.DENSITY_XHIGH:
			return 27;
		case DisplayMetrics.DENSITY_XXHIGH:
			return 29;
		default:
			return 31;
		}
	}

	private int getNormalTitleSize() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return 14;
		case DisplayMetrics.DENSITY_HIGH:
			return 16;
		case DisplayMetrics.DENSITY_XHIGH:
			return 19;
		case DisplayMetrics.DENSITY_XXHIGH:
			return 20;
		default:
			return 22;
		}
	}

	private int getNormalIconSize() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return 11;
		case DisplayMetrics.DENSITY_HIGH:
			return 12;
		case DisplayMetrics.DENSITY_XHIGH:
			return 15;
		case DisplayMetrics.DENSITY_XXHIGH:
			return 16;
		default:
			return 18;
		}
	}

	/**
	 * There is no 480 dpi case, so 480 shares the default 23 with all unlisted densities.
	 */
	private int getLargeIconSize() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return 18;
		case DisplayMetrics.DENSITY_HIGH:
			return 19;
		case DisplayMetrics.DENSITY_XHIGH:
			return 21;
		default:
			return 23;
		}
	}

	private int getNormalSubtitleSize() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return 12;
		case DisplayMetrics.DENSITY_HIGH:
			return 14;
		case DisplayMetrics.DENSITY_XHIGH:
			return 20;
		default:
			return 22;
		}
	}

	/**
	 * Holds only two values, 15 up to 240 dpi and 17 above. At 320 dpi this is below the normal
	 * table's 20, so a large screen gets the smaller subtitle there.
	 */
	private int getLargeSubtitleSize() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
		case DisplayMetrics.DENSITY_HIGH:
			return 15;
		default:
			return 17;
		}
	}

	/**
	 * 20 for 120 to 240 dpi and 40 for every other density.
	 */
	public int getButtonHeight() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
		case DisplayMetrics.DENSITY_HIGH:
			return 20;
		default:
			return 40;
		}
	}

	public int getNormalPadding() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return 10;
		case DisplayMetrics.DENSITY_HIGH:
		case DisplayMetrics.DENSITY_XHIGH:
			return 13;
		default:
			return 15;
		}
	}

	public int getLargePadding() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return 10;
		case DisplayMetrics.DENSITY_HIGH:
		case DisplayMetrics.DENSITY_XHIGH:
			return 13;
		default:
			return 15;
		}
	}

	public int getDividerWidth() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
		case DisplayMetrics.DENSITY_HIGH:
			return 10;
		case DisplayMetrics.DENSITY_XHIGH:
			return 13;
		default:
			return 15;
		}
	}

	/**
	 * Example: a 240 dpi or 320 dpi device gets 300, while 480 dpi and unlisted densities get 400.
	 */
	public int getMaxImageWidth() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return 200;
		case DisplayMetrics.DENSITY_HIGH:
		case DisplayMetrics.DENSITY_XHIGH:
			return 300;
		default:
			return 400;
		}
	}

	public int getMinHeight() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			return 20;
		default:
			return 40;
		}
	}

	public int getItemSpacing() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
		case DisplayMetrics.DENSITY_HIGH:
			return 20;
		default:
			return 50;
		}
	}

	public int getStrokeWidth() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
		case DisplayMetrics.DENSITY_HIGH:
			return 10;
		default:
			return 20;
		}
	}

	/**
	 * Not ordered by density: 480 dpi gives 50, while 320 dpi and unlisted densities such as 640
	 * give 30.
	 */
	public int getCornerRadius() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
		case DisplayMetrics.DENSITY_HIGH:
			return 15;
		case DisplayMetrics.DENSITY_XXHIGH:
			return 50;
		default:
			return 30;
		}
	}

	/**
	 * Example: 320 dpi gives 84, while 480 dpi and any unlisted density give 100.
	 */
	public int getItemHeight() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
		case DisplayMetrics.DENSITY_HIGH:
			return 64;
		case DisplayMetrics.DENSITY_XHIGH:
			return 84;
		default:
			return 100;
		}
	}

	/**
	 * Only the undefined, small and normal size classes consult the density table; large and
	 * xlarge screens always get one column. Example: a normal screen at 160 dpi gives 10 columns,
	 * and a large screen at the same density gives 1.
	 */
	public int getColumnCount() {
		// The mask keeps only the size-class bits of screenLayout and drops the other flags packed
		// into the same int.
		int screenSizeType = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSizeType) {
		case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return getNormalColumnCount();
		default:
			return 1;
		}
	}

	/**
	 * getNormalPadding and getLargePadding hold identical tables, so the result depends on density
	 * alone; for example, 320 dpi gives 13 on any screen size.
	 */
	public int getPadding() {
		int screenSizeType = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSizeType) {
		case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return getNormalPadding();
		default:
			return getLargePadding();
		}
	}

	/**
	 * Example: a normal screen at 480 dpi gets 18, and a large screen at 480 dpi gets 25.
	 */
	public int getBodySize() {
		int screenSizeType = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSizeType) {
		case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return getNormalBodySize();
		default:
			return getLargeBodySize();
		}
	}

	public int getTitleSize() {
		int screenSizeType = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSizeType) {
		case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return getNormalTitleSize();
		default:
			return getLargeTitleSize();
		}
	}
	
	/**
	 * Depends on density only, not on the screen size class, unlike getTitleSize.
	 */
	public int getHeaderSize() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
		case DisplayMetrics.DENSITY_HIGH:
			return 12;
		case DisplayMetrics.DENSITY_XHIGH:
			return 17;
		default:
			return 22;
		}
	}

	/**
	 * Example: at 320 dpi a normal screen gets 20 and a large screen gets 17.
	 */
	public int getSubtitleSize() {
		int screenSizeType = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSizeType) {
		case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return getNormalSubtitleSize();
		default:
			return getLargeSubtitleSize();
		}
	}

	/**
	 * Example: at 480 dpi a normal screen gets 16, and a large screen falls to the large table's
	 * default of 23.
	 */
	public int getIconSize() {
		int screenSizeType = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSizeType) {
		case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return getNormalIconSize();
		default:
			return getLargeIconSize();
		}
	}

	/**
	 * 480 dpi gives 30, while every unlisted density gives 35.
	 */
	public int getIconPadding() {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
		case DisplayMetrics.DENSITY_HIGH:
			return 20;
		case DisplayMetrics.DENSITY_XHIGH:
			return 25;
		case DisplayMetrics.DENSITY_XXHIGH:
			return 30;
		default:
			return 35;
		}
	}
}
