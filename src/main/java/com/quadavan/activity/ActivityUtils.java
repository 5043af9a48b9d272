/*
 * Helpers that turn a ContentValues row into an ActivityData, convert between pixels and dp, size
 * views and ad dialogs from the default display's metrics, and open the phone dialer for a contact
 * string. The sizing methods build on one another: getAdDialogSize caps a percent of the screen
 * with a dp limit, which it converts through dpToPx and picks by isLargeScreen. Nothing is shared
 * between calls; every result comes from the arguments and the Context.
 */
package com.quadavan.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.WindowManager;

import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activitymanager.pojo.ActivityData;
import com.quadavan.utils.BKUtilLogger;

public class ActivityUtils {
 
    /**
     * Columns are read by fixed keys and mapped as written, for example CampaignID to the activity
     * name and journeyId to the image URL. The four keys read with get().toString() must be
     * present, or a NullPointerException is thrown. ActType must hold an integer string, or
     * parseInt throws NumberFormatException. The getAs* reads return null for an absent key.
     */
    public static ActivityData parseActivity(ContentValues activityContentValues) {
        ActivityData activityData = new ActivityData();
        activityData.setActivityId(activityContentValues.get("ActID").toString());
        activityData.setActivityName(activityContentValues.get("CampaignID").toString());
        activityData.setDetailsJson(activityContentValues.get("ActivityData").toString());
        activityData.setThumbUrl(activityContentValues.getAsString("MessageID"));
        activityData.setDescription(activityContentValues.getAsString("JeID"));
        activityData.setExtraData(activityContentValues.getAsString("ruleId"));
        activityData.setActivityType(BKActivityTypes.parse(Integer.parseInt(activityContentValues.get("ActType").toString())));
        activityData.setActivityState(activityContentValues.getAsInteger("allUsers"));
        activityData.setImageUrl(activityContentValues.getAsString("journeyId"));
        activityData.setActivityLabel(activityContentValues.getAsString("ActTag"));
        return activityData;
    }



