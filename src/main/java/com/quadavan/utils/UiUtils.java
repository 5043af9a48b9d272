/*
 * UI helpers shared across the library: shape drawables and a bitmap swatch, HTML to styled text
 * conversion, placeholder substitution and other string formatting, Glide image loading into
 * ImageViews, and mapping numeric strings to BKActivityTypes. isStorageAppMemoryEnabled reads its
 * flag through PreferenceStore, and TextViewUtils.setHtmlText relies on htmlToSpannable.
 */
package com.quadavan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.StateSet;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.quadavan.R;
import com.quadavan.activitymanager.BKActivityTypes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class UiUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Radius 8 and stroke width 1 are raw pixels, not dp, so they look smaller on dense screens;
     * the stroke color is ignored when isStrokeEnable is false.
     */
    public static Drawable createRoundedDrawable(int color, int roundFramStrokeColor, boolean isStrokeEnable) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(8);
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        if (isStrokeEnable)
            shape.setStroke(1, roundFramStrokeColor);


        // A state list with only the wildcard entry shows the same shape in every view state,
        // pressed, focused and so on.
        StateListDrawable state = new StateListDrawable();
        state.addState(StateSet.WILD_CARD, shape);

        return state;
    }

    /**
     * Builds the same filled, optionally stroked rectangle as createRoundedDrawable but with
     * square corners, since no radius is set.
     */
    public static Drawable createRoundedDrawableForType(int color, int roundFramStrokeColor, boolean isStrokeEnable, BKActivityTypes activityTypes) {

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);

        if (isStrokeEnable)
            shape.setStroke(1, roundFramStrokeColor);


        StateListDrawable state = new StateListDrawable();
        state.addState(StateSet.WILD_CARD, shape);

        return state;
    }

    /**
     * Oval version of the shape; it fills whatever bounds the view gives it, so unequal width and
     * height draw an ellipse.
     */
    public static Drawable createOvalDrawable(int color, int roundFramStrokeColor, boolean isStrokeEnable) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        if (isStrokeEnable)
            shape.setStroke(1, roundFramStrokeColor);


        StateListDrawable state = new StateListDrawable();
        state.addState(StateSet.WILD_CARD, shape);

        return state;
    }

    public static Bitmap createColorSwatch(int baseColor, Context context) {
        try {
            float[] colors = new float[3];
            int opacity = Color.alpha(baseColor);

            Color.colorToHSV(baseColor, colors);
            colors[2] -= 0.1;
            Color.HSVToColor(opacity, colors);
            colors[2] += 0.3;
            Color.HSVToColor(opacity, colors);

            GradientDrawable swatchDrawable = new GradientDrawable();
            swatchDrawable.setShape(GradientDrawable.OVAL);
            swatchDrawable.setColor(baseColor);

            StateListDrawable state = new StateListDrawable();
            state.addState(StateSet.WILD_CARD, swatchDrawable);

            // 8 dp converted to pixels: at density 2.0 the swatch bitmap is 16 by 16.
            float swatchSize = 8 * context.getResources().getDisplayMetrics().density;
            Bitmap bitmap = Bitmap.createBitmap(Math.round(swatchSize), Math.round(swatchSize), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            state.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            // The oval is drawn filling the whole bitmap in baseColor; any failure is printed and
            // null is returned.
            state.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SpannableStringBuilder htmlToSpannable(String htmlContent) {

        // Compact mode separates block elements with single newlines; the null image getter and
        // tag handler leave images and unknown tags without custom handling.
        CharSequence ssb = HtmlCompat.fromHtml(htmlContent, HtmlCompat.FROM_HTML_MODE_COMPACT, null, null);

        SpannableStringBuilder builder = new SpannableStringBuilder(ssb);
        int colorDefault = Color.parseColor("black");
        ForegroundColorSpan initialSpan = new ForegroundColorSpan(colorDefault);
        // The color spans are collected before the default span is added, so the loop below never
        // touches the black one.
        ForegroundColorSpan[] spans = builder.getSpans(0, builder.length(), ForegroundColorSpan.class);
        // Black becomes the default color of the whole text; the flag extends it over text
        // inserted at its start.
        builder.setSpan(initialSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        for (int index = spans.length - 1; index >= 0; index--) {
            ForegroundColorSpan span = spans[index];
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            int color = span.getForegroundColor();

            // Removing and re-adding each HTML color span puts it after the black span in the
            // builder's order, so its color is applied last and wins on its range; start, end and
            // flags are kept.
            builder.removeSpan(span);

            ForegroundColorSpan changeColorSpan = new ForegroundColorSpan(color);
            builder.setSpan(changeColorSpan, start, end, flags);
        }
        // Every StyleSpan, italic ones included, is replaced by bold.
        StyleSpan[] strongSpans = builder.getSpans(0, builder.length(), StyleSpan.class);
        for (int i = strongSpans.length - 1; i >= 0; i--) {
            StyleSpan span = strongSpans[i];
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            builder.removeSpan(span);
            // The TypefaceSpan constructor that takes a Typeface exists only from API 28, so older
            // versions get a plain bold StyleSpan instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface boldTypeface = Typeface.create("", Typeface.BOLD);
                TypefaceSpan typefaceSpan = new TypefaceSpan(boldTypeface);
                builder.setSpan(typefaceSpan, start, end, flags);
            } else
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
        }

        return builder;
    }

    public static String replacePlaceholders(String text, Map<String, Object> placeholders) {
        if (text == null || text.length() == 0) {
            return "";
        }
        if (placeholders != null) {
            // Keys are applied in the map's iteration order, e.g. "Score @pts" with {@pts: 12}
            // gives "Score 12"; a key such as "name" without @ is left in the text.
            for (String key : placeholders.keySet()) {
                // Only keys starting with "@" are replaced, as literal text; a null value
                // throws.
                if (key.startsWith("@") && text.contains(key)) {
                    Object val = placeholders.get(key);
                    text = text.replace(key, val.toString());
                }
            }
        }
        return text;
    }

    public static int getButtonHeight(Context context, boolean isContentFlow) {
        int buttonMinHeight;
        if (isContentFlow) {
            // getDimension returns pixels as a float; the cast drops the fraction, e.g. 47.5
            // becomes 47.
            buttonMinHeight = (int) context.getResources().getDimension(R.dimen.bk_action_flow_button_height);
        } else
            buttonMinHeight = (int) context.getResources().getDimension(R.dimen.bk_action_button_height);
        return buttonMinHeight;
    }


    public static boolean isStorageAppMemoryEnabled(Context context) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        // Treated as enabled until a false value is stored under this key.
        return preferenceStore.getBoolean("bkStorageAppMemory", true);
    }

    public static String formatRelativeTime(long timeInMillis) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            Date currentLocalTime = Calendar.getInstance().getTime();
            sdf.format(currentLocalTime);

            Date date = new Date(timeInMillis);
            sdf.format(date);

            long timeInMillis1 = date.getTime();
            // Measured against the current time with minute resolution, so a time five minutes in
            // the past reads like "5 minutes ago".
            return (String) DateUtils.getRelativeTimeSpanString(
                    timeInMillis1, Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS
            );

        } catch (Exception err) {
            err.printStackTrace();
            // Any exception falls back to the fixed text "just now".
            return "just now";
        }
    }

    public static List<String> splitWords(String message) {
        List<String> words = new ArrayList<>();
        // The default delimiters are space, tab, newline, carriage return and form feed, and runs
        // of them yield no empty tokens: "a", two spaces, "b", a tab, "c" gives [a, b, c].
        StringTokenizer st = new StringTokenizer(message);
        while (st.hasMoreElements()) {
            String token = st.nextToken();
            words.add(token);
        }
        return words;
    }

    public static int[] toIntArray(List<Integer> integerList) {
        int[] ints = null;
        // Null and empty lists both give a zero-length array, never null; a null element would
        // fail when unboxed.
        if (integerList == null || integerList.size() == 0) {
            ints = new int[0];
        } else {
            ints = new int[integerList.size()];
            for (int i = 0; i < integerList.size(); i++) {
                ints[i] = integerList.get(i);
            }
        }
        return ints;
    }

    public static String getStringValue(Map<String, Object> jsonParams, String key) {
        String value = null;
        if (jsonParams != null) {
            // Returns null for a null map, a missing key or a null value; anything else goes
            // through toString, so Integer 5 gives "5".
            Object objValue = jsonParams.get(key);
            if (objValue != null) {
                value = objValue.toString();
            }
        }

        return value;
    }

    public static void loadImage(final Context context, int resId,
                                 final ImageView imageView, boolean circularCrop) {
        // Glide loads the drawable resource asynchronously into the view; circle crop is applied
        // only when requested.
        if (circularCrop)
            Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
        else
            Glide.with(context).load(resId).into(imageView);
    }

    public static BKActivityTypes parseActivityType(String activityType) {
        // The string is the enum's ordinal: "0" selects the first declared constant; non-numeric
        // text throws NumberFormatException, and an out-of-range number throws
        // ArrayIndexOutOfBoundsException.
        int activityTypeIndex = Integer.parseInt(activityType);
        BKActivityTypes bkActivityTypes = BKActivityTypes.values()[activityTypeIndex];
        switch (bkActivityTypes) {
            case ACTIVITY_ANY:
                return BKActivityTypes.ACTIVITY_ANY;
            case ACTIVITY_SURVEY:
                return BKActivityTypes.ACTIVITY_SURVEY;
            case ACTIVITY_RATINGS:
                return BKActivityTypes.ACTIVITY_RATINGS;
            case ACTIVITY_BANNER_AD:
                return BKActivityTypes.ACTIVITY_BANNER_AD;
            case ACTIVITY_FULLSCREEN_AD:
                return BKActivityTypes.ACTIVITY_FULLSCREEN_AD;
            case ACTIVITY_CUSTOM_AD:
                return BKActivityTypes.ACTIVITY_CUSTOM_AD;
            case ACTIVITY_OPINION_POLL:
                return BKActivityTypes.ACTIVITY_OPINION_POLL;
            case ACTIVITY_TUTORIAL:
                return BKActivityTypes.ACTIVITY_TUTORIAL;
            case ACTIVITY_IN_APP_MESSAGE:
                return BKActivityTypes.ACTIVITY_IN_APP_MESSAGE;
            case ACTIVITY_BADGES:
                return BKActivityTypes.ACTIVITY_BADGES;
            case ACTIVITY_SCREEN_TIPS:
                return BKActivityTypes.ACTIVITY_SCREEN_TIPS;
            case ACTIVITY_TRIVIA:
                return BKActivityTypes.ACTIVITY_TRIVIA;
            case ACTIVITY_WEB_COMPONENT:
                return BKActivityTypes.ACTIVITY_WEB_COMPONENT;
            case ACTIVITY_MINI_GAMES:
                return BKActivityTypes.ACTIVITY_MINI_GAMES;
            // Constants not listed above map to ACTIVITY_ANY instead of themselves.
            default:
                return BKActivityTypes.ACTIVITY_ANY;
        }
    }

    /**
     * Mirrors the text-first overload with its arguments in the other order, including its rules
     * for @ keys and null values.
     */
    public static String replacePlaceholders(Map<String, Object> placeholders, String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        if (placeholders != null) {
            for (String key : placeholders.keySet()) {
                if (key.startsWith("@") && text.contains(key)) {
                    Object val = placeholders.get(key);
                    text = text.replace(key, val.toString());
                }
            }
        }
        return text;
    }

    public static String concat(String s, String s2) {
        // Java string concatenation turns a null argument into "null", e.g. concat(null, "x")
        // gives "nullx".
        return s + s2;
    }

    public static String joinWithCommas(List<String> items) {
        if (items == null || items.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // A comma goes after every item but the last, with no spaces: [a, b, c] gives "a,b,c";
        // null items appear as "null".
        for (int i = 0; i < items.size(); i++) {
            if (i == items.size() - 1) {
                sb.append(items.get(i));
            } else {
                sb.append(items.get(i))
                        .append(",");
            }
        }
        return sb.toString();
    }

    public static boolean isAdType(BKActivityTypes activityType){
        // Only banner and custom ads count; the fullscreen ad type returns false.
        return activityType == BKActivityTypes.ACTIVITY_BANNER_AD ||
                activityType == BKActivityTypes.ACTIVITY_CUSTOM_AD;
    }

    public static void loadImageUri(Context context, String imgUri, ImageView imageView, boolean circularCrop) {
        if(circularCrop){
            // imgUri is turned into a Uri with Uri.parse before Glide loads it; otherwise the crop
            // choice works as in loadImage.
            Glide.with(context)
                    .load(Uri.parse(imgUri))
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        }else{
            Glide.with(context)
                    .load(Uri.parse(imgUri))
                    .into(imageView);
        }
    }
}
