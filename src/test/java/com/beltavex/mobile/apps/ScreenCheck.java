/*
 * check draws the given root into a bitmap, saves it as a PNG, then walks the visible tree depth
 * first, printing every view and judging those with content. Views that pass the place checks are
 * gathered and compared pairwise by overlaps afterwards. Touch reach is worked out by replaying
 * ViewGroup's hit order in touchTarget, and colour by sampling the saved picture, so both judge
 * the screen as drawn. Faults are printed and returned as strings built on each view's label, and
 * the caller decides what to do with them.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks at a laid-out screen as a user would (run with native graphics): prints each view's size and
 * place, writes a picture to target/screenshots, and lists the controls and texts that are 0 px, off the
 * screen, covered, not reached by a touch, without a word, or drawn in the colour of what lies behind them.
 */
public final class ScreenCheck {
    private ScreenCheck() {
    }

    public static List<String> check(Activity activity, String name) throws Exception {
        return check(activity.getWindow().getDecorView(), name);
    }

    public static List<String> check(View root, String name) throws Exception {
        // Both sides are at least 1 px because a bitmap cannot be 0 px wide or high, so a root
        // that has not been laid out still gives a picture.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and a second check under the same name
        // overwrites the earlier picture.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " " + root.getWidth() + "x" + root.getHeight());
        List<String> faults = new ArrayList<>();
        List<View> shown = new ArrayList<>();
        walk(root, root, picture, faults, shown, 1);
        overlaps(shown, faults);
        for (String fault : faults) {
            System.out.println("   FAULT " + fault);
        }
        return faults;
    }