    /**
     * convert pixels to density independent pixels
     *
     * @param pixels  pixels
     * @param context Context
     * @return density independent pixels
     */
    public static float pxToDp(float pixels, Context context) {
        // Divides by densityDpi / 160, the ratio of the screen density to the baseline density.
        // For example, at 480 dpi the ratio is 3, so 30 px becomes 10 dp.
        return pixels / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Both large and xlarge layouts pass, because the masked size is compared with >= against the
     * large constant.
     */
    public static boolean isLargeScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Read screensize only (without orientation)
        int screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        return (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * convert density independent pixels to pixels
     *
     * @param pixels  density independent pixels
     * @param context Context
     * @return pixels
     */
    public static float dpToPx(float pixels, Context context) {
        // Multiplies by the same densityDpi / 160 ratio that pxToDp divides by. For example, 288
        // dp at 480 dpi gives 864 px.
        return pixels * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * A size of 0 means 80 percent of the screen. On a 1080 px wide screen, size 50 gives 540 and
     * size 0 gives 864. If there is no window manager, the metrics keep their zero defaults and
     * the result is 0.
     */
    public static int getScreenPercentSize(boolean isWidth, int size, Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        if (isWidth) {
            // The multiplication happens before the integer division, so the percent is not
            // truncated to 0 first.
            return size != 0 ? (dm.widthPixels * size) / 100 : (int) (dm.widthPixels * .8);
        } else {
            return size != 0 ? (dm.heightPixels * size) / 100 : (int) (dm.heightPixels * .8);
        }
    }

    /**
     * For width, the screen percent is capped at 400 dp on large screens and 288 dp otherwise. For
     * example, a 1080 px wide screen at 480 dpi with size 90 gives 972 px, which is capped to 864
     * px. For height, the size argument is not used.
     */
    public static int getAdDialogSize(boolean isWidth, int size, Context context, int adType) {
        int mSizeInPx = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        if (isWidth) {
            float maxVal = dpToPx(isLargeScreen(context) ? 400 : 288, context);
            mSizeInPx = size == 0 ? (int) (dm.widthPixels * .8) : (dm.widthPixels * size) / 100;

            return mSizeInPx > maxVal ? (int) maxVal : mSizeInPx;
        }
        // the height depends on the ad type only, not on the given size
        float maxVal;
        // Ad types 5, 6 and 10 keep this 50 percent and get only their own cap.
        int heightPercent = 50;
        switch (adType) {
            // Types 2, 3 and 9 use 55 percent of the height, capped at 450 dp on large screens and
            // 370 dp otherwise.
            case 2:
            case 3:
                maxVal = dpToPx(isLargeScreen(context) ? 450 : 370, context);
                heightPercent = 55;
                break;
            case 5:
                maxVal = dpToPx(isLargeScreen(context) ? 350 : 290, context);
                break;
            case 6:
                maxVal = dpToPx(isLargeScreen(context) ? 300 : 260, context);
                break;
            case 9:
                maxVal = dpToPx(isLargeScreen(context) ? 450 : 370, context);
                heightPercent = 55;
                break;
            case 10:
                maxVal = dpToPx(isLargeScreen(context) ? 300 : 260, context);
                break;
            // Every other type uses 60 percent, capped at 450 dp or 400 dp.
            default:
                maxVal = dpToPx(isLargeScreen(context) ? 450 : 400, context);
                heightPercent = 60;
                break;
        }
        // For example, type 5 on a screen 1920 px tall at 480 dpi that is not large gives 960 px,
        // which is capped to 290 × 3 = 870 px.
        mSizeInPx = heightPercent == 0 ? (int) (dm.heightPixels * .8) : (dm.heightPixels * heightPercent) / 100;
        return mSizeInPx > maxVal ? (int) maxVal : mSizeInPx;
    }

    /**
     * @param isWidth true gives width else height
     * @param context Context
     * @return width in pixels or height in pixels based on isWidth
     */
    public static int getScreenSize(boolean isWidth, Context context) {
        // Returns 0 for either dimension when the window manager is unavailable, because the
        // metrics stay at their defaults.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        if (isWidth) {
            return dm.widthPixels;
        } else {
            return dm.heightPixels;
        }
    }

  

    /**
    *
    * @param target contact to call (number)
    * @return true if a phone number is passed
    */
    private static boolean isValidPhone(String target) {
       // matches() requires the whole string to fit the phone pattern, not just part of it.
       return Patterns.PHONE.matcher(target).matches();
   }

   /**
    *
    * @param redirection contact phone number string
    * @param context Context
    * @return true if dial successful
    */
    public static boolean dialPhoneNumber(String redirection, Context context) {
       if (TextUtils.isEmpty(redirection)) {
           BKUtilLogger.showErrorLog("bk", "Invalid contact specified in redirection, should not be empty");
           return false;
       }
       redirection = redirection.trim();
       try {
           // \s also removes inner whitespace, so "12 34" becomes "1234" before validation.
           redirection = redirection.replaceAll("\\s", "");
       } catch (Exception e) {
           //ignore
       }
       if (redirection.contains("tel://")) {
           redirection = redirection.substring(6);
       }
       if (!isValidPhone(redirection)) {
           BKUtilLogger.showErrorLog("bk", "Invalid contact specified in redirection, unable to call:" + redirection);
           return false;
       }
       // Devices without the telephony feature get no intent and return false.
       if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
           try {
               // The scheme stripped earlier is added back here to build the dial URI.
               Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + redirection));
               // The new-task flag lets startActivity work when the context is not an Activity.
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               context.startActivity(intent);
               return true;
           } catch (ActivityNotFoundException e) {
               BKUtilLogger.showErrorLog("bk", "Activity not found to call:" + redirection, e);
               return false;
           }
       } else {
           BKUtilLogger.showErrorLog("bk", "system feature telephony manager not available, unable to call:" + redirection);
           return false;
       }

    }
  }
