/*
 * Static helpers that style the text views of in-app messages and capture a rendered view as a PNG
 * file for sharing. Font, gravity and text-style helpers each work on a single view and keep no
 * state.
 */
package com.quadavan.activity.inappmessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.quadavan.activity.inappmessage.pojos.InAppMessageResponse;
import com.quadavan.activity.tutorials.coachmarks.CoachMarkUtils;
import com.quadavan.inbox.InboxManager;
import com.quadavan.utils.BKUtilLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class InAppViewUtils {

    /**
     * Converts dp to pixels with the display density, then divides by the scaled density to get
     * sp. For example, with density 2 and scaled density 2.4, 10 dp becomes 20 px, then about 8.33
     * sp. A null context falls back to system resources.
     */
    public static float dipToSp(float dp, Context context) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        float px =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (px / resources.getDisplayMetrics().scaledDensity);
    }

    /**
     * styles must be non-null, since switching on a null String throws. left and right use START
     * and END, so they mirror under right-to-left layouts; center and unknown values both centre
     * the text.
     */
    public static void applyGravity(String styles, TextView text) {
        switch (styles){
            case "left":
                text.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case "center":
                text.setGravity(Gravity.CENTER);
                break;
            case "right":
                text.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                text.setGravity(Gravity.CENTER);
        }
    }
    @SuppressLint("ResourceType")
    public static void applyFont(Context context, View textView, String fontName) {
        try {
            if (!TextUtils.isEmpty(fontName)) {
                Typeface face=null;
                try {
                   face = Typeface.createFromAsset(context.getAssets(), fontName);
                }catch (Exception ignored){ }
                if(face == null) {
                    try {
                        face = ResourcesCompat.getFont(context,CoachMarkUtils.getFontResourceId(context,fontName,context.getPackageName()));
                    }catch (Exception ignored){
                    }
                }
                if (textView instanceof TextView) ((TextView)textView).setTypeface(face);
                else if(textView instanceof Button) ((Button)textView).setTypeface(face);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Underline spans the whole text. Bold plus italic gives BOLD_ITALIC, and a single style is
     * applied by the loop. Passing a null family makes the view use the default family with that
     * style, which replaces any font set earlier by applyFont.
     */
    public static void applyTextStyles(ArrayList<String> textStyle, TextView text, String source) {

        if (textStyle.contains("underline")) {
            CharSequence content = text.getText();
            SpannableString content1=null;

            // If the view has no text, source is underlined and shown instead.
            if (content != null && content.length() != 0) {
                content1= new SpannableString(content);
                content1.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            } else {
                // source must be non-null whenever the view has no text.
                content1= new SpannableString(source);
                content1.setSpan(new UnderlineSpan(), 0, source.length(), 0);

            }
            text.setText(content1);
        }

        if ( textStyle.contains("bold") && textStyle.contains("italic") ) {
            text.setTypeface(null, Typeface.BOLD_ITALIC);
        } else if ( textStyle.contains("bold") || textStyle.contains("italic")) {
            for (int i =  0 ;i < textStyle.size();i++){
                switch (textStyle.get(i)){
                    case "bold":
                        text.setTypeface(null, Typeface.BOLD);
                        break;
                    case "italic":
                        text.setTypeface(null, Typeface.ITALIC);
                        break;
                }
            }
        }
    }

    /**
     * Writes iam_image.png in the inbox root directory, deleting any earlier copy. The view is
     * measured unconstrained, and the bitmap is the measured width by the measured height minus
     * bottomHeight, so drawing clips that strip off the bottom. For example, a height of 800 with
     * bottomHeight 120 gives a 680 px bitmap. The height must exceed bottomHeight or createBitmap
     * throws. The path is returned even if writing fails.
     */
    public static String saveViewAsImage(View view, InAppMessageResponse iamObject, int bottomHeight) {
        String imagePath="";
        String directory = InboxManager.getInboxRootDirectory(view.getContext());
        File png = new File(directory, "iam_image.png");
        BKUtilLogger.showErrorLog("bk_test", "PNG Image path: " + png.getAbsolutePath());

        if (png.exists()) {
            png.delete();
        }
        imagePath = png.getAbsolutePath();
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = view.getMeasuredHeight();
        if(iamObject.getData().getLayoutType() == 4)
            height = view.getMeasuredHeight();

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), height-bottomHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws with the view's current layout; this method only measures the view and does not
        // lay it out.
        view.draw(canvas);
        try {
            FileOutputStream mFileOutputStream = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, mFileOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return imagePath;

    }
}