    private static void walk(View root, View view, Bitmap picture, List<String> faults, List<View> shown, int depth) {
        // A hidden or gone view is skipped together with its whole subtree, which is not walked
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String label = label(view);
        System.out.println(indent(depth) + label + " " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight());
        // Plain containers are only printed and descended into.
        if (hasContent(view)) {
            Rect seen = new Rect();
            // Inside a scrolling parent a view may lie off screen and still be reachable by
            // scrolling, so only the 0 px check applies there.
            boolean inScroller = inScroller(view);
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(label + " is 0 px");
            } else if (!view.getGlobalVisibleRect(seen) || !seen.intersect(0, 0, root.getWidth(), root.getHeight())) {
                if (!inScroller) {
                    faults.add(label + " is off the screen");
                }
            } else if (!inScroller && (seen.width() < view.getWidth() / 2 || seen.height() < view.getHeight() / 2)) {
                faults.add(label + " is mostly off the screen: " + seen.toShortString());
            } else {
                shown.add(view);
                // The tap point is the middle of the visible part, not of the whole view.
                int x = seen.centerX();
                int y = seen.centerY();
                if (view.isClickable()) {
                    View target = touchTarget(root, x, y);
                    // The touch must land on the view or on a view inside it, so a clickable child
                    // of a clickable row still counts as reaching the row.
                    if (target == null || !isWithin(target, view)) {
                        faults.add(label + " is not reached by a touch at " + x + "," + y + " (" + (target == null ? "nothing" : label(target)) + " takes it)");
                    }
                }
                // Edit fields and blank texts get no colour check.
                if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().trim().length() > 0) {
                    colourCheck((TextView) view, seen, picture, faults, label);
                }
            }
            // This sits outside the chain above, so a control is judged for having no word even
            // when it is 0 px or off screen.
            if (view.isClickable() && isWordless(view)) {
                faults.add(label + " is a control without a word or picture");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(root, group.getChildAt(i), picture, faults, shown, depth + 1);
            }
        }
    }

    /** Controls and texts that lie on one another: more than a third of the smaller one is under the other. */
    private static void overlaps(List<View> shown, List<String> faults) {
        // Each pair is visited once because j starts after i, so every overlap is reported one
        // time, with the later view named as lying over the earlier one.
        for (int i = 0; i < shown.size(); i++) {
            Rect a = new Rect();
            shown.get(i).getGlobalVisibleRect(a);
            for (int j = i + 1; j < shown.size(); j++) {
                Rect b = new Rect();
                shown.get(j).getGlobalVisibleRect(b);
                Rect both = new Rect();
                // A view and one of its ancestors always overlap, so nested pairs are skipped, as
                // are pairs whose rectangles do not meet.
                if (isWithin(shown.get(j), shown.get(i)) || isWithin(shown.get(i), shown.get(j)) || !both.setIntersect(a, b)) {
                    continue;
                }
                // Areas are multiplied as long so that large views cannot overflow int.
                long smaller = Math.min((long) a.width() * a.height(), (long) b.width() * b.height());
                // E.g. a 90 x 30 view and a 100 x 60 view meeting in a 40 x 30 strip give 1200 * 3
                // = 3600, which is more than the smaller area of 2700, so it is a fault.
                if ((long) both.width() * both.height() * 3 > smaller) {
                    faults.add(label(shown.get(j)) + " lies over " + label(shown.get(i)));
                }
            }
        }
    }

    private static void colourCheck(TextView text, Rect seen, Bitmap picture, List<String> faults, String label) {
        // There is one bucket per colour, with each channel cut to its top 4 bits: 16 x 16 x 16 =
        // 4096.
        int[] counts = new int[4096];
        for (int y = seen.top; y < seen.bottom && y < picture.getHeight(); y++) {
            for (int x = seen.left; x < seen.right && x < picture.getWidth(); x++) {
                int pixel = picture.getPixel(x, y);
                // E.g. white (255, 255, 255) goes to 15 << 8 | 15 << 4 | 15 = 4095.
                counts[((Color.red(pixel) >> 4) << 8) | ((Color.green(pixel) >> 4) << 4) | (Color.blue(pixel) >> 4)]++;
            }
        }
        // The most frequent bucket is taken as the background; on a tie the lower index stays, as
        // only a strictly larger count replaces it.
        int common = 0;
        for (int i = 1; i < counts.length; i++) {
            if (counts[i] > counts[common]) {
                common = i;
            }
        }
        // The bucket is turned back into the middle of its range, e.g. 4095 becomes (248, 248,
        // 248).
        int behind = Color.rgb(((common >> 8) & 15) * 16 + 8, ((common >> 4) & 15) * 16 + 8, (common & 15) * 16 + 8);
        int given = text.getCurrentTextColor();
        // Blends the text colour over that background by its alpha, so faint text is judged as it
        // is drawn.
        float alpha = Color.alpha(given) / 255f;
        int colour = Color.rgb((int) (Color.red(given) * alpha + Color.red(behind) * (1 - alpha)),
                (int) (Color.green(given) * alpha + Color.green(behind) * (1 - alpha)),
                (int) (Color.blue(given) * alpha + Color.blue(behind) * (1 - alpha)));
        int near = 0;
        // All that matters is whether any pixel is nearer the text colour than the background, so
        // the scan stops after the first row that has one.
        for (int y = seen.top; y < seen.bottom && y < picture.getHeight() && near == 0; y++) {
            for (int x = seen.left; x < seen.right && x < picture.getWidth(); x++) {
                int pixel = picture.getPixel(x, y);
                if (distance(pixel, colour) < distance(pixel, behind)) {
                    near++;
                }
            }
        }
        // distance sums the three channel differences (0 to 765); e.g. black text on the (8, 8, 8)
        // bucket gives 24, which counts as the same colour.
        if (distance(behind, colour) < 60) {
            faults.add(label + " has its text in the colour of what lies behind it");
        } else if (near == 0) {
            faults.add(label + " shows none of its text (covered)");
        }
    }

    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    /** Which view a tap at (x, y) of the window goes to, the way ViewGroup hands on a touch. */
    private static View touchTarget(View view, int x, int y) {
        // Hidden views and their children never take a touch.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Bounds are half-open: the right and bottom edges belong to whatever lies next.
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, as later children draw on top and are offered
            // the touch first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View target = touchTarget(group.getChildAt(i), x, y);
                if (target != null) {
                    return target;
                }
            }
        }
        // A leaf that takes no clicks returns null so that its parent is considered;
        // long-clickable views count as well.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean isWithin(View view, View ancestor) {
        // Climbs through the parents until one is not a View, which ends the walk above the
        // window's root view.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static boolean inScroller(View view) {
        // Starts at the parent, so a scroller is not counted as being inside itself.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (isScroller((View) p)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isScroller(View view) {
        return view instanceof ScrollView || view instanceof NestedScrollView || view instanceof HorizontalScrollView
                || view instanceof AbsListView || view instanceof RecyclerView || view instanceof ViewPager;
    }

    private static boolean hasContent(View view) {
        // A control counts even with no text, which is what lets isWordless catch it.
        if (view.isClickable() || view instanceof EditText) {
            return true;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim().length() > 0;
        }
        return view instanceof ImageView && ((ImageView) view).getDrawable() != null;
    }

    private static boolean isWordless(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Only the left and top compound drawables are looked at (indexes 0 and 1).
            return text.getText().length() == 0 && text.getHint() == null && view.getBackground() == null
                    && text.getCompoundDrawables()[0] == null && text.getCompoundDrawables()[1] == null;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() == null && view.getBackground() == null;
        }
        // Scrolling containers are never called wordless; other clickable groups are when nothing
        // inside them shows.
        return view instanceof ViewGroup && !isScroller(view) && !showsSomething(view);
    }

    /** Whether a word, a picture or (below the control itself) a plain shape shows inside the view. */
    private static boolean showsSomething(View view) {
        // Hidden or 0 px children do not count as showing anything.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null
                || !(view instanceof ViewGroup) && view.getBackground() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsSomething(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String label(View view) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids that have no resource name, e.g. ids set in
                // code, and the hex id is used instead.
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException unnamed) {
                id = "#" + Integer.toHexString(view.getId());
            }
        }
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? " \"" + ((TextView) view).getText().toString().replace('\n', ' ') + "\"" : "";
        // The text part includes its leading space and quote, so a long text keeps 37 of its own
        // characters before the closing ...".
        if (text.length() > 40) {
            text = text.substring(0, 39) + "...\"";
        }
        return view.getClass().getSimpleName() + id + text;
    }

    private static String indent(int depth) {
        // Depth is capped at 20 levels, which gives at most 43 spaces.
        return "   " + "  ".repeat(Math.min(depth, 20));
    }
}
