/*
 * Builds and posts rich push notifications from a message Bundle, choosing among simple, icon,
 * inline-image, big-image, banner, carousel and animated layouts. A caller constructs it with the
 * payload and calls prepareEnhancedPush. That either posts a plain notification at once or finds
 * an unpacked unit directory, downloading and extracting its zip on a worker thread when the
 * directory is absent. showStoredPush then reads json.txt from that directory, sets layoutType and
 * hands off to showNotification, showCustomNotification or an animation task. Those paths share
 * helpers that fill RemoteViews text, colours, buttons and click PendingIntents, and they rely on
 * static context, activityDirPath and notificationManager fields shared by every instance.
 */
package com.quadavan.push.internal;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.quadavan.AuthSessionManager;
import com.quadavan.R;
import com.quadavan.activity.inappmessage.ShareListAdapter;
import com.quadavan.core.log.SdkLogger;
import com.quadavan.core.network.FileDownloader;
import com.quadavan.core.util.AppInfoUtils;
import com.quadavan.core.util.FileUtils;
import com.quadavan.core.util.JsonUtils;
import com.quadavan.core.util.ZipUtils;
import com.quadavan.inbox.InboxManager;
import com.quadavan.push.BKPushRedirectionActivity;
import com.quadavan.push.EnhancedPushManager;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one payload: layoutType, unitJson and buttonCount are written early in a
 * display flow and read by later steps of the same flow, so the call order inside each show method
 * matters.
 */
public class EnhancedPushNotification {
    /**
     * Static, so the most recently constructed instance replaces it for all instances; static
     * helpers such as applyColor read it directly.
     */
    public static Context context;
    /**
     * Layout type names compared against the Unit's layoutType string from json.txt; the
     * comparisons are case-sensitive, except the icon and inline-image check near the end of
     * applyNotificationContent, which uses equalsIgnoreCase.
     */
    private final String
            bigImageLayoutType = "big-image", carouselLayoutType = "carousel", bannerLayoutType = "banner",
            animatedMsgLayoutType = "animated-msg", simplePushLayoutType = "simple-push", iconLayoutType = "icon",
            inlineImageLayoutType = "inline-image";
    /**
     * Absolute path of the current unit directory, set by prepareEnhancedPush and read by
     * showStoredPush, addCarouselItems and setButtonContent to resolve image names; being static,
     * it holds whichever unit was prepared last.
     */
    private static String activityDirPath = "";
    /**
     * The incoming push data; addCarouselItems writes a carouselAction entry into it, so intents
     * copied from it afterwards carry that value.
     */
    private final Bundle payload;
    /**
     * message holds the alert text and appData the raw appData string, defaulting to an empty
     * string and an empty JSON object; layoutType stays empty until showStoredPush reads it or
     * showNotification forces simple-push.
     */
    private String message = "", appData = "{}", layoutType = "";
    /**
     * Unit object from json.txt, kept so showNotification can fall back to its action buttons when
     * the payload has no cta array; it is set only for icon and inline-image units.
     */
    private JSONObject unitJson;
    /**
     * Launcher icon shown in the app icon and header slots; it stays null when loading fails,
     * because the constructor ignores the exception.
     */
    private Bitmap appIconBitmap;
    /**
     * Number of buttons wired by the last applyButtons call; applyNotificationContent reads it to
     * choose max line counts, so applyButtons has to run first.
     */
    private int buttonCount = 0;

    /**
     * Reassigned on every display call from whichever context that call uses.
     */
    public static NotificationManagerCompat notificationManager;

    /**
     * Loads the launcher icon and copies alert and appData out of the payload; a null payload
     * leaves the field defaults in place.
     */
    public EnhancedPushNotification(Context context, Bundle data) {
        payload = data;
        EnhancedPushNotification.context = context;
        PackageManager pm = context.getPackageManager();
        try {
            // On Oreo and later the icon comes from ShareListAdapter.IconLoader; earlier versions
            // decode the application icon resource with BitmapFactory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appIconBitmap = ShareListAdapter.IconLoader.getAppIcon(pm, context.getPackageName());
            } else {
                appIconBitmap = BitmapFactory.decodeResource(EnhancedPushNotification.context.getResources(), pm.getApplicationInfo(context.getPackageName(), 0).icon);
            }

        } catch (Exception e) {

        }

