/*
 * Applies styling supplied as names and JSON to Android views. Drawables are looked up by resource
 * name in the app's own package. JSON style objects set color, text, font and background on a
 * TextView. A failed lookup resolves to resource id 0, and styling errors are caught rather than
 * passed to the caller.
 */
package com.quadavan.activity.visualinbox.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class InboxViewUtils {

    public static void setImageFromName(Context context,String image,View view){
        if(!TextUtils.isEmpty(image)){
            // getIdentifier returns 0 for an unknown name, and the > 0 check then leaves the view
            // untouched.
            int resourceId = getDrawableResourceId(context, image);
            if(resourceId > 0){
                // ImageButton is a subclass of ImageView, so it is tested first. A LinearLayout
                // gets the drawable as its background, and any other view type is ignored.
                if(view instanceof ImageButton){
                    ((ImageButton)view).setImageResource(resourceId);
                }else if(view instanceof ImageView){
                    ((ImageView)view).setImageResource(resourceId);
                }else if(view instanceof LinearLayout){
                    ((LinearLayout)view).setBackgroundResource(resourceId);
                }
            }
        }
    }



    /**
     * A color that fails to parse is skipped on its own; the text, font and background steps still
     * run, and other errors in the outer try are swallowed.
     */
    public static void applyTextStyle(TextView view, JSONObject style,Context context){
        try {
            try{view.setTextColor(Color.parseColor(style.optString("color")));}catch (Exception e){}
            try{view.setText(style.optString("text"));}catch (Exception e){}

            // getJSONObject throws when "font" is absent. That jumps to the outer catch, so the
            // background color below is not applied either.
            JSONObject font = style.getJSONObject("font");
            if(font!=null){
                try{
                // The font's "style" string is used as a path inside the app's assets.
                Typeface tf = Typeface.createFromAsset(context.getAssets(), font.optString("style"));
                if(tf!=null)
                view.setTypeface(tf);
                }catch (Exception e){

                }
            }

            // A missing or malformed bgColor makes parseColor throw; the outer catch swallows it
            // after the other steps have run.
            view.setBackgroundColor(Color.parseColor(style.optString("bgColor")));
        }catch (Exception e){

        }
    }

    public static void applyBackgroundImage(TextView view, JSONObject style,Context context){
        // An unknown image name yields id 0, and setBackgroundResource(0) removes any existing
        // background.
        view.setBackgroundResource(getDrawableResourceId(context , style.optString("image")));
    }

    private static int getDrawableResourceId(Context context, String value) {
        int resourceId  = 0 ;
        try {
            // The resource type is fixed to "drawable" and the package to this app's, so only
            // drawables bundled with the app resolve.
            resourceId = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceId;
    }

}
