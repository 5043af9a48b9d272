/*
 * Builds ScreenTipDialog instances for the screen tips held in one ActivityDetails, extending View
 * mainly for its Context and resources. createTipView picks a tip according to the group's tip
 * type and tag type, or hands off to createTipViewByTag. buildTipView then wraps the buildLayout
 * content in a dialog with exit, margin and animation settings. After a tip is chosen, a requested
 * event and then a taken event go through ScreenTipsEvents. updateListener handles database
 * replies: for repeating activities it resets every tip's taken flag, writes the data back, and
 * requests the activity again using the tag that createTipView stored in currentTag.
 */
package com.quadavan.activity.screenTips;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVan;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.inappmessage.InAppViewUtils;
import com.quadavan.activity.screenTips.pojos.ScreenTip;
import com.quadavan.activity.screenTips.pojos.ScreenTipGroup;
import com.quadavan.activity.screenTips.views.ScreenTipDialog;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.core.util.JsonUtils;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.InboxDatabaseOperations;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.RandomUtils;
import com.quadavan.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenTipsView extends View {
    private ActivityDetails activityDetails = null;
    private SurveyListener surveyListener = null;
    private InboxDatabaseOperations dbOperations = null;
    /**
     * Set by each createTipView call and reused by updateListener when it re-requests the
     * activity.
     */
    private String currentTag = "";
    /**
     * The database helper built here is used only by updateListener.
     */
    public ScreenTipsView(Context context, ActivityDetails activityDetails, SurveyListener surveyListener) {
        super(context);
        this.activityDetails = activityDetails;
        this.surveyListener = surveyListener;
        dbOperations = new InboxDatabaseOperations(context);

    }

    /**
     * Width in raw pixels, used to cap the shadow's left margin in buildLayout.
     */
    private int getScreenWidth(){
        return getResources().getDisplayMetrics().widthPixels;
    }
    /**
     * Returns an outer RelativeLayout. It holds the rounded, tinted main panel with the tip text,
     * plus a close image when modeOfExit is 0. When shadowing is enabled, a ShadowView is inserted
     * behind the panel.
     */
    private RelativeLayout buildLayout(ScreenTip screenTip) {
        Context context = getContext();
       ArrayList<Integer>shadowOffset = screenTip.getShadowOffset();
        RelativeLayout baseMainLayout = new RelativeLayout(context);
        baseMainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        baseMainLayout.setId(R.id.SCREEN_TIP_MAIN_LAYOUT_ID);
        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setPadding(0,10,0,10);
        RelativeLayout.LayoutParams mainLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.round_corner_bg);
        if (drawable != null) {
            // Fills the rounded background with the tip colour, combined with the tip's opacity
            // through getAlphaColor.
            drawable.setColor(getAlphaColor(screenTip.getBgColor(), screenTip.getOpacity()));
        }
        mainLayout.setBackgroundDrawable(drawable);
        mainLayout.setLayoutParams(mainLayoutLP);
        int modeOfExit = screenTip.getModeOfExit();
        if (modeOfExit == 0) {
            ImageButton exitBtn = new ImageButton(getContext());
            // Size and padding here are raw pixels, not dp.
            RelativeLayout.LayoutParams closeBtnLP = new RelativeLayout.LayoutParams(40, 40);
            closeBtnLP.addRule(RelativeLayout.ALIGN_PARENT_END);
            exitBtn.setPadding(5, 10, 5, 0);
            exitBtn.setId(R.id.SCREEN_TIP_CLOSE_ID);
            exitBtn.setImageResource(R.drawable.x);
            exitBtn.setBackgroundColor(Color.TRANSPARENT);
            exitBtn.setClickable(false);
            // If UI preferences are configured, they may restyle the close image. Otherwise only
            // an error is logged and the default image stays.
            if (QuadaVanState.getInstance().uiPrefComponents != null) {
                QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageButton(exitBtn, BKActivityTypes.ACTIVITY_SCREEN_TIPS, BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
            } else {
                BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
            }

            mainLayout.addView(exitBtn, closeBtnLP);
        }
        TextView textView = new TextView(context);
        textView.setId(R.id.SCREEN_TIP_TEXT_VIEW_ID);
        RelativeLayout.LayoutParams textViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 5 dp margin is converted to pixels, so at density 2 each side gets 10 px.
        int margin = (int) DimensionUtils.dpToPx(5, context);
        textViewLP.setMargins(margin, margin, margin, margin);
        textView.setText(screenTip.getDesc());
        InAppViewUtils.applyGravity(screenTip.getAlignment(), textView);
        InAppViewUtils.applyTextStyles(screenTip.getTextStyle(), textView, screenTip.getDesc());
        InAppViewUtils.applyFont(getContext(), textView, screenTip.getCustomFont());
        if (StringUtils.isNotEmpty(screenTip.getTextColor())) {
            // Only emptiness is checked, so a malformed colour string makes Color.parseColor throw
            // IllegalArgumentException.
            textView.setTextColor(Color.parseColor(screenTip.getTextColor()));
        }
        textView.setTextSize(screenTip.getFontSize());
        textViewLP.addRule(RelativeLayout.LEFT_OF, R.id.SCREEN_TIP_CLOSE_ID);
        mainLayout.addView(textView, textViewLP);
			//Shadow
			if(screenTip.getShadow()==1  && StringUtils.isNotEmpty(screenTip.getShadowColor())){
				// The shadow view carries the same text, styles, font and size as the visible
				// text, so it takes the same size. Its own text is transparent, and only its drawn
				// shadow shows.
				ShadowView stv=new ShadowView(context);
				stv.setId(R.id.SCREEN_TIP_SHADOW_IMAGE_VIEW_ID);
				RelativeLayout.LayoutParams stvLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				stv.setText(screenTip.getDesc());
				stv.setTextColor(Color.TRANSPARENT);
				InAppViewUtils.applyGravity(screenTip.getAlignment(), stv);
				InAppViewUtils.applyTextStyles(screenTip.getTextStyle(), stv, screenTip.getDesc());
				InAppViewUtils.applyFont(getContext(), stv, screenTip.getCustomFont());
				stv.setTextSize(screenTip.getFontSize());
				// Index 0 is read as the x offset and index 1 as the y offset. For an offset of
				// [4, 10], topMargin = -20 + 50 = 30, and leftMargin is 8 while 8 is below the
				// screen width; otherwise it is 4.
				if(shadowOffset!=null && shadowOffset.size()>0) {
					stvLP.topMargin=-shadowOffset.get(1)*2+50;
					Integer leftpx=shadowOffset.get(0);

					if(leftpx*2<getScreenWidth()){
						stvLP.leftMargin=leftpx*2;
					}else {
						stvLP.leftMargin=leftpx;
					}
				}
				stv.initShadow(getAlphaColor(screenTip.getShadowColor(), screenTip.getShadowOpacity()), 0);
				stv.setLayoutParams(stvLP);

				// Index 0 places the shadow first, so the main panel added afterwards draws over
				// it.
				baseMainLayout.addView(stv,0);
			}
        baseMainLayout.addView(mainLayout);
        return baseMainLayout;
    }

    /**
     * With tip type 1 the choice goes to createTipViewByTag, which sends its own events.
     * Otherwise, tag type 0 takes the first untaken tip in list order, and any other tag type
     * takes a random index over the whole list. If that random tip is already taken, no content is
     * built and no events are sent. When nothing is chosen, or the group is null, the returned
     * dialog has no content.
     */
    public ScreenTipDialog createTipView(String campaignTag) {
        ScreenTipDialog screenTipAlert = new ScreenTipDialog(getContext(), surveyListener, activityDetails);
        ScreenTipGroup screenTipGroup = activityDetails.getScreenTips();
        this.currentTag = campaignTag;
        if (screenTipGroup != null) {
            ArrayList<ScreenTip> screenTips = screenTipGroup.getScreenTips();
            boolean isTagNotTaken = false;
            ScreenTip requiredScreenTip = null;

            if (screenTipGroup.getTipType() == 1) {
                screenTipAlert = createTipViewByTag(campaignTag, screenTipGroup);

            } else {
                if (screenTipGroup.getTagType() == 0) {
                    for (int i = 0; i < screenTips.size(); i++) {
                        ScreenTip screenTip = screenTips.get(i);
                        if (screenTip.getTaken() == 0) {
                            screenTipAlert = buildTipView(screenTip);
                            requiredScreenTip = screenTip;
                            break;
                        }
                    }

                } else {
                    // The random pick covers every tip, taken or not; the taken check comes
                    // afterwards.
                    int index = RandomUtils.nextDistinctRandom(screenTips.size());
                    requiredScreenTip = screenTips.get(index);
                    if (requiredScreenTip.getTaken() == 0) {

                        screenTipAlert = buildTipView(requiredScreenTip);
                    } else {
                        isTagNotTaken = true;
                    }
                }
                // The requested event goes first, then the taken event, each built from its own
                // parameter map.
                if (!isTagNotTaken && requiredScreenTip != null) {
                    ScreenTipsEvents.reportRequested(ScreenTipsEvents.buildEventParams(requiredScreenTip, activityDetails));
                    ScreenTipsEvents.recordTaken(ScreenTipsEvents.buildEventParams(requiredScreenTip, activityDetails));
                }
            }
        }

        return screenTipAlert;
    }

    /**
     * Asks QuadaVan again for a screen-tips activity with the same tag. Every callback method is
     * empty, so the outcome is ignored. If there is no QuadaVan instance, the method returns
     * without doing anything.
     */
    private void triggerActivity(Context context, String campaignTag) {
        QuadaVan bkInstance = QuadaVan.getBKInstance();
        if (bkInstance == null) {
            return;
        }
        bkInstance.getActivity(context, BKActivityTypes.ACTIVITY_SCREEN_TIPS, campaignTag, new BKActivityCallback() {
            @Override
            public void onActivityCreated(BKActivityTypes bkActivityTypes) {

            }

            @Override
            public void quadaVanActivityPerformedActionWithParams(BKActivityTypes bkActivityTypes, Map<String, Object> map) {

            }

            @Override
            public void onActivityDestroyed(BKActivityTypes bkActivityTypes) {

            }

            @Override
            public void onActivityError(int i) {

            }
        });
    }

    /**
     * Request id 31111 carries activity rows read from the database, and 33111 is the reply to the
     * update issued below. Other request ids are ignored.
     */
    final RowHandler updateListener = new RowHandler() {

        @Override
        public void handleRows(ArrayList<ContentValues> alContentValues, byte resultCode, int requestId) {
            switch (requestId) {
                case 31111: // get Data
                    for (ContentValues value : alContentValues) {
                        // getAsInteger returns an Integer, so a row without RepeatCount fails here
                        // when it is unboxed to int.
                        int repeatCount = value.getAsInteger("RepeatCount");
                        // Only repeating rows are reset: a count above 1, or -1. A count of 0 or 1
                        // leaves the row untouched.
                        if (repeatCount > 1 || repeatCount == -1) {
                            String activityData = value.getAsString("ActivityData");
                            JSONObject activityDataObj = JsonUtils.parseJsonObject(activityData);
                            BKUtilLogger.showDebugLog("bk_test", "Stip activity data:" + activityDataObj);
                            markTipsUntaken(activityDataObj);
                            BKUtilLogger.showDebugLog("bk_test", "Stip updated data:" + activityDataObj);
                            // If there is no parsed object, an empty string is written back.
                            String jsonString = activityDataObj != null ? activityDataObj.toString() : "";
                            String appUid = QuadaVanState.getInstance().appUid;
                            int dbUpdateRequestId = 33111;
                            // The update uses request id 33111 and this same listener, so its
                            // reply lands in the second case. The activity is then requested again
                            // once for each matching row.
                            dbOperations.updateActivityData(activityDetails.getCampaignId(), activityDetails.getActivityId(), jsonString, appUid, dbUpdateRequestId, updateListener);
                            triggerActivity(getContext(), currentTag);
                        }
                    }
                    break;
                case 33111: // update data
                    BKUtilLogger.showDebugLog("bk_test", "ScreenTip Act updated data response:" + resultCode);
                    break;
            }
        }
    };

    /**
     * Builds the dialog through chained setters, with touch-to-dismiss turned off. Margins are 20
     * when a shadow offset list is present and 0 otherwise. Animation code 0 selects alpha, 1
     * jelly and 2 scale; any other code leaves the dialog without show or dismiss animations.
     */
    private ScreenTipDialog buildTipView(ScreenTip screenTip) {

        ScreenTipDialog screenTipAlert = new ScreenTipDialog(getContext(), surveyListener, activityDetails);
        screenTipAlert.setContent(buildLayout(screenTip), screenTip)
                .setAutoDismiss(screenTip.getModeOfExit(), screenTip.getSeconds(), screenTip.getTipId())
                .setAlpha(screenTip.getOpacity())
                .setBackgroundColorWithAlpha(screenTip.getBgColor(),screenTip.getRoundedCorner())
                .setDismissOnTouch(false);
        ArrayList<Integer>shadowOffset = screenTip.getShadowOffset();
        if(shadowOffset!=null&& shadowOffset.size()>0) {
            screenTipAlert.setMargins(20,20);
        }else {
            screenTipAlert.setMargins(0,0);
        }

        int animation = screenTip.getAnimation();
        switch (animation) {
            case 0:
                screenTipAlert.setShowAnimation(0, 900, "alpha", new float[]{-600, 100, 0})
                        .setDismissAnimation(0, "alpha", 350, new float[]{0, 0});
                break;
            case 1:
                screenTipAlert.setShowAnimation(0, 1500, "jelly", new float[]{0, 0})
                        .setDismissAnimation(0, "jelly", 350, new float[]{0, 0});

                break;
            case 2:
                screenTipAlert.setShowAnimation(0, 300, "scale", new float[]{0, 0})
                        .setDismissAnimation(0, "scale", 150, new float[]{0, 0});
                break;
        }

        return screenTipAlert;
    }

    /**
     * Picks an entry of the alpha_code array at index (int)(10 * alpha), which truncates, so 0.55
     * gives index 5. That entry is joined in front of the colour with its '#' removed.
     * Color.parseColor accepts only #RRGGBB or #AARRGGBB, so the joined string must take one of
     * those forms or it throws. An alpha outside the array's index range throws
     * ArrayIndexOutOfBoundsException.
     */
    private int getAlphaColor(String color, float alpha) {
        String[] alphaArray = getContext().getResources().getStringArray(R.array.alpha_code);
        int selectedAlpha = (int) (10 * alpha);
        String alphaValue = alphaArray[selectedAlpha] + color.replace("#", "");
        return Color.parseColor("#" + alphaValue);
    }

    /**
     * With an empty tag, a random untaken tip is chosen. With a tag, it takes the first untaken
     * tip in list order whose tags contain the tag, and only if at least one tip in the group is
     * untaken. When no tip qualifies, the dialog is returned without content and no events are
     * sent.
     */
    public ScreenTipDialog createTipViewByTag(String campaignTag, ScreenTipGroup screenTipGroup) {
        ScreenTipDialog screenTipAlert = new ScreenTipDialog(getContext(), surveyListener, activityDetails);
        if (screenTipGroup != null) {
            ArrayList<ScreenTip> screenTips = screenTipGroup.getScreenTips();
            boolean isTagNotTaken = false;
            ScreenTip requiredScreenTip = null;
            if (TextUtils.isEmpty(campaignTag)) {
                List<ScreenTip> filteredList = new ArrayList<>();
                for (ScreenTip screenTip : screenTips) {
                    if (screenTip.getTaken() == 0) {
                        filteredList.add(screenTip);
                    }
                }

                if (filteredList.isEmpty()) {
                    isTagNotTaken = true;
                } else {
                    int index = RandomUtils.nextDistinctRandom(filteredList.size());
                    requiredScreenTip = filteredList.get(index);
                    if (requiredScreenTip.getTaken() == 0) {
                        screenTipAlert = buildTipView(requiredScreenTip);
                    } else {
                        isTagNotTaken = true;
                    }
                }
            } else {
                // stays 1 only when every tip has already been taken
                int notTakenTags = 1;
                // For taken flags [1, 0, 1], the value goes 1, 0, then 1 & 0 = 0. Once it reaches
                // 0 it stays 0, and an empty list keeps it at 1.
                for (int i = 0; i < screenTips.size(); i++) {
                    notTakenTags = (screenTips.get(i).getTaken() == 1) ? (1 & notTakenTags) : 0;
                }
                if (notTakenTags == 0) {
                    for (int i = 0; i < screenTips.size(); i++) {
                        ScreenTip screenTip = screenTips.get(i);
                        if (screenTip.getTags().contains(campaignTag) && screenTip.getTaken() == 0) {
                            screenTipAlert = buildTipView(screenTip);
                            requiredScreenTip = screenTip;
                            break;
                        }
                    }
                } else {
                    isTagNotTaken = true;
                }
            }
            if (!isTagNotTaken && requiredScreenTip != null) {
                ScreenTipsEvents.reportRequested(ScreenTipsEvents.buildEventParams(requiredScreenTip, activityDetails));
                ScreenTipsEvents.recordTaken(ScreenTipsEvents.buildEventParams(requiredScreenTip, activityDetails));
            }
        }
        return screenTipAlert;
    }

    /**
     * Sets isTaken to 0 on every element of the "screentips" array, changing the caller's object
     * in place. getJSONArray throws when the key is missing or not an array; that JSONException is
     * logged and the object is left unchanged.
     */
    private void markTipsUntaken(JSONObject activityDataObj) {
        try {
            JSONArray screentips = activityDataObj.getJSONArray("screentips");
            if (screentips != null) {
                for (int i = 0; i < screentips.length(); i++) {
                    JSONObject tips = screentips.getJSONObject(i);
                    tips.put("isTaken", 0);
                    screentips.put(i, tips);

                }
            }
        } catch (JSONException e) {
            BKUtilLogger.showErrorLog("bk_test","Exception",e);
        }
    }
}
