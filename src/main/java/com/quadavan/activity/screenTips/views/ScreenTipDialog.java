/*
 * Shows a single screen tip as a translucent full-window dialog and records its closing in the
 * stored activity data. A caller builds the dialog, then supplies the content view, alpha,
 * background, animations and exit mode through chained setters before calling show. show places
 * the tip vertically on the first layout pass and plays the collected show animators. A tap, an
 * outside touch or the timer runs dismiss, which queries the activity row and lets dbCallback mark
 * the tip taken, both in the stored JSON and in the request's ScreenTip list. When every tip in
 * the group is taken, the activity's repeated status is updated, and if the repeat count allows,
 * all isTaken flags are reset to 0.
 */
package com.quadavan.activity.screenTips.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.screenTips.ScreenTipsEvents;
import com.quadavan.activity.screenTips.pojos.ScreenTip;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.core.util.JsonUtils;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.InboxDatabaseOperations;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenTipDialog {
    private RelativeLayout outerLayout, innerLayout;
    private LinearLayout tipLayout;
    private AnimatorSet showAnimator,dismissAnimator;
    private List<Animator> showAnimators,dismissAnimators;
    private Dialog dialog;
    private View contentView;
    private boolean dismissOnTouch;
    /**
     * Compared with half the screen height to choose between the two sets of jelly keyframes.
     */
    private int tipPosition;
    /**
     * Stored on a 0 to 255 scale by setAlpha and read by setBackgroundColorWithAlpha, so setAlpha
     * must be called first.
     */
    private double alpha;
    /**
     * Percent of the screen height, measured up from the bottom, at which show places the top of
     * the tip; 0 bottom-aligns the tip.
     */
    private int changePositionMode;
    /**
     * Set by both animation setters just before addAnimation reads it, so each call's own scale
     * type governs the animator it adds.
     */
    private String animationType="";
    private Context context;
    private SurveyListener survey =null;
    private InboxDatabaseOperations dbOperations =null;
    private ActivityDetails request =null;
    /**
     * Id of the tip this dialog shows, set by setAutoDismiss and used by dbCallback to mark that
     * tip taken.
     */
    private String closingTipId = "";
    /**
     * Both are set only in exit mode 1; dismiss removes the pending runnable so a tap before the
     * timeout does not trigger a second dismiss.
     */
    private Handler autoDismissHandler;
    private Runnable autoDismissRunnable;
    /*****
     * data is fetched from db, decided to show or not decided to show from the screentips json, marking screentip json with isTaken flag
     * and again updates in db
     */

    final RowHandler dbCallback = new RowHandler() {

        // Request ids tie each query to its step: 21111 is the row read started by dismiss, 22111
        // the write-back of activity data, which is only logged, and 22211 the re-read after the
        // repeated status is updated.
        @Override
        public void handleRows(ArrayList<ContentValues> rows, byte bAckStatus, int iRequestId) {
            switch (iRequestId) {
                case 21111:
                    if (rows != null) {
                        for (ContentValues contentValues : rows) {
                            String activityData =
                                    contentValues.getAsString("ActivityData");
                            JSONObject activityDataObj = JsonUtils.parseJsonObject(activityData);
                            BKUtilLogger.showDebugLog("bk_test", "ScreenTip Act data:" + activityDataObj);
                            // Sets isTaken to 1 on the JSON tip whose tipId equals closingTipId;
                            // the object is changed in place, so the toString below writes the
                            // marked data.
                            markTipTaken(closingTipId, activityDataObj);
                            BKUtilLogger.showDebugLog("bk_test", "ScreenTip Act updated data:" + activityDataObj);
                            /****
                             * Update the json with isTaken flag
                             */
                            String appUid = QuadaVanState.getInstance().appUid;

                            dbOperations.updateActivityData(request.getCampaignId(), request.getActivityId(), activityDataObj.toString(), appUid,
                                    22111, dbCallback);
                            // The in-memory ScreenTip objects are updated too, because the
                            // all-shown check below reads them, not the stored JSON.
                            ArrayList<ScreenTip> screenTips = request.getScreenTips().getScreenTips();
                            for (ScreenTip screenTip:screenTips) {
                                if(closingTipId.equals(screenTip.getTipId())){
                                    screenTip.setTaken(1);
                                    break;
                                }
                            }
                            // ANDs every tip's taken flag; for example flags 1,1,0 give false and
                            // 1,1,1 give true, and an empty list also gives true.
                            boolean isAllShown = true;
                            for (ScreenTip screenTip:screenTips) {
                                isAllShown &= screenTip.getTaken() == 1;
                            }
                            if(isAllShown) {
                                final String appUid1 = QuadaVanState.getInstance().appUid;
                                final String campId =  request.getCampaignId();
                                final String actId =  request.getActivityId();
                                final String actLabel =  request.getActivityLabel();
                                ActivityDbManager activityDbManager = new ActivityDbManager(context);
                                // The 22211 re-read starts only inside the status callback, so it
                                // runs once updateRepeatedActivityStatus reports back.
                                activityDbManager.updateRepeatedActivityStatus(campId,actId, false,
                                        new ActivityDbManager.StatusCallback() {
                                            @Override
                                            public void onStatusUpdated(String campaignId,
                                                                        String activityId) {
                                                dbOperations.getActivityByIds(campId, actId, appUid1,actLabel,
                                                        22211, dbCallback);

                                            }
                                        });
                                // Logged once for each row that completes the group, with the
                                // request's priority.
                                ScreenTipsEvents.logResponded(actId, campId,request.getPriority(),request);
                            }
                        }
                    }
                    break;
                case 22111:
                    BKUtilLogger.showDebugLog("bk_test", "ScreenTip Act updated data response:" + bAckStatus);
                    break;
                case 22211:
                    for (ContentValues contentValues : rows) {
                        int repeatCount = contentValues.getAsInteger("RepeatCount");
                        // A RepeatCount above 0, or exactly -1, triggers a reset of every tip to
                        // not taken; 0 and other negative values leave the stored flags unchanged.
                        if((repeatCount > 0) || (repeatCount == -1) ) {
                            String activityData = contentValues.getAsString("ActivityData");
                            JSONObject activityDataObj = JsonUtils.parseJsonObject(activityData);
                            BKUtilLogger.showDebugLog("bk_test", "Stip activity data:" + activityDataObj);
                            resetTakenFlags(activityDataObj);
                            BKUtilLogger.showDebugLog("bk_test", "Stip updated data:" + activityDataObj);

                            /****
                             * Update the json with isTaken flag
                             */
                            String activeData = activityDataObj != null ? activityDataObj.toString() : "";
                            String appUid = QuadaVanState.getInstance().appUid;

                            // When activity data failed to parse, an empty string is written as
                            // the activity data.
                            dbOperations.updateActivityData(request.getCampaignId(), request.getActivityId(), activeData, appUid,
                                    22111, dbCallback);
                        }
                    }
                default:
                    break;
            }
        }

        // Puts isTaken 0 on every element of the screentips array in place; a missing array or a
        // non-object element throws, is logged, and leaves only the earlier elements reset.
        private void resetTakenFlags(JSONObject activityDataObj) {
             try{
                 JSONArray screenTips = activityDataObj.getJSONArray("screentips");
                 if(screenTips != null ) {
                     for (int i = 0; i < screenTips.length(); i++) {
                         JSONObject screenTipObj = screenTips.getJSONObject(i);
                         screenTipObj.put("isTaken", 0);
                         screenTips.put(i,screenTipObj);
                     }
                 }

             }catch (JSONException jsonException){
                 BKUtilLogger.showErrorLog("bk_test", "Exception", jsonException);
             }
        }
    };

    /**
     * Creates a screen tip dialog. The tip view is wrapped in an inner relative layout.
     */
    public ScreenTipDialog(Context context, SurveyListener survey, ActivityDetails request) {
        this.survey = survey;
        dbOperations = new InboxDatabaseOperations(context);
        this.request = request;
        // initDialog sets the context field that the layout and the fullscreen check read; the
        // context must be an Activity, because isFullScreen casts it.
        initDialog(context);
    }

    private int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private void initPosition() {
        setPosition(new int[]{tipPosition, tipPosition});

        setBackgroundColor(Color.TRANSPARENT);
        setWrapContent(true);

    }

    private void playShowAnimation() {
        if (showAnimator != null) {
            if (showAnimators != null && showAnimators.size() > 0) {

                        showAnimator.playTogether(showAnimators);
                        showAnimator.start();

            }
        }
    }

    private void centerTipHorizontally() {
        int mTipWidth = tipLayout.getWidth();
        int mScreenWidth = getScreenWidth();
        int translateLength = mScreenWidth - tipLayout.getWidth();
        // Equals half the free width, rounded up; for example screen 1080 and tip 600 give
        // translateLength 480 and leftOffset 480 - 240 = 240, which centers the tip.
        int leftOffset = translateLength - (mScreenWidth - mTipWidth) / 2;
        tipLayout.setX(leftOffset);
    }

    /**
     * Enable touching outside of the dialog to dismiss
     */
    public ScreenTipDialog setDismissOnTouch(boolean enable) {
        dismissOnTouch = enable;
        if (dismissOnTouch) {
            // outsideTouchListener returns false, so it dismisses without consuming the touch.
            outerLayout.setOnTouchListener(outsideTouchListener);
        } else {
            outerLayout.setOnTouchListener(null);
        }
        return this;
    }

    public boolean isFullScreen() {
        // A non-Activity context throws ClassCastException here; the result tests the
        // FLAG_FULLSCREEN bit of the window attributes.
        return (((Activity)context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public void dismiss() {
        BKUtilLogger.showInfoLog("bk_test","Dialog dismiss");
        if (autoDismissHandler != null) {
            autoDismissHandler.removeCallbacks(autoDismissRunnable);
        }
        String appUid = QuadaVanState.getInstance().appUid;
        String campaignId =  request.getCampaignId();
        String activityId =  request.getActivityId();
        String actLabel =  request.getActivityLabel();
        // Starts the 21111 read whose callback marks closingTipId taken; that database work runs
        // on after the dialog is gone.
        dbOperations.getActivityByIds(campaignId, activityId,appUid,actLabel,
                21111,dbCallback);
        survey.onSurveyShown();
        dialog.dismiss();
    }

    public ScreenTipDialog show() {
        if (null != dialog) {
            // Without content nothing is shown, but the listener's onSurveyShown is still called.
            if(contentView==null){
                BKUtilLogger.showErrorLog("bk_test","ContentView null",new RuntimeException());
                survey.onSurveyShown();
            }else {
                // On a repeated show, tipLayout still holds the old content; clearing both layouts
                // and re-adding tipLayout leaves it holding only the new content view.
                if (tipLayout.getChildCount() > 0) {
                    innerLayout.removeAllViews();
                    tipLayout.removeAllViews();
                    innerLayout.addView(tipLayout);
                }
                tipLayout.addView(contentView);
                ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        int tipHeight = tipLayout.getMeasuredHeight();
                        // Places the tip top as a percent of screen height from the bottom; for
                        // example height 1800 and mode 30 give 1800 - 540 = 1260, leaving 540 px
                        // below.
                        int top = getScreenHeight() - (getScreenHeight() * changePositionMode / 100);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                            // On soft-key devices, a tip taller than the space below is moved up
                            // to twice its height plus 20 px from the bottom, and mode 0 aligns it
                            // to the bottom; for example a 600 px tip with 540 px free gives 1800
                            // - 1200 - 20 = 580.
                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || !ViewConfiguration.get(context).hasPermanentMenuKey()){
                                if (changePositionMode  != 0) {
                                    if ((getScreenHeight() - top) < tipHeight) {
                                        top = getScreenHeight() - (tipHeight * 2) - 20;
                                    }
                                } else {
                                    top = getScreenHeight() - tipHeight;
                                }
                            }else{
                                /***
                                 * Devices with a permanent menu key (no soft keys)
                                 */
                                if ((getScreenHeight() - top) < tipHeight) {
                                    // On menu-key devices, a tip taller than the space below is
                                    // bottom-aligned, with no extra gap.
                                    top = getScreenHeight() - tipHeight;
                                }

                            }

                        }else{
                            // Before Honeycomb the same bottom-align rule applies as on menu-key
                            // devices.
                            if ((getScreenHeight() - top) < tipHeight) {
                                top = getScreenHeight() - tipHeight;
                            }
                        }
                        // Clamps for tall tips; for example a 1000 px tip on the soft-key path
                        // with height 1800 gives 1800 - 2000 - 20 = -220, which becomes 0.
                        if (top < 0) {
                            top = 0;
                        }
                        BKUtilLogger.showDebugLog("bk_test", "top:" + top + " changeposition:" + changePositionMode + "tipHeight:" + tipHeight + "screenHeight:" + getScreenHeight());
                        tipLayout.setY(top);
                        if (tipLayout.getViewTreeObserver().isAlive()) {
                            // remove listener after first call
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                tipLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                tipLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }

                    }
                };
                // Registered before dialog.show, so the first layout pass of the shown dialog runs
                // it, once the measured height is known.
                tipLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

                dialog.show();
                // Starts the show animators right after the dialog appears; if none were added,
                // nothing plays.
                playShowAnimation();
            }

        }
        return this; // for chaining only
    }

    private void initDialog(Context context2) {
        this.context = context2;
        // The layout is built first because the listener and initPosition below use its views.
        View view = buildLayout();
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // This listener stays registered, so the tip is recentered on every layout pass,
                // including when the content changes size.
                centerTipHorizontally();
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                globalLayoutListener);

         // The host Activity's fullscreen state picks the matching translucent theme, with or
         // without the fullscreen flag.
         dialog = new Dialog(context2, isFullScreen() ?
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen :
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(view);
        showAnimator = new AnimatorSet();
        dismissAnimator = new AnimatorSet();
        showAnimators = new ArrayList<>();
        dismissAnimators = new ArrayList<>();
        // Must follow buildLayout, since it sets outerLayout's background to transparent and
        // tipLayout's width to wrap content.
        initPosition();
    }
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status_bar_height dimension; when it is not found, 0 is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private int getScreenHeight() {
        int statusBarHeight=0;
        // In fullscreen the status bar takes no space, so the full display height is used;
        // otherwise the status bar height is subtracted.
        if(!isFullScreen()) {
            statusBarHeight = getStatusBarHeight();
        }
        BKUtilLogger.showDebugLog("bk_test","Status bar height:"+statusBarHeight+"isflag:"+isFullScreen());
        int mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return mScreenHeight - statusBarHeight;
    }


    private View buildLayout() {
        outerLayout = new RelativeLayout(context);
        outerLayout.setId(R.id.SCREEN_TIP_ID_LINEAR_OUTSIDE);
        // With clipping off, scaled or translated child views can draw beyond this layout's bounds
        // while they animate.
        outerLayout.setClipChildren(false);
        RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        outerLayout.setLayoutParams(outerParams);

        innerLayout = new RelativeLayout(context);
        // innerLayout wraps its width but fills the height, so the setY call in show positions the
        // tip against the full height.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        innerLayout.setLayoutParams(relativeLayoutParams);

        tipLayout = new LinearLayout(context);
        tipLayout.setId(R.id.SCREEN_TIP_ID_LINEAR);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipLayout.setGravity(Gravity.CENTER);
        tipLayout.setOrientation(LinearLayout.HORIZONTAL);
        tipLayout.setLayoutParams(linearParams);

        innerLayout.addView(tipLayout);
        outerLayout.addView(innerLayout);

        // A tap on the tip closes it in every exit mode.
        tipLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return outerLayout;
    }
    public ScreenTipDialog setPosition(int[] location) {
        return this;
    }

    public ScreenTipDialog setContent(View content, ScreenTip screenTip) {
        if (content != null) {
            this.contentView = content;
            // Only the change-position percent is taken from the tip; a null content keeps the
            // earlier view and percent.
            changePositionMode = screenTip.getChangePosition();
        }
        return this;
    }

    public ScreenTipDialog setWrapContent(boolean wrapContent) {
        ViewGroup.LayoutParams linearParams = tipLayout.getLayoutParams();
        linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        tipLayout.setLayoutParams(linearParams);
        return this;
    }

    /**
     * Bottom margin don't support for ScreenTip.
     */
    public ScreenTipDialog setMargins(int leftMarginInPixel, int rightMarginInPixel) {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) tipLayout
                .getLayoutParams();
        linearParams.setMargins(leftMarginInPixel, 0, rightMarginInPixel, 0);
        tipLayout.setLayoutParams(linearParams);
        return this;
    }

    public ScreenTipDialog setBackgroundColor(int color) {
        outerLayout.setBackgroundColor(color);
        return this;
    }
    public ScreenTipDialog setBackgroundColorWithAlpha(String color, int type) {

        int rgbColor =Color.parseColor(color);
        if(type == 1){
            // Type 1 expects tipLayout's background to be a GradientDrawable: any other drawable
            // type throws ClassCastException, and a null background skips the change.
            GradientDrawable shapeDrawable = (GradientDrawable)tipLayout.getBackground();
            if(shapeDrawable != null) {
                // alpha is kept on a 0 to 255 scale by setAlpha.
                tipLayout.getBackground().setAlpha((int) alpha);
                shapeDrawable.setColor(rgbColor);
            }
        }else {
            // Other types replace the background with a plain color whose alpha is alpha/255; for
            // example setAlpha(0.5f) stores 127.5, which gives 0.5 here.
            tipLayout.setBackgroundColor(toAlphaColor(color, (float)(alpha/255)));
        }
        return this;
    }

    /**
     * Convert hex color like #ffffff, to new color with alpha value. Valid alpha value is
     * 0.0f-1.0f, 0.0f for transparent, 1.0f for opaque.
     */
    private int toAlphaColor(String color, float alpha) {
        // The alpha picks an entry of the alpha_code string array by tenths, truncated: 0.57 picks
        // entry 5 and 1.0 picks entry 10, so the array needs eleven entries; the color without its
        // hash sign is appended to that entry.
        String newColor = context.getResources().getStringArray(R.array.alpha_code)
                [(int) (alpha * 10)]
                + color.replace("#", "");
        return Color.parseColor("#" + newColor);
    }

    /**
     * translation: 0 animates translationX, 1 animates translationY.
     */
    public ScreenTipDialog setDismissAnimation(int translation, String scaleType, int duration, float... values) {
        animationType = scaleType;
        return addAnimation(
                false, translation, duration, values);
    }
    public ScreenTipDialog setShowAnimation(int translation, int duration,String scaleType, float... values) {

        animationType = scaleType;
        return addAnimation(true, translation, duration, values);
    }

    private ScreenTipDialog addAnimation(boolean isShowAnimation, int translation, int duration,
                                     float... values) {
        String property;
        // Translation 1 picks translationY; 0 and every other value fall through to translationX.
        switch (translation) {
            case 0://Tip_ANIM_X
            case 1://Tip_ANIM_Y
            default:
                switch (translation) {
                    case 1:
                        property = "translationY";
                        break;
                    case 0:
                    default:
                        property = "translationX";
                        break;
                }
                break;
        }

        // This translation animator goes into the dismiss list, and into the show list for any
        // scale type other than scale, bounce or jelly.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(innerLayout, property, values).setDuration(duration);
        ObjectAnimator objectAnimator1 = null;
        if (isShowAnimation) {
            // Each show call adds to showAnimators, and playShowAnimation runs them all together,
            // so several calls combine.
            if (animationType.equals("scale")) {
                objectAnimator = ObjectAnimator.ofPropertyValuesHolder(innerLayout, PropertyValuesHolder.ofFloat("scaleX", 0.3F, 1f), PropertyValuesHolder.ofFloat("scaleY", 0.85F, 1f));
                objectAnimator.setDuration(duration);
                showAnimators.add(objectAnimator);
            } else if (animationType.equals("bounce")) {
                objectAnimator = ObjectAnimator.ofPropertyValuesHolder(innerLayout, PropertyValuesHolder.ofFloat("scaleX", 0.8F, 1f), PropertyValuesHolder.ofFloat("scaleY", 0.90F, 1f));
                objectAnimator.setInterpolator(new BounceInterpolator());
                objectAnimator.setDuration(duration);
                showAnimators.add(objectAnimator);
            } else if (animationType.equals("jelly")) {
                // jelly uses overshooting keyframes; in the upper half it also scales tipLayout
                // with the same values, and because tipLayout sits inside innerLayout the two
                // scales multiply.
                if(tipPosition < getScreenHeight()/2){
                    objectAnimator = ObjectAnimator.ofPropertyValuesHolder(innerLayout,
                            PropertyValuesHolder.ofFloat("scaleX", 0.5F,1.10F, 1.05F, 1.0f),
                            PropertyValuesHolder.ofFloat("scaleY", 0.8f,1.0f,0.95f,0.98f,1.0f));
                    objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(tipLayout,
                            PropertyValuesHolder.ofFloat("scaleX", 0.5F,1.10F, 1.05F, 1.0f),
                            PropertyValuesHolder.ofFloat("scaleY", 0.8f,1.0f,0.95f,0.98f,1.0f));

                }else {
                    objectAnimator = ObjectAnimator.ofPropertyValuesHolder(innerLayout,
                            PropertyValuesHolder.ofFloat("scaleX", 0.5F,1.08F, 1.05F, 1.0f),
                            PropertyValuesHolder.ofFloat("scaleY", 1.2f,1.0f,1.05f,1.02f,1.0f));
                }
                objectAnimator.setDuration(duration);
                if(objectAnimator1 != null) {
                    objectAnimator1.setDuration(duration);
                }
                showAnimators.add(objectAnimator);
                showAnimators.add(objectAnimator1);
            }else {
                    showAnimators.add(objectAnimator);
                    BKUtilLogger.showInfoLog("bk_test","show animation setAnimationTranslation false");
                }

        } else {
            float val = tipPosition < getScreenHeight()/2?-0.2f:0;

            ObjectAnimator.ofPropertyValuesHolder(innerLayout, PropertyValuesHolder.ofFloat("scaleX", 1.0F, 0.3F),
                    PropertyValuesHolder.ofFloat("scaleY", 1F, 1.1f+val)).setDuration(duration);

            // the translation animator is the one queued for dismissal
            dismissAnimators.add(objectAnimator);
            BKUtilLogger.showInfoLog("bk_test","Dismiss animation setAnimationTranslation false");
        }
        return this;

    }
    public ScreenTipDialog setAlpha(float alpha) {

        // Converts a 0.0 to 1.0 opacity to the 0 to 255 scale; for example 0.5 gives 127.5.
        this.alpha = alpha*255;

        return this;
    }
    /**
     * Sets isTaken 1 on the first element whose tipId equals tipId, then stops; an element without
     * a tipId throws, is logged and ends the search.
     */
    private void markTipTaken(String tipId,JSONObject jobj){
        try{
            JSONArray screenTips = jobj.getJSONArray("screentips");
            if(screenTips != null ){
                for (int i = 0; i < screenTips.length(); i++) {
                    JSONObject screenTipObj = screenTips.getJSONObject(i);
                    String tId = screenTipObj.getString("tipId");
                    if(tId.equals(tipId)) {
                        screenTipObj.put("isTaken",1);
                        screenTips.put(i,screenTipObj);
                        break;
                    }
                }

            }

        }catch (JSONException jsonException){
            BKUtilLogger.showErrorLog("bk_test", "Exception", jsonException);
        }
    }

    public ScreenTipDialog setAutoDismiss(int modeofExit, int seconds,String tipId) {
        BKUtilLogger.showInfoLog("bk_test","closeScreenTip:"+tipId);
        closingTipId = tipId;
        // Mode 1 closes the tip on a timer, with seconds multiplied by 1000 for postDelayed, so 5
        // gives 5000 ms; other modes close only on a tap or, if enabled, an outside touch.
        if(modeofExit == 1){
            tipLayout.setClickable(true);
            tipLayout.setFocusable(true);
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread.
            autoDismissHandler = new Handler();
            autoDismissRunnable =
                    new Runnable(){
                        @Override
                        public void run(){
                            dismiss();
                        }
                    };
            autoDismissHandler.postDelayed(autoDismissRunnable, seconds * 1000);
        }else{
            tipLayout.setClickable(true);
            tipLayout.setFocusable(true);
        }
        return this;
    }

    final View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dismiss only if enabled and the dialog exists.
            if (dismissOnTouch && null != dialog) {
                dismiss();
            }
            return false;
        }
    };
}
