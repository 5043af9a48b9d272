/*
 * Shows a bottom-anchored grid of apps that can receive a share of an in-app message element, and
 * reports the user's choice as an activity-responded system event. onCreate reads the element,
 * message, image path and activity type from the extras put by
 * InAppActionHandler.startShareActivity. It then builds an ACTION_SEND intent whose content
 * depends on the element's share type and lists the matching activities through ShareListAdapter.
 * Tapping an app aims the intent at it, opens it through a chooser, closes this screen and reports
 * the app's class name with shared=1, while back reports "Cancel" with shared=0.
 */
package com.quadavan.activity.inappmessage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.badges.BadgeMessage;
import com.quadavan.activity.inappmessage.pojos.InAppElement;
import com.quadavan.activity.inappmessage.pojos.InAppMessageResponse;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.core.util.FileUtils;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BKIAMShareActivity  extends Activity {

    /**
     * Filled in onCreate and handed to the adapter, so a grid position indexes the same entry here
     * in the click listener.
     */
    private List<ResolveInfo> shareItems;
    private String selectedActivity="";
    private InAppElement sectionObject;
    private InAppMessageResponse iamObject;
    /**
     * Defaults to the in-app message type; reportShareResponse skips web-component types and adds
     * a locale code for badge types.
     */
    private int actType;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reported after super.onBackPressed has begun finishing the screen; the fields read by
        // the report are still set.
        reportShareResponse("Cancel", 0);
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);

        setContentView(R.layout.sharelist);
        GridView gridView = (GridView)findViewById(R.id.shareGridView);

        // Expects the extras bundle built in InAppActionHandler.startShareActivity, with keys
        // imagePath, iamObject, sectionObject and actType.
        Bundle bundle =  getIntent().getExtras();
        final String imagePath = bundle.getString("imagePath");
        iamObject =  (InAppMessageResponse) bundle.get("iamObject");

        sectionObject =  (InAppElement) bundle.get("sectionObject");
        actType =  bundle.getInt("actType", BKActivityTypes.ACTIVITY_IN_APP_MESSAGE.getValue());
        // Without an element the layout is shown with no adapter attached.
        if(sectionObject == null) return;

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        int actionType = sectionObject.getShareType();

        // Share type 3 sends a JPEG plus text, 2 sends plain text only, and 1 sends a JPEG only;
        // any other value leaves the intent with no type or extras.
        switch (actionType) {
            case 3:
                // Image shares need a path; a null path returns before the grid is populated.
                if(imagePath == null) {
                    BKUtilLogger.showErrorLog("bk_test", "Share imagePath is null");
                    return;
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM,createImageUri(imagePath));
                // Text is chosen by getShareText, has its variables resolved by getInboxVariable
                // and is then stripped of HTML by convertHtmlToText.
                shareIntent.putExtra(Intent.EXTRA_TEXT, convertHtmlToText(iamObject.getData().getInboxVariable(getShareText())));
                shareIntent.setType("image/jpeg");
                break;
            case 2:
                shareIntent.putExtra(Intent.EXTRA_TEXT, convertHtmlToText(iamObject.getData().getInboxVariable(getShareText())));
                shareIntent.setType("text/plain");
                break;
            case 1:
                if(imagePath == null) {
                    BKUtilLogger.showErrorLog("bk_test", "Share imagePath is null");
                    return;
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM,createImageUri(imagePath));
                shareIntent.setType("image/jpeg");
                BKUtilLogger.showDebugLog("bk_test", "Image path showShareIntent:"+imagePath);
                break;
        }
        // Lists activities that accept this action and MIME type; flags 0 applies no extra
        // filtering.
        shareItems = getPackageManager().queryIntentActivities(shareIntent, 0);

        if(!shareItems.isEmpty()){
            for(ResolveInfo resolveInfo : shareItems){
            }
            if(shareItems.isEmpty()) {
                Toast.makeText(this, "Cant share your data", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        ShareListAdapter adapter = new ShareListAdapter(getApplicationContext(), shareItems);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
                selectedActivity = shareItems.get(position).activityInfo.name;
                BKUtilLogger.showDebugLog("bk_test", "clicked"+selectedActivity+"custom text::");
                    shareIntent.setClassName(shareItems.get(position).activityInfo.packageName,selectedActivity);
                    // Lets the chosen app read the FileProvider content URI put in EXTRA_STREAM.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String shareText =  iamObject.getData().getInboxVariable(getShareText());
                    // The chooser title uses the share text with variables resolved but without
                    // HTML conversion.
                    startActivityForResult(Intent.createChooser(shareIntent, shareText), 1000);
                    finish();
                    reportShareResponse(selectedActivity, 1);
            }
        });
    }

    /**
     * Builds a content URI under the authority "<package>.share.fileprovider", which must match a
     * FileProvider declared for it. When app-memory storage is enabled the original file is
     * served; otherwise it is copied to the external cache as ss.jpg and the copy is served.
     * Returns null for a null path on the copy branch or when copying throws.
     */
    private Uri createImageUri(String imagePath) {
        Uri screenShotUri=null;
        String authority = getPackageName()+".share.fileprovider";
        if (UiUtils.isStorageAppMemoryEnabled(getApplicationContext())) {
            screenShotUri = FileProvider.getUriForFile(this, authority, new File(imagePath));
        }
        else {
            if(imagePath == null) {
                BKUtilLogger.showErrorLog("bk_test", "Share imagePath is null");
                return null;
            }
            try {
                File orgFile = new File(imagePath);
                // A fixed file name means each share overwrites the previous copy.
                File shareFile = new File(getExternalCacheDir(), "ss.jpg");
                FileUtils.copyFile(orgFile, shareFile);
                screenShotUri = FileProvider.getUriForFile(this, authority, shareFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return screenShotUri;
    }
    /**
     * Picks the custom-param key by element position, e.g. position 0 reads "customtext-1" and
     * position 1 reads "customtext-2". Any exception falls back to the element's own custom text.
     */
    private String getShareText(){
        try {
            Map<String, Object> data = iamObject.getData().getCustomParams();
            if(sectionObject.getPosition() == 0)
               return UiUtils.getStringValue(data,"customtext-1");
            else return UiUtils.getStringValue(data,"customtext-2");
        }catch (Exception e){
           return sectionObject.getCustomText();
        }
    }
    /**
     * Parses HTML in compact mode and copies the characters out, dropping all spans, e.g.
     * "<b>Hi</b>" becomes "Hi". If parsing throws, the input is returned unchanged.
     */
    private static String convertHtmlToText(String html) {
        String text = html;
        try {
            Spanned spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT);
            char[] buffer = new char[spanned.length()];
            TextUtils.getChars(spanned, 0, spanned.length(), buffer, 0);
            text = new String(buffer);
        }catch (Exception e){

        }
        return text;
    }

    /**
     * Builds the property map for an activity-responded event from the message data and element.
     * Badge activities cast the message to BadgeMessage for its locale code. Any exception while
     * building or sending is printed and swallowed, so reporting never interrupts the share flow.
     */
    private void reportShareResponse(String sharedAppName, int shared){
        if(actType == BKActivityTypes.ACTIVITY_WEB_COMPONENT.getValue()){
            BKUtilLogger.showDebugLog("bk_test", "Activity is custom action so ignoring responded event ");
            return;
        }
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("campaignId", iamObject.getData().getCampaignId());
            properties.put("activityId", iamObject.getData().getId());
            properties.put("jeId", iamObject.getData().getJe_id());
            properties.put("msgId", iamObject.getData().getMessageId());
            properties.put("activityType", actType);
            properties.put("elementId", sectionObject.getElementId());
            properties.put("reT", sectionObject.getActionType());
            properties.put("shareType", sharedAppName);
            properties.put("shared", shared);
            properties.put("allUsers", iamObject.getData().getAllUsersFlag());
            if(actType == BKActivityTypes.ACTIVITY_BADGES.getValue()){
                    properties.put("localeCode", ((BadgeMessage)iamObject).getLocaleCode());
            }
            String evtStr = QuadaVanState.createSystemEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue(), properties, false);
            BKUtilLogger.showDebugLog("bk_test", evtStr + "data: " + properties);
        }catch (Exception e){e.printStackTrace();}
    }
}