        if (payload != null) {
            if (payload.containsKey("alert")) {
                // The default is replaced only when the key exists; a key mapped to null sets
                // message to null.
                message = payload.getString("alert");
            }
            if (payload.containsKey("appData")) {
                appData = payload.getString("appData");
            }
        }

    }

    /**
     * Points both the big image and the whole main layout at one redirect PendingIntent, so a tap
     * anywhere on a big-image unit opens the redirect activity.
     */
    private void setImageClickIntent(int notificationId, RemoteViews notificationView, String actIdDirName) {
        Intent intent = createRedirectIntent(actIdDirName, notificationId, context, payload);
        PendingIntent clickintent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each PendingIntent gets a fresh request code because intents that differ only in
            // extras would otherwise match one existing PendingIntent, and FLAG_UPDATE_CURRENT
            // would overwrite its extras; FLAG_IMMUTABLE is added from Marshmallow, the first
            // level that defines it.
            clickintent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            clickintent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notificationView.setOnClickPendingIntent(R.id.push_image, clickintent);
        notificationView.setOnClickPendingIntent(R.id.main_push_layout, clickintent);
    }

    /**
     * With no directory name and no zip URL it posts the plain notification; otherwise it ensures
     * the unit root exists, validates the directory name and either shows a cached unit or
     * downloads it first.
     */
    public void prepareEnhancedPush(final String actIdDirName, final String unitZip) {
        if (!actIdDirName.isEmpty() || !unitZip.isEmpty()) {
            // Units live under bkEnhancedPush in the inbox root directory, one folder per
            // directory name.
            final String bkDirPath = InboxManager.getInboxRootDirectory(context) + File.separator + "bkEnhancedPush";
            File dir = new File(bkDirPath);

            // The mkdirs result is only logged, not checked.
            if (!dir.exists()) {
                boolean status = dir.mkdirs();
                SdkLogger.debug("file directory status:::" + status);
            }
            // The directory name must resolve inside the root, so a name such as ../other is
            // rejected and the push falls back to the plain layout; an empty name resolves to the
            // root itself and passes.
            if (resolveInside(bkDirPath, actIdDirName) == null) {
                showNotification(payload, context, null, null);
                return;
            }
            // Stored before the download starts, so the extraction callback and showStoredPush
            // read this same path.
            activityDirPath = bkDirPath + File.separator + actIdDirName;
            SdkLogger.debug("activityDirpath:" + activityDirPath);
            // The zip is saved beside the unit directory, e.g. root/abc.zip for root/abc, and
            // ZipDownloadTask deletes it after extraction.
            final String zipFileLocation = activityDirPath + ".zip";
            File f = new File(activityDirPath);
            // An existing directory is treated as a finished earlier extraction and shown without
            // downloading.
            if (f.exists() && f.isDirectory()) {
                showStoredPush(actIdDirName);
            } else {
                // The archive is extracted into the root, so it has to yield a folder named
                // actIdDirName holding json.txt for showStoredPush to find it.
                ZipDownloadTask downloadTask = new ZipDownloadTask(unitZip, zipFileLocation, bkDirPath, actIdDirName, "json.txt") {
                    @Override
                    public void onExtracted() {
                        SdkLogger.debug(" zip extracted");
                        showStoredPush(actIdDirName);
                    }

                    @Override
                    public void onFailed() {
                    }
                };
                // The thread is named after the unit directory; FileDownloader has to be a
                // Runnable for this Thread constructor to accept the task.
                new Thread(downloadTask, actIdDirName).start();
            }
        } else
            showNotification(payload, context, null, null);
    }

    /**
     * Canonicalises both paths, which resolves .. segments and symbolic links, and returns the
     * target only when it is the base itself or lies beneath it; otherwise, or on an IOException,
     * it returns null.
     */
    private static File resolveInside(String baseDir, String name) {
        try {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            String basePath = base.getPath();
            String targetPath = target.getPath();
            // Appending the separator stops a sibling such as /d/push2/x from matching base
            // /d/push by plain prefix; e.g. base /d/push with name a/b.png gives /d/push/a/b.png
            // and is accepted, while ../x gives /d/x and is rejected.
            if (targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                return target;
            }
        } catch (IOException e) {
            BKUtilLogger.showExceptionLog(e);
        }
        return null;
    }

    /**
     * Shows the button bar first, then hides whichever slots the count leaves empty; buttons 1 and
     * 2 sit in the first row and 3 and 4 in the second row.
     */
    private void setButtonLayoutVisibility(RemoteViews mainLayout, int buttonSize) {
        mainLayout.setViewVisibility(R.id.main_buttons_layout, View.VISIBLE);
        // Counts above four match no case, so the bar stays visible with each slot as
        // setButtonContent left it.
        switch (buttonSize) {
            case 0:
                mainLayout.setViewVisibility(R.id.main_buttons_layout, View.GONE);
                break;
            case 1:
                mainLayout.setViewVisibility(R.id.button1_layout, View.VISIBLE);
                mainLayout.setViewVisibility(R.id.button2_layout, View.GONE);
                mainLayout.setViewVisibility(R.id.second_row_button_layout, View.GONE);
                break;
            case 2:
                mainLayout.setViewVisibility(R.id.button1_layout, View.VISIBLE);
                mainLayout.setViewVisibility(R.id.button2_layout, View.VISIBLE);
                mainLayout.setViewVisibility(R.id.second_row_button_layout, View.GONE);
                break;
            case 3:
                mainLayout.setViewVisibility(R.id.button1_layout, View.VISIBLE);
                mainLayout.setViewVisibility(R.id.button2_layout, View.VISIBLE);
                mainLayout.setViewVisibility(R.id.second_row_button_layout, View.VISIBLE);
                mainLayout.setViewVisibility(R.id.button3_layout, View.VISIBLE);
                mainLayout.setViewVisibility(R.id.button4_layout, View.GONE);
                break;
            case 4:
                mainLayout.setViewVisibility(R.id.button1_layout, View.VISIBLE);
                mainLayout.setViewVisibility(R.id.button2_layout, View.VISIBLE);
                mainLayout.setViewVisibility(R.id.second_row_button_layout, View.VISIBLE);
                mainLayout.setViewVisibility(R.id.button3_layout, View.VISIBLE);
                mainLayout.setViewVisibility(R.id.button4_layout, View.VISIBLE);
                break;
        }
    }

    /**
     * Posts a notification with the simple or icon layout: a null image means simple-push with
     * payload buttons only, while a bitmap means an icon or inline-image unit whose image fills
     * the app icon slot.
     */
    public void showNotification(Bundle extras, Context context, Bitmap myListViewCollapsedPushImage, String actIdDirName) {
        // The local context becomes the application context; helpers that read the static field
        // still use the constructor's context.
        context = context.getApplicationContext();
        SdkLogger.debug("entered notify");
        notificationManager = NotificationManagerCompat.from(context);
        // The same id is used for notify, the delete intent and every click intent built for this
        // notification.
        final int notifId = PushIntentHelper.nextNotificationId();
        Intent intent = createRedirectIntent(actIdDirName, notifId, context, extras);
        PendingIntent clickIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        String soundFile = extras.getString("sound");
        String tickerText = PushIntentHelper.getTitle(extras, context);
        // The channel id is the first element of the default channel pair; the group key is the
        // same string built for the sub-text, e.g. Sale . Today.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelHelper.getDefaultChannel().first)
                .setAutoCancel(true)
                .setContentIntent(clickIntent)
                .setContentTitle(tickerText)
                .setContentText(message)
                .setSound(getSoundUri(soundFile, context))
                .setDeleteIntent(PushIntentHelper.getDeleteIntent("", notifId, context))
                .setOngoing(false)
                .setGroup(buildSubText(tickerText, extras));

        // badge has to be a decimal integer string; Integer.parseInt throws NumberFormatException
        // for anything else, and the exception leaves this method.
        if (extras.containsKey("badge")) {
            builder.setNumber(Integer.parseInt(extras.getString("badge")));
        }

        // This collapsed layout becomes the custom content view, the compact form, while
        // simpleMainLayout becomes the expanded big content view.
        RemoteViews expandedLayout = new RemoteViews(context.getPackageName(), R.layout.collapsed_push_layout);
        RemoteViews simpleMainLayout = new RemoteViews(context.getPackageName(),
                (layoutType.equals(inlineImageLayoutType) ? R.layout.icon_push_layout : R.layout.simple_push_layout));

        // The unit image fills the app icon slot; applyNotificationContent leaves it there for
        // icon and inline-image units and overwrites it with the launcher icon for every other
        // type.
        if (myListViewCollapsedPushImage != null) {
            expandedLayout.setImageViewBitmap(R.id.app_icon_image, myListViewCollapsedPushImage);
            simpleMainLayout.setImageViewBitmap(R.id.app_icon_image, myListViewCollapsedPushImage);
        }

        // This runs after createRedirectIntent, so the main click intent carries the layoutType in
        // force on entry, while the max line rules in applyNotificationContent see simple-push.
        if (myListViewCollapsedPushImage == null) {
            layoutType = simplePushLayoutType;
            applyButtons(null, notifId, builder.build(), simpleMainLayout, "");
        } else {
            // unitJson's actionButtons are used only when the payload has no non-empty cta array.
            applyButtons(unitJson, notifId, builder.build(), simpleMainLayout, actIdDirName);
        }
        // appIconBitmap is passed as the header image, not the unit bitmap.
        applyNotificationContent(extras, builder, expandedLayout, simpleMainLayout, appIconBitmap, clickIntent);

        // build runs again here so the Notification includes everything applyNotificationContent
        // set on the builder.
        notificationManager.notify(notifId, builder.build());
        SdkLogger.debug("prepare simple Notification notify " + notifId + context.getPackageName());
        // Runs after notify, so receipts go out and the pending queue is updated only once this
        // push has been posted.
        recordNotificationShown(extras);
    }

    /**
     * Joins the title and a usable sTxt with a spaced dot, e.g. Sale and Today give Sale . Today;
     * without a usable sTxt the title alone is returned.
     */
    private String buildSubText(String tickerText, Bundle extras) {
        return hasNonNullString(extras, "sTxt") ? String.format("%1$s . %2$s", tickerText, extras.getString("sTxt")) : tickerText;
    }

    /**
     * True only when the key holds a non-empty string other than null in any letter case; any
     * exception counts as false.
     */
    private boolean hasNonNullString(Bundle bundle, String key) {
        try {
            if (bundle.containsKey(key) && !TextUtils.isEmpty(bundle.getString(key)) && !bundle.getString(key).toLowerCase().equals("null")) {
                return true;
            } else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Fills the collapsed, expanded and heads-up views with the same title, message, colours and
     * click intent, then sets category, accent colour, small icon, channel and the border or
     * borderless style on the builder; it expects applyButtons to have set buttonCount already.
     */
    private void applyNotificationContent(Bundle extras, NotificationCompat.Builder builder, RemoteViews expandedLayout, RemoteViews mainLayout, Bitmap myListViewCollapsedPushImage, PendingIntent clickIntent) {
        String tickerText = PushIntentHelper.getTitle(extras, context);
        String title = tickerText;
        boolean isLokalized = false;
        String msgString = message;
        boolean isLokalizedBody = false;
        // A non-empty etitle or emsg replaces the title or message and is passed through
        // NotificationChannelHelper.localize; it also suppresses the tColor or mColor override in
        // applyTextColor.
        if (extras.containsKey("etitle") && !extras.getString("etitle").isEmpty()) {
            title = extras.getString("etitle");
            isLokalized = true;
        }

        if (extras.containsKey("emsg") && !extras.getString("emsg").isEmpty()) {
            msgString = extras.getString("emsg");
            isLokalizedBody = true;
        }
        // collapsed layout
        setTextViewContent(expandedLayout, R.id.push_title_text, title, isLokalized);
        // Both the border and borderless text views get the text, because the border mode choice
        // below only toggles which container is visible.
        setTextViewContent(expandedLayout, R.id.push_msg_text, msgString, isLokalizedBody);
        setTextViewContent(expandedLayout, R.id.push_title_text_border, title, isLokalized);
        setTextViewContent(expandedLayout, R.id.push_msg_text_border, msgString, isLokalizedBody);
        expandedLayout.setOnClickPendingIntent(R.id.base_layout, clickIntent);

        applyTextColor(expandedLayout, R.id.push_title_text_border, "tColor");
        applyTextColor(expandedLayout, R.id.push_msg_text_border, "mColor");
        applyTextColor(expandedLayout, R.id.push_title_text, "tColor");
        applyTextColor(expandedLayout, R.id.push_msg_text, "mColor");
        applyBackgroundColor(expandedLayout, R.id.base_layout);

        //Custom layout
        setTextViewContent(mainLayout, R.id.push_title_text, title, isLokalized);
        setTextViewContent(mainLayout, R.id.push_msg_text, msgString, isLokalizedBody);
        setTextViewContent(mainLayout, R.id.push_title_text_border, title, isLokalized);
        setTextViewContent(mainLayout, R.id.push_msg_text_border, msgString, isLokalizedBody);
        mainLayout.setOnClickPendingIntent(R.id.base_layout, clickIntent);

        applyTextColor(mainLayout, R.id.push_title_text_border, "tColor");
        applyTextColor(mainLayout, R.id.push_msg_text_border, "mColor");
        applyTextColor(mainLayout, R.id.push_title_text, "tColor");
        applyTextColor(mainLayout, R.id.push_msg_text, "mColor");

        // For carousel units the background colour goes on the carousel data area instead of the
        // base layout.
        applyBackgroundColor(mainLayout, layoutType.equals(carouselLayoutType) ? R.id.carousel_data_layout : R.id.base_layout);

        try {
            // Zero means keep the layout's own max lines. E.g. an icon unit with 3 buttons gets 1
            // title and 2 message lines, with 2 buttons 2 and 3, and with none 2 title lines and
            // the message untouched; inline-image gets 1 and 2, and other image layouts 1 title
            // line and 1 or 2 message lines.
            int titleMaxLines = 0;
            int descMaxLines = 0;
            if (layoutType.equals(inlineImageLayoutType)) {
                titleMaxLines = 1;
                descMaxLines = 2;
            } else if (layoutType.equals(simplePushLayoutType) || layoutType.equals(iconLayoutType)) {
                if (buttonCount > 0) {
                    titleMaxLines = buttonCount > 2 ? 1 : 2;
                    descMaxLines = buttonCount > 2 ? 2 : 3;
                } else {
                    titleMaxLines = 2;
                    descMaxLines = 0;
                }
            } else {
                titleMaxLines = 1;
                descMaxLines = buttonCount > 2 ? 1 : 2;
            }
            if (titleMaxLines != 0) {
                mainLayout.setInt(R.id.push_title_text, "setMaxLines", titleMaxLines);
                mainLayout.setInt(R.id.push_title_text_border, "setMaxLines", titleMaxLines);
            }
            if (descMaxLines != 0) {
                mainLayout.setInt(R.id.push_msg_text, "setMaxLines", descMaxLines);
                mainLayout.setInt(R.id.push_msg_text_border, "setMaxLines", descMaxLines);
            }

        } catch (Exception e) {
            BKUtilLogger.showExceptionLog(e);
        }
        // The compact view always shows one line each, whatever the layout type.
        expandedLayout.setInt(R.id.push_title_text, "setMaxLines", 1);
        expandedLayout.setInt(R.id.push_title_text_border, "setMaxLines", 1);
        expandedLayout.setInt(R.id.push_msg_text, "setMaxLines", 1);
        expandedLayout.setInt(R.id.push_msg_text_border, "setMaxLines", 1);

        //Headsup layout
        RemoteViews headUpLayout = new RemoteViews(context.getPackageName(), R.layout.collapsed_push_layout);
        // The heads-up view is a third collapsed layout, always borderless with no header or
        // bottom icon and single lines, whatever the border flag says.
        setTextViewContent(headUpLayout, R.id.push_title_text, title, isLokalized);
        setTextViewContent(headUpLayout, R.id.push_msg_text, msgString, isLokalizedBody);
        setTextViewContent(headUpLayout, R.id.push_title_text_border, title, isLokalized);
        setTextViewContent(headUpLayout, R.id.push_msg_text_border, msgString, isLokalizedBody);
        headUpLayout.setOnClickPendingIntent(R.id.base_layout, clickIntent);

        headUpLayout.setInt(R.id.push_title_text, "setMaxLines", 1);
        headUpLayout.setInt(R.id.push_title_text_border, "setMaxLines", 1);
        headUpLayout.setInt(R.id.push_msg_text, "setMaxLines", 1);
        headUpLayout.setInt(R.id.push_msg_text_border, "setMaxLines", 1);

        headUpLayout.setViewVisibility(R.id.main_push_header_layout, View.GONE);
        headUpLayout.setViewVisibility(R.id.bottom_icon_image, View.GONE);
        headUpLayout.setViewVisibility(R.id.text_content_border_less, View.VISIBLE);
        headUpLayout.setViewVisibility(R.id.text_content_border, View.GONE);

        applyTextColor(headUpLayout, R.id.push_title_text_border, "tColor");
        applyTextColor(headUpLayout, R.id.push_msg_text_border, "mColor");
        applyTextColor(headUpLayout, R.id.push_title_text, "tColor");
        applyTextColor(headUpLayout, R.id.push_msg_text, "mColor");

        applyBackgroundColor(headUpLayout, R.id.base_layout);

        // Category and accent colour are applied only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            applyColor(extras, builder);
        }
        applySmallIcon(extras, context, builder);

        NotificationChannelHelper.applyChannel(context, builder);
        // Custom views are attached for Jelly Bean and later only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setCustomContentView(expandedLayout);
            builder.setCustomBigContentView(mainLayout);
            builder.setCustomHeadsUpContentView(headUpLayout);
        }
        // Border mode needs border equal to 1; a missing key, another number or a non-numeric
        // value, which is logged, all give borderless mode.
        boolean showBorderMode = false;
        try {
            showBorderMode = extras.containsKey("border") ? (Integer.parseInt(extras.getString("border")) == 1) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN : false;
        } catch (Exception e) {
            BKUtilLogger.showExceptionLog(e);
        }

        // icon and inline-image units keep their own image in the app icon slot; every other type
        // shows the launcher icon, which may be null.
        if (!layoutType.equalsIgnoreCase(iconLayoutType) && !layoutType.equalsIgnoreCase(inlineImageLayoutType)) {
            expandedLayout.setImageViewBitmap(R.id.app_icon_image, appIconBitmap);
            mainLayout.setImageViewBitmap(R.id.app_icon_image, appIconBitmap);
        }
        // Border mode hides the custom header and bottom icon and lets DecoratedCustomViewStyle
        // draw the system header; borderless mode draws its own header from the given icon and
        // summary text.
        if (showBorderMode) {
            //Border Mode

            expandedLayout.setViewVisibility(R.id.main_push_header_layout, View.GONE);
            expandedLayout.setViewVisibility(R.id.bottom_icon_image, View.GONE);

            mainLayout.setViewVisibility(R.id.main_push_header_layout, View.GONE);
            mainLayout.setViewVisibility(R.id.bottom_icon_image, View.GONE);

            expandedLayout.setViewVisibility(R.id.text_content_border_less, View.GONE);
            expandedLayout.setViewVisibility(R.id.text_content_border, View.VISIBLE);

            mainLayout.setViewVisibility(R.id.text_content_border, View.VISIBLE);
            mainLayout.setViewVisibility(R.id.text_content_border_less, View.GONE);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

        } else {
            // Border less mode

            expandedLayout.setViewVisibility(R.id.bottom_icon_image, View.VISIBLE);
            expandedLayout.setViewVisibility(R.id.text_content_border_less, View.VISIBLE);
            expandedLayout.setViewVisibility(R.id.text_content_border, View.GONE);

            mainLayout.setViewVisibility(R.id.text_content_border, View.GONE);
            mainLayout.setViewVisibility(R.id.text_content_border_less, View.VISIBLE);
            applyHeader(expandedLayout, myListViewCollapsedPushImage);
            applyHeader(mainLayout, myListViewCollapsedPushImage);
        }
    }

    /**
     * Applies the payload colour for the key to a title or message view unless that view shows
     * localised etitle or emsg text; it reads the payload field, not the extras passed to the
     * caller.
     */
    private void applyTextColor(RemoteViews remoteView, int viewId, String key) {
        boolean elTextSet = false;
        // The id decides which localisation key to check; views other than these four always get
        // the colour.
        if (viewId == R.id.push_title_text || viewId == R.id.push_title_text_border) {
            elTextSet = payload.containsKey("etitle") && !payload.getString("etitle").isEmpty();
        } else if (viewId == R.id.push_msg_text || viewId == R.id.push_msg_text_border) {
            elTextSet = payload.containsKey("emsg") && !payload.getString("emsg").isEmpty();
        }
        if (!elTextSet && hasNonNullString(payload, key)) {
            try {
                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws on
                // others; the exception is logged and the colour stays as it was.
                remoteView.setInt(viewId, "setTextColor", Color.parseColor(payload.getString(key)));
            } catch (Exception e) {
                BKUtilLogger.showExceptionLog(e);
            }
        }
    }

    /**
     * Same pattern for bgColor; an unparsable colour is logged and the view keeps its layout
     * background.
     */
    private void applyBackgroundColor(RemoteViews remoteView, int viewId) {
        if (hasNonNullString(payload, "bgColor")) {
            try {
                remoteView.setInt(viewId, "setBackgroundColor", Color.parseColor(payload.getString("bgColor")));
            } catch (Exception e) {
                BKUtilLogger.showExceptionLog(e);
            }
        }
    }

    /**
     * Localised text goes through NotificationChannelHelper.localize; any exception leaves the
     * view's text as the layout had it.
     */
    private void setTextViewContent(RemoteViews remoteView, int viewId, String msg, boolean isLokalizationNeeded) {
        try {
            if (isLokalizationNeeded) {
                remoteView.setTextViewText(viewId, NotificationChannelHelper.localize(msg));
            } else {
                remoteView.setTextViewText(viewId, msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Skipped for local notifications, marked by an isLocal key; otherwise push receipts are
     * dispatched and any failure is ignored before the pending queue is updated.
     */
    private void recordNotificationShown(Bundle extras) {
        if (!extras.containsKey("isLocal")) {
            try {
                new AuthSessionManager(context).dispatchPushReceipts(context, true);
            } catch (Exception e) {
            }
        }
        EnhancedPushManager.removePendingNotification(extras);
        EnhancedPushManager.showPendingNotification(context);
    }

    /**
     * Integer.MIN_VALUE is the resolver's no-colour value, which leaves the builder's accent
     * colour unset.
     */
    private static void applyColor(Bundle ex, NotificationCompat.Builder nBuilder) {
        int notificationColor = EnhancedPushManager.PushStyleResolver.getNotificationColor(ex, context);
        if (notificationColor != Integer.MIN_VALUE) {
            nBuilder.setColor(notificationColor);
        }
    }

    /**
     * Integer.MIN_VALUE from the resolver means no icon was chosen, so the default small icon is
     * used; any exception leaves no small icon set on the builder.
     */
    private static void applySmallIcon(Bundle extras, Context context,
                                      NotificationCompat.Builder notificationBuilder) {
        try {
            int smallIconId = EnhancedPushManager.PushStyleResolver.getSmallIconId(extras, context);
            if (smallIconId == Integer.MIN_VALUE) {
                notificationBuilder.setSmallIcon(PushIntentHelper.getDefaultSmallIcon(context));
            } else {
                notificationBuilder.setSmallIcon(smallIconId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts a big-image, banner or carousel unit using the given layout as the expanded view, then
     * adds the type-specific part: carousel slides or an image click intent. Unlike
     * showNotification it reads the payload field, has no badge handling and does not record the
     * push; showStoredPush does that afterwards.
     */
    public void showCustomNotification(JSONObject unitObject, RemoteViews customViewLayout, String layoutType, String actIdDirName) {

        notificationManager = NotificationManagerCompat.from(context);
        final int notifId = PushIntentHelper.nextNotificationId();
        Intent intent = createRedirectIntent(actIdDirName, notifId, context, payload);
        PendingIntent clickintent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            clickintent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            clickintent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String tickerText = PushIntentHelper.getTitle(payload, context);

        String soundFile = payload.getString("sound");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelHelper.getDefaultChannel().first)
                .setAutoCancel(true)
                .setContentIntent(clickintent)
                .setContentTitle(tickerText)
                .setContentText(message)
                .setSound(getSoundUri(soundFile, context))
                .setDeleteIntent(PushIntentHelper.getDeleteIntent("", notifId, context))
                .setOngoing(false)
                .setGroup(buildSubText(tickerText, payload));

        RemoteViews expandedLayout = new RemoteViews(context.getPackageName(), R.layout.collapsed_push_layout);

        // Buttons go first so buttonCount is current when applyNotificationContent picks line
        // counts.
        applyButtons(unitObject, notifId, builder.build(), customViewLayout, actIdDirName);
        applyNotificationContent(payload, builder, expandedLayout, customViewLayout, appIconBitmap, clickintent);


        // The layoutType parameter, not the field, picks the extra step; showStoredPush passes the
        // field's value.
        if (layoutType.equals(carouselLayoutType)) {
            addCarouselItems(customViewLayout, unitObject, notifId);
        } else if (layoutType.equals(bigImageLayoutType)) {
            setImageClickIntent(notifId, customViewLayout, actIdDirName);
        } else if (layoutType.equals(bannerLayoutType)) {
            setBannerClickIntent(notifId, customViewLayout, actIdDirName);
        }
        // notify uses the same id as the delete and click intents built above.
        notificationManager.notify(notifId, builder.build());
    }

    /**
     * Builds the intent for BKPushRedirectionActivity; the payload is copied in last, so any
     * payload key with the same name, such as action or appData, replaces the value set above.
     */
    private Intent createRedirectIntent(String activityIdDirName, int notifId, Context context, Bundle extras) {
        String bkExtras = extras.getString("bk");
        final String bkMatadata = extras.getString("bk_mdata");
        Intent intent = new Intent(context, BKPushRedirectionActivity.class);
        intent.putExtra("appData", appData);
        intent.putExtra("action", "");
        intent.putExtra("bundle", bkExtras);
        intent.putExtra("layoutType", layoutType);
        intent.putExtra("notifId", notifId);
        intent.putExtra("actIdDirName", activityIdDirName);
        intent.putExtra("bkMetadata", bkMatadata);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * action and buttonId are set after the payload copy, so they win over payload keys of those
     * names.
     */
    private Intent createButtonIntent(String dirPath, int notifId, Context context, Bundle extras, String action, String buttonNo) {
        Intent intent = createRedirectIntent(dirPath, notifId, context, extras);
        intent.putExtra("action", action);
        intent.putExtra("buttonId", buttonNo);
        return intent;
    }

    /**
     * Adds one flipper page per decodable attachment image, each with its own pagination dots and
     * click intent; images that are missing, outside the unit directory or undecodable get no
     * page.
     */
    private void addCarouselItems(RemoteViews carouselLayout, JSONObject unitObject, int notifId) {
        PendingIntent clickIntent;
        RemoteViews imageView;

        JSONArray deepLinksArray = null;
        // android_deeplink is a JSON array matched to attachments by index; invalid JSON leaves it
        // null and every slide gets an empty action.
        if (payload.containsKey("android_deeplink")) {
            try {
                deepLinksArray = new JSONArray(payload.getString("android_deeplink"));
            } catch (JSONException e) {
            }
        }

        // optJSONArray returns null when attachments is absent or not an array, leaving the
        // flipper without pages.
        JSONArray carouselImages = unitObject.optJSONArray("attachments");
        if (carouselImages != null) {
            int carouselItemsSize = carouselImages.length();
            for (int i = 0; i < carouselItemsSize; i++) {
                try {
                    JSONObject carouselItem = carouselImages.getJSONObject(i);
                    String imageName = carouselItem.getString("imageName");
                    File imgFile = resolveInside(activityDirPath, imageName);
                    if (imgFile != null && imgFile.exists()) {
                        Bitmap imageBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        if (imageBitmap == null) {
                            continue;
                        }
                        imageView = new RemoteViews(context.getPackageName(), R.layout.push_carousel_notification_image);
                        imageView.setImageViewBitmap(R.id.imageView, imageBitmap);
                        applyBackgroundColor(imageView, R.id.carousel_push_base_layout);
                        // Dots are counted from all attachments, skipped ones included; e.g. with
                        // 3 attachments the second page shows dim, white, dim.
                        for (int j = 0; j < carouselItemsSize; j++) {
                            RemoteViews dotImage = new RemoteViews(context.getPackageName(), R.layout.push_carousel_notification_dot_image);
                            dotImage.setImageViewBitmap(R.id.bk_carousel_dot_iv, UiUtils.createColorSwatch((j == i ? Color.WHITE : Color.parseColor("#552a2a30")), context));
                            imageView.addView(R.id.pagination_view_container, dotImage);
                        }
                        carouselLayout.addView(R.id.viewFlipper, imageView);

                        String action = "";
                        if (deepLinksArray != null) {
                            try {
                                // opt returns null past the array's end, so toString throws; the
                                // exception is logged and action stays empty.
                                action = deepLinksArray.opt(i).toString();
                            } catch (Exception e) {
                                BKUtilLogger.showExceptionLog(e);
                            }
                        }
                        // Written into the shared payload, so createButtonIntent copies it, and
                        // intents built later from payload carry the last slide's value.
                        payload.putString("carouselAction", action);
                        // The directory extra here is the full activityDirPath rather than the
                        // directory name, and buttonId is the slide index as a string, e.g. 0.
                        Intent intent = createButtonIntent(activityDirPath, notifId, context, payload, action, i + "");
                        intent.putExtra("carouselAction", action);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        imageView.setOnClickPendingIntent(R.id.imageView, clickIntent);
                    }
                } catch (Exception e) {
                    BKUtilLogger.showExceptionLog(e);
                }
            }
        }
    }

    //buttons
    private void applyButtons(JSONObject unitObject, int notifId, Notification notification, RemoteViews remoteView, String actIdDirName) {
        // Collects buttons from the payload's cta array, or from the unit's actionButtons when cta
        // is missing, unparsable or empty, fills their slots and wires one PendingIntent per
        // button.
        List<String> buttonAction = new ArrayList<String>();
        List<String> buttonId = new ArrayList<String>();
        List<String> buttonColor = new ArrayList<String>();
        List<String> backgroundColor = new ArrayList<String>();
        List<String> textAlign = new ArrayList<String>();
        try {
            JSONArray actionButtons = null;
            if (payload.containsKey("cta")) {
                try {
                    actionButtons = new JSONArray(payload.getString("cta"));
                } catch (JSONException e) {
                    BKUtilLogger.showExceptionLog(e);
                }
            }
            // getJSONArray throws when the unit has no actionButtons; the outer catch logs it and
            // the method goes on with zero buttons, hiding the button bar.
            if ((actionButtons == null || actionButtons.length() == 0) && unitObject != null) {
                actionButtons = unitObject.getJSONArray("actionButtons");
            }
            // This early return skips the buttonCount update below, so buttonCount keeps its
            // earlier value, 0 on a new instance.
            if (actionButtons == null || actionButtons.length() == 0) {
                //No Buttons
                remoteView.setViewVisibility(R.id.main_buttons_include_layout, View.GONE);
                remoteView.setViewVisibility(R.id.main_buttons_layout, View.GONE);
                return;
            }
            remoteView.setViewVisibility(R.id.main_buttons_include_layout, View.VISIBLE);
            for (int i = 0; i < actionButtons.length(); i++) {
                // buttonName and btnId are required: a missing one throws, ends the loop and keeps
                // only the buttons read before it. Action, text colour, background and alignment
                // fall back to an empty action, #ffffff, #458bba and center.
                JSONObject jsonObject = actionButtons.getJSONObject(i);
                String name = jsonObject.getString("buttonName");
                String action = "";
                try {
                    action = jsonObject.getString("Action");
                } catch (Exception e) {
                    BKUtilLogger.showExceptionLog(e);
                }
                // optString returns an empty string when imageName is absent, so no icon is loaded
                // for that button.
                String iconName = jsonObject.optString("imageName");
                try {
                    buttonColor.add(jsonObject.getString("buttonTextColor"));
                } catch (Exception e) {
                    buttonColor.add("#ffffff");
                }
                try {
                    backgroundColor.add(jsonObject.getString("bgColor"));
                } catch (Exception e) {
                    backgroundColor.add("#458bba");
                }
                try {
                    textAlign.add(jsonObject.getString("bTxtAlign"));
                } catch (Exception e) {
                    textAlign.add("center");
                }
                String id = jsonObject.getString("btnId");

                // Slot content is filled only after btnId has been read, so a button without an id
                // never appears; actions and ids stay in parallel lists indexed by slot.
                setButtonContent(name, i, remoteView, iconName);
                buttonAction.add(action);
                buttonId.add(id);
                SdkLogger.debug("buttonName:" + name + "  buttonAction" + action);
            }
        } catch (JSONException e) {
            BKUtilLogger.showExceptionLog(e);
        }
        // Counts only buttons whose name and id were both read.
        buttonCount = buttonId.size();
        setButtonLayoutVisibility(remoteView, buttonCount);
        PendingIntent clickIntent;
        Intent intent;
        // Only the first four buttons get styling and click intents; each intent carries that
        // button's action and id.
        if (buttonAction.size() > 0) {
            styleButton(remoteView, buttonColor.get(0), backgroundColor.get(0), R.id.button1_layout, R.id.button1_text, textAlign.get(0));
            intent = createButtonIntent(actIdDirName, notifId, context, payload, buttonAction.get(0), buttonId.get(0));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteView.setOnClickPendingIntent(R.id.button1_layout, clickIntent);
        }
        if (buttonAction.size() > 1) {
            styleButton(remoteView, buttonColor.get(1), backgroundColor.get(1), R.id.button2_layout, R.id.button2_text, textAlign.get(1));
            intent = createButtonIntent(actIdDirName, notifId, context, payload, buttonAction.get(1), buttonId.get(1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteView.setOnClickPendingIntent(R.id.button2_layout, clickIntent);
        }
        if (buttonAction.size() > 2) {
            styleButton(remoteView, buttonColor.get(2), backgroundColor.get(2), R.id.button3_layout, R.id.button3_text, textAlign.get(2));

            intent = createButtonIntent(actIdDirName, notifId, context, payload, buttonAction.get(2), buttonId.get(2));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteView.setOnClickPendingIntent(R.id.button3_layout, clickIntent);
        }
        if (buttonAction.size() > 3) {
            styleButton(remoteView, buttonColor.get(3), backgroundColor.get(3), R.id.button4_layout, R.id.button4_text, textAlign.get(3));
            intent = createButtonIntent(actIdDirName, notifId, context, payload, buttonAction.get(3), buttonId.get(3));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteView.setOnClickPendingIntent(R.id.button4_layout, clickIntent);
        }
    }

    /**
     * Unparsable colours are logged and the layout's own colour remains; alignment left or right
     * maps to that gravity and any other value centres the content.
     */
    private void styleButton(RemoteViews remoteView, String colour, String bgColour, int id, int textViewId, String alignment) {
        try {
            remoteView.setInt(id, "setBackgroundColor", Color.parseColor(bgColour));
        } catch (Exception e) {
            BKUtilLogger.showExceptionLog(e);
        }
        remoteView.setInt(id, "setGravity",
                alignment.equals("left") ? Gravity.LEFT : (alignment.equals("right") ? Gravity.RIGHT : Gravity.CENTER));
        try {
            remoteView.setInt(textViewId, "setTextColor", Color.parseColor(colour));
        } catch (Exception e) {
            BKUtilLogger.showExceptionLog(e);
        }
    }

    /**
     * Sets the header icon when one is given, and sets the summary to the app name joined with a
     * usable sTxt, e.g. the app name followed by . Today.
     */
    private void applyHeader(RemoteViews expandedLayout, Bitmap myListViewCollapsedPushImage) {
        if (myListViewCollapsedPushImage != null) {
            expandedLayout.setImageViewBitmap(R.id.header_icon_image, myListViewCollapsedPushImage);
        }
        expandedLayout.setTextViewText(R.id.push_summary_text, buildSubText(AppInfoUtils.getAppName(context), payload));
    }

    /**
     * Unlike setImageClickIntent, only the banner image gets the click intent, not the whole
     * layout.
     */
    private void setBannerClickIntent(int notificationId, RemoteViews notificationView, String actIdDirName) {
        Intent intent = createRedirectIntent(actIdDirName, notificationId, context, payload);
        PendingIntent clickintent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            clickintent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            clickintent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notificationView.setOnClickPendingIntent(R.id.push_image, clickintent);
        SdkLogger.debug("prepareBannerNotification notify ");
    }

    /**
     * Loads the button icon from the unit directory, or else hands iconName to Glide as a model
     * such as a URL, then shows the slot with its text; slots 2 and 4 also show the separator
     * before them.
     */
    private void setButtonContent(String elementText, int number, RemoteViews remoteViews, String iconName) {
        Bitmap icon = null;
        try {
            if (!TextUtils.isEmpty(iconName)) {
                File iconImageFilePath = resolveInside(activityDirPath, iconName);
                if (iconImageFilePath != null && iconImageFilePath.exists()) {
                    icon = BitmapFactory.decodeFile(iconImageFilePath.getAbsolutePath());
                }
                if (icon == null) {
                    // submit(48, 48).get() blocks until Glide returns a 48 by 48 bitmap; Glide
                    // rejects this call on the main thread, and any failure is logged and leaves
                    // the button without an icon.
                    icon = Glide.with(context)
                            .asBitmap()
                            .load(iconName)
                            .submit(48, 48)
                            .get();
                }
            }
        } catch (Exception e) {
            BKUtilLogger.showExceptionLog(e);
        }
        // number is the loop index from applyButtons; values above 3 match no case and fill no
        // slot.
        switch (number) {
            case 0:
                remoteViews.setViewVisibility(R.id.button1_layout, View.VISIBLE);
                if (icon != null) {
                    remoteViews.setImageViewBitmap(R.id.button1, icon);
                }
                remoteViews.setTextViewText(R.id.button1_text, elementText);
                break;
            case 1:
                remoteViews.setViewVisibility(R.id.first_row_separator, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.button2_layout, View.VISIBLE);
                if (icon != null) {
                    remoteViews.setImageViewBitmap(R.id.button2, icon);
                }
                remoteViews.setTextViewText(R.id.button2_text, elementText);
                break;
            case 2:
                remoteViews.setViewVisibility(R.id.button3_layout, View.VISIBLE);
                if (icon != null) {
                    remoteViews.setImageViewBitmap(R.id.button3, icon);
                }
                remoteViews.setTextViewText(R.id.button3_text, elementText);
                break;
            case 3:
                remoteViews.setViewVisibility(R.id.second_row_separator, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.button4_layout, View.VISIBLE);
                if (icon != null) {
                    remoteViews.setImageViewBitmap(R.id.button4, icon);
                }
                remoteViews.setTextViewText(R.id.button4_text, elementText);
                break;
        }
    }

    /**
     * Reads json.txt from the unit directory, takes layoutType and imageName from its Unit object
     * and sends the push down the matching display path, recording it for every type except icon
     * and inline-image, which showNotification records itself.
     */
    private void showStoredPush(final String actIdDirName) {

        final String jsonFilePath = activityDirPath + File.separator + "json.txt";
        File f = new File(jsonFilePath);
        final RemoteViews bigImageView[] = {null};
        JSONObject jsonObject = null, element = null;

        SdkLogger.debug("notification data:::" + activityDirPath + ":" + jsonFilePath + ":" + f.exists());
        String imageName = "";
        // When json.txt is missing or unparsable, layoutType keeps its earlier value, empty on a
        // new instance. A Unit without imageName throws after layoutType is set, so the branches
        // run with an empty image name.
        if (f.exists()) {
            try {
                FileInputStream fis = new FileInputStream(f);
                String jsonString = FileUtils.readStreamToString(fis);
                jsonObject = JsonUtils.parseJsonObject(jsonString);
                if (jsonObject != null) {
                    SdkLogger.debug("notification data:::" + jsonObject);
                    element = jsonObject.getJSONObject("Unit");
                    if (element != null) {
                        SdkLogger.debug("notification unit data:::" + element);
                        layoutType = element.getString("layoutType");
                        imageName = element.getString("imageName");
                    }
                }
            } catch (FileNotFoundException | JSONException e) {
                SdkLogger.error("Exception::", e);
            }
        }
        // An icon or inline-image unit is posted only if its image decodes; otherwise nothing is
        // shown for it.
        if (layoutType.equals(iconLayoutType) || layoutType.equals(inlineImageLayoutType)) {
            File imgFile = resolveInside(activityDirPath, imageName);
            if (imgFile != null && imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (myBitmap != null) {
                    unitJson = element;
                    showNotification(payload, context, myBitmap, actIdDirName);
                }
            }
        }
        // showNotification records the push itself, so this branch returns before the recording
        // step at the end.
        if (layoutType.equals(simplePushLayoutType)) {
            showNotification(payload, context, null, "");
            return;
        } else if (layoutType.equals(bigImageLayoutType))
            bigImageView[0] = new RemoteViews(context.getPackageName(), R.layout.big_image_all_buttons);
        else if (layoutType.equals(bannerLayoutType))
            bigImageView[0] = new RemoteViews(context.getPackageName(), R.layout.push_banner_layout);
        else if (layoutType.equals(carouselLayoutType))
            bigImageView[0] = new RemoteViews(context.getPackageName(), R.layout.push_carousel_layout);

        // For banner and big-image the image goes into push_image; a missing or undecodable image
        // still posts the notification, just without it.
        if (layoutType.equals(bannerLayoutType) || layoutType.equals(bigImageLayoutType)) {
            try {
                File imgFile = resolveInside(activityDirPath, imageName);
                if (imgFile != null && imgFile.exists()) {

                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    if (myBitmap != null) {
                        if (bigImageView[0] != null)
                            bigImageView[0].setImageViewBitmap(R.id.push_image, myBitmap);
                        SdkLogger.debug("remote views set bitmap");
                    } else SdkLogger.debug("remote views set bitmap status::");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showCustomNotification(element, bigImageView[0], layoutType, actIdDirName);
        } else if (layoutType.equals(carouselLayoutType)) {
            showCustomNotification(element, bigImageView[0], layoutType, actIdDirName);
        } else if (layoutType.equals(animatedMsgLayoutType)) {

            // For animated-msg the task gets the notification manager and two callbacks: one makes
            // the icon layout, the other builds the Notification for a given id.
            notificationManager = NotificationManagerCompat.from(context);
            SdkLogger.debug("remote views animated");
            final File animationFile = resolveInside(activityDirPath, imageName);
            final JSONObject unitElement = element;
            AnimatedNotificationTask ant = new AnimatedNotificationTask(notificationManager) {
                @Override
                protected RemoteViews createRemoteViews() {
                    return new RemoteViews(context.getPackageName(), R.layout.icon_push_layout);
                }

                @Override
                protected Notification buildNotification(RemoteViews remoteViews, final int animId) {
                    // This intent is built inline instead of by createRedirectIntent, so it
                    // carries neither the payload extras nor actIdDirName, and it gives the id
                    // under both notificationId and notifId.
                    String soundFile = payload.getString("sound");
                    String bkExtras = payload.getString("bk");
                    Intent intent = new Intent(context, BKPushRedirectionActivity.class);
                    intent.putExtra("appData", appData);
                    intent.putExtra("action", "");
                    intent.putExtra("bundle", bkExtras);
                    intent.putExtra("layoutType", animatedMsgLayoutType);
                    intent.putExtra("notificationId", animId);
                    intent.putExtra("notifId", animId);
                    intent.putExtra("bkMetadata", payload.getString("bk_mdata"));

                    PendingIntent clickIntent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        clickIntent = PendingIntent.getActivity(context, PushIntentHelper.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    remoteViews.setOnClickPendingIntent(R.id.base_layout, clickIntent);
                    String tickerText = PushIntentHelper.getTitle(payload, context);

                    // Uses the builder constructor without a channel id; applyNotificationContent
                    // later calls NotificationChannelHelper.applyChannel on it. setWhen(0) and
                    // high priority are set only on this path.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setAutoCancel(true)
                            .setContentIntent(clickIntent)
                            .setContentTitle(tickerText)
                            .setContentText(message)
                            .setWhen(0)
                            .setSound(getSoundUri(soundFile, context))
                            .setGroup(buildSubText(tickerText, payload))
                            .setDeleteIntent(PushIntentHelper.getAnimationDeleteIntent("gifDelete", animId, context));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        builder.setPriority(Notification.PRIORITY_HIGH);
                    }
                    RemoteViews expandedLayout = new RemoteViews(context.getPackageName(), R.layout.collapsed_push_layout);
                    applyButtons(unitElement, animId, builder.build(), remoteViews, actIdDirName);
                    applyNotificationContent(payload, builder, expandedLayout, remoteViews, appIconBitmap, clickIntent);
                    return builder.build();

                }
            };
            try {
                // An image name outside the unit directory makes resolveInside return null; that
                // becomes a FileNotFoundException, which is printed, and no animation starts.
                if (animationFile == null) {
                    throw new FileNotFoundException(imageName);
                }
                ant.startAnimation(animationFile.getPath(),
                        R.id.app_icon_image);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Runs for every type other than icon and inline-image, including animated-msg right after
        // startAnimation returns.
        if (!(layoutType.equals(iconLayoutType) || layoutType.equals(inlineImageLayoutType))) {
            recordNotificationShown(payload);
        }
    }


    private Uri getSoundUri(String soundName, Context context) {
        Uri soundUri = null;

        //check if sound is valid

        if (soundName != null) {
            int soundResourceId = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
            SdkLogger.debug("Sound file" + soundName + " Uri:" + soundUri);

            soundUri = (soundResourceId != 0) ? Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + soundResourceId) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return soundUri;
    }

    /**
     * Downloads a zip through FileDownloader, acting as its own listener, then unpacks it and
     * reports success through onExtracted; subclasses supply onExtracted and onFailed.
     */
    private static abstract class ZipDownloadTask extends FileDownloader implements FileDownloader.DownloadListener {

        private final String extractDir;
        private final String folderName;
        private final String jsonFileName;

        public ZipDownloadTask(String downloadURL, String zipFileLocation, String extractDir, String folderName, String jsonFileName) {
            super(downloadURL, zipFileLocation);
            this.extractDir = extractDir;
            this.folderName = folderName;
            this.jsonFileName = jsonFileName;
            // Registers itself so the download callbacks below reach this object.
            setDownloadListener(this);
        }

        @Override
        public void onDownloadStarted(String downloadURL, boolean isResumable) {
            SdkLogger.debug("onDownloadStarted");

        }

        @Override
        public void onDownloadProgress(String downloadURL, int downloadedSize, int contentSize) {
            SdkLogger.debug("onDownloadProgress: downloaded=" + downloadedSize + " contentLen=" + contentSize);
        }

        /**
         * Extracts into extractDir, deletes the zip, then calls onExtracted; an IOException is
         * printed and neither onExtracted nor onFailed runs.
         */
        @Override
        public void onDownloadCompleted(String downloadURL, String filePath) {
            SdkLogger.debug("onDownloadCompleted");
            try {
                ZipInputStream zi = new ZipInputStream(new FileInputStream(filePath));
                ZipUtils.extractZip(zi, extractDir);
                new File(filePath).delete();
                this.onExtracted();
            } catch (IOException e) {
                e.printStackTrace();
            }
            SdkLogger.debug("ZipDownloaderTask completed");
        }

        /**
         * Only a download error reaches onFailed; extraction errors are handled in
         * onDownloadCompleted.
         */
        @Override
        public void onDownloadError(Exception de) {
            SdkLogger.debug("onDownload onError =" + de.getLocalizedMessage());
            onFailed();
        }

        public abstract void onExtracted();

        public abstract void onFailed();

    }


}
