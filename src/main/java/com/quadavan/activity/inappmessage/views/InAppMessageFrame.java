/*
 * Builds an in-app message as a tree of Android views from the InAppMessageResponse carried by an
 * ActivityDetails, and routes button taps to actions, event uploads and status updates. The
 * three-argument constructor drives the build: getImageUrls scans the sorted sections to pick
 * imageName, imageUrl and buttonCount, then createLayout sets layoutType and calls
 * createContentView. createContentView sizes the dialog, stacks one row per section through
 * createSectionRow, and layers a background image and, for layout type 4, a round banner. Fields
 * written during this build (imageName, imageUrl, layoutType, buttonAreaHeight, contentView) are
 * read by later steps and by click listeners, so the call order matters. Button clicks go through
 * handleButtonClick to ActionHandler.performAction, which runs InAppActionHandler, posts a payload
 * from buildEventPayload and updates the stored activity status.
 */
package com.quadavan.activity.inappmessage.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quadavan.BKProperties;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.ActivityUtils;
import com.quadavan.activity.badges.BadgeMessage;
import com.quadavan.activity.inappmessage.InAppActionHandler;
import com.quadavan.activity.inappmessage.InAppViewUtils;
import com.quadavan.activity.inappmessage.pojos.InAppElement;
import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.inappmessage.pojos.InAppMessageResponse;
import com.quadavan.activity.inappmessage.pojos.InAppSection;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.apirequests.ActivityResponseUploader;
import com.quadavan.uicomponents.BkGifView;
import com.quadavan.uicomponents.RoundedLinearLayout;
import com.quadavan.uicomponents.TopRoundedLinearLayout;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.ColorUtils;
import com.quadavan.utils.DeviceInfo;
import com.quadavan.utils.DisplayUtils;
import com.quadavan.utils.ScrollAnimator;
import com.quadavan.utils.ScrollHelper;
import com.quadavan.utils.TextViewUtils;
import com.quadavan.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RelativeLayout that holds the whole message; only the three-argument constructor builds content,
 * and the one-argument constructor leaves the frame empty.
 */
public class InAppMessageFrame extends RelativeLayout {

    /**
     * Root of the message content, set in createLayout; button clicks pass it to
     * InAppViewUtils.saveViewAsImage, so it has to be set before any click can happen, which the
     * constructor ensures.
     */
    private View contentView;
    /**
     * Result of saveViewAsImage from the latest button click; it is written before
     * handleButtonClick reads it and hands it on to the action.
     */
    public String shareText = "";
    /**
     * List returned by getImageUrls: index 0 is the background file URL and index 1 is the URL of
     * the chosen section image.
     */
    private List<String> imageUrls;
    /**
     * Copied from the message in createLayout before createContentView runs, so it holds 1 until
     * then; createContentView and createSectionRow both branch on this field.
     */
    private int layoutType = 1;
    private ActionHandler actionHandler;
    /**
     * Taken in getImageUrls from the last type 1 element across all sections. Image views try the
     * file with this name in the activity directory and fall back to imageUrl.
     */
    private String imageName = "";
    private String imageUrl = "";
    /**
     * Counts type 4 elements in getImageUrls; each call adds on top of the previous value.
     */
    private int buttonCount = 0;
    /**
     * Pixel height of the latest type 4 element built by createSectionRow, truncated to int, and 0
     * when there are no buttons. createContentView subtracts it from the background image height,
     * and clicks pass it to saveViewAsImage.
     */
    private int buttonAreaHeight = 0;
    /**
     * The message, activity and listener are all set by the three-argument constructor, and the
     * builders and click handlers read them without checks.
     */
    private InAppMessageResponse message;
    private ActivityDetails activity;
    private SurveyListener listener;

    /**
     * Builds nothing: message, activity and listener stay null, so the content builders cannot run
     * on a frame made this way.
     */
    public InAppMessageFrame(Context context) {
        super(context);
    }

    private List<String> getImageUrls() {
        List<String> imageUrls = new ArrayList<>();
        imageUrls.add("file://" + message.getData().getActDirPath() + File.separator + message.getData().getBackgroundImageFile());
        ArrayList<InAppSection> inAppSections = message.getData().getSections();
        // Sorts by getIndex in ascending order. Equal indexes compare as 0, and because
        // Collections.sort is stable they keep their original order.
        Collections.sort(inAppSections, new Comparator<InAppSection>() {
            @Override
            public int compare(InAppSection sec1, InAppSection sec2) {
                if (sec1.getIndex() == sec2.getIndex()) {
                    return 0;
                } else if (sec1.getIndex() > sec2.getIndex()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        for (int index = 0; index < inAppSections.size(); index++) {
            InAppSection sec = inAppSections.get(index);
            for (int elementIndex = 0; elementIndex < sec.getElements().size(); elementIndex++) {
                if (sec.getElements().get(elementIndex).getElementType() == 1) {
                    imageName = sec.getElements().get(elementIndex).getImage();
                    // The element's getCustomFontPath value is kept as imageUrl, the fallback
                    // address used when the local image file is missing.
                    imageUrl = sec.getElements().get(elementIndex).getCustomFontPath();
                }
                if (sec.getElements().get(elementIndex).getElementType() == 4) {
                    buttonCount++;
                }
            }

        }
        imageUrls.add("file://" + message.getData().getActDirPath() + File.separator + imageName);

        return imageUrls;
    }

    /**
     * Builds the full-screen wrapper: a RelativeLayout with id IAM_ID_MAIN_LAYOUT that holds the
     * content view. When allowSkip is 1 it also holds the close button, added after the content so
     * it draws on top. layoutType is assigned here first because createContentView and
     * createSectionRow read the field.
     */
    private RelativeLayout createLayout(List<String> images) {
        InAppMessage inAppMessage = message.getData();
        layoutType = inAppMessage.getLayoutType();
        RelativeLayout.LayoutParams superLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout superLayout = new RelativeLayout(getContext());
        superLayout.setContentDescription("superLayout");
        superLayout.setLayoutParams(superLayoutParams);
        superLayout.setId(R.id.IAM_ID_MAIN_LAYOUT);
        // This rule still applies because the wrapper keeps the same params object that was passed
        // to setLayoutParams, and no layout pass has run yet.
        superLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Also stores the content in contentView, which button clicks later snapshot.
        contentView = createContentView(images, inAppMessage);
        superLayout.addView(contentView);

        if (inAppMessage.getAllowSkip() == 1) {
            View closeButton = createCloseButton();
            superLayout.addView(closeButton);
        }
        return superLayout;
    }


    /**
     * Constructor to support Programmatic instantiation of
     * InAppMessageFrame class
     *
     * @param context   Context from where InAppMessageFrame call is to be created
     * @param activitiy Activity object
     */
    public InAppMessageFrame(Context context, ActivityDetails activitiy, SurveyListener listener) {
        super(context);
        this.listener = listener;
        this.activity = activitiy;
        this.message = activitiy.getInAppMessage();
        // ActionHandler keeps only a weak reference back to this frame.
        actionHandler = new ActionHandler(this);


        // The order matters here. The message is taken from the activity first, then getImageUrls
        // fills imageName, imageUrl and buttonCount, and only after that does createLayout build
        // views that read those fields.
        imageUrls = getImageUrls();
        View view = createLayout(imageUrls);

        // The built tree becomes this frame's single child.
        addView(view);

    }


    /**
     * Loads the URI into the view with Glide. With isRoundedCorners the image is circle-cropped,
     * which is how the layout type 4 banner gets its round shape. Glide.with(ctx) ties the request
     * to that context's lifecycle.
     */
    private void loadImage(Context ctx, String url, ImageView imageView, boolean isRoundedCorners) {
        if (isRoundedCorners) {
            Glide.with(ctx).load(Uri.parse(url)).apply(RequestOptions.circleCropTransform()).into(imageView);
        } else {
            Glide.with(ctx).load(Uri.parse(url)).into(imageView);
        }


    }


    /**
     * Picks the display text for an element. When localized variables exist, type 2 reads key
     * title, type 3 reads desc, type 4 reads btn-1 at position 0 and btn-2 at any other position,
     * and type 5 reads btn-2. If that lookup yields null, or there is no map, the element title is
     * used. The result always passes through getInboxVariable. Example: a type 4 element at
     * position 1 whose btn-2 lookup yields null shows its title.
     */
    private static String resolveElementText(InAppElement element, InAppMessage inAppMessage) {
        Map<String, Object> localVariables = inAppMessage.getLocalizedVariables();
        String elementText = null;
        if (localVariables != null) {
            int elementType = element.getElementType();
            if (elementType == 2) {
                elementText = getMapValue(localVariables, "title");
            } else if (elementType == 3) {
                elementText = getMapValue(localVariables, "desc");
            } else if (elementType == 4) {
                if (element.getPosition() == 0) {
                    elementText = getMapValue(localVariables, "btn-1");
                } else {
                    elementText = getMapValue(localVariables, "btn-2");
                }
            } else if (elementType == 5) {
                elementText = getMapValue(localVariables, "btn-2");
            }
        }
        if (elementText == null) {
            elementText = element.getTitle();
        }
        elementText = inAppMessage.getInboxVariable(elementText);
        return elementText;
    }

    /**
     * Reads a key as a string through UiUtils.getStringValue; the parameter named value is the
     * key.
     */
    private static String getMapValue(Map<String, Object> localVariables, String value) {
        return UiUtils.getStringValue(localVariables, value);
    }

    /**
     * Builds the JSON body sent for a button action. It holds the activity, campaign, element and
     * message ids, the element action type under reT, jeId, priority under allUsersFlag, and a
     * platform object with SDK version and device model. jid is added only when non-empty, and
     * localeCode only when the response is a BadgeMessage. ActionHandler passes getActivityMessage
     * as jid and getActivityPayload as jeId.
     */
    protected static JSONObject buildEventPayload(InAppElement element, InAppMessageResponse message, int priority, String jid, String jeId) {

        JSONObject reqeustPayload = null;
        try {
            reqeustPayload = new JSONObject();
            reqeustPayload.put("activityId", message.getData().getId());
            reqeustPayload.put("activityType", BKActivityTypes.ACTIVITY_IN_APP_MESSAGE.getValue());
            reqeustPayload.put("campaignId", message.getData().getCampaignId());
            reqeustPayload.put("elementId", element.getElementId());
            reqeustPayload.put("reT", element.getActionType());
            reqeustPayload.put("msgId", message.getData().getMessageId());
            reqeustPayload.put("jeId", jeId);
            reqeustPayload.put("allUsersFlag", priority);
            if (!TextUtils.isEmpty(jid)) {
                reqeustPayload.put("jid", jid);
            }
            JSONObject platformObj = new JSONObject();
            platformObj.put("platform", DeviceInfo.PLATFORM);
            platformObj.put("version", DeviceInfo.getSdkVersion());
            platformObj.put("deviceName", DeviceInfo.getDeviceModel());
            reqeustPayload.put("platform", platformObj);

            if (message instanceof BadgeMessage) {
                reqeustPayload.put("localeCode", ((BadgeMessage) message).getLocaleCode());
            }

        } catch (JSONException e) {
            // A JSONException is only logged. The object is created before any put, so the method
            // returns a non-null payload holding every key added before the failure.
            BKUtilLogger.showErrorLog("bk_test", "Json exception");
        }

        return reqeustPayload;
    }

    /**
     * Creates the In App Message content
     */
    @SuppressWarnings({"all"})
    private View createContentView(List<String> images, InAppMessage inAppMessage) {

        // Builds the dialog. The outer mainLayout is a RoundedLinearLayout when roundedCorners is
        // 1 on API 16 or later, and it wraps mainLayoutContainer, whose first child is the
        // background image view.
        LinearLayout mainLayout = new LinearLayout(getContext());
        if (inAppMessage.getRoundedCorners() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mainLayout = new RoundedLinearLayout(getContext());
        }
        RelativeLayout mainLayoutContainer = new RelativeLayout(getContext());
        // Added first so it sits under the section content and banner, because RelativeLayout
        // draws children in the order they were added.
        AppCompatImageView backgroundImage = new BkGifView(getContext());
        mainLayoutContainer.addView(backgroundImage);

        RelativeLayout contentLayoutContainer = new RelativeLayout(getContext());
        LinearLayout contentLayout = new LinearLayout(getContext());
        boolean isFloatingBtn = inAppMessage.getFloatButton() == 1;
        contentLayout.setContentDescription("mainLayout");
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setId(R.id.IAM_ID_INNER_LAYOUT);
        int width;
        int height;
        int percentWidth;
        int percentHeight;
        // percentWidth depends only on orientation: 0 when getOrientation returns 1, else 50.
        // Layout type 8 in full screen later sets both percentages to 100.
        int orientation = DisplayUtils.getOrientation(getContext());
        if (orientation == 1) {
            percentWidth = 0;
        } else {
            percentWidth = 50;
        }
        // percentHeight comes from layout type and orientation. With orientation 1 it is 65 for
        // types 1, 2, 3 and 9, 60 for 4 and 7, 50 for 5 and 10, 40 for 6, and 60 for
        // non-full-screen 8 and all other types. Otherwise it is 80, except 60 for type 6.
        switch (inAppMessage.getLayoutType()) {
            case 1:
            case 2:
            case 3:
            case 9:
                if (DisplayUtils.getOrientation(getContext()) == 1) {
                    percentHeight = 65;
                } else {
                    percentHeight = 80;
                }
                break;
            case 4:
            case 7:
                if (DisplayUtils.getOrientation(getContext()) == 1) {
                    percentHeight = 60;
                } else {
                    percentHeight = 80;
                }
                break;
            case 5:
            case 10:
                if (DisplayUtils.getOrientation(getContext()) == 1) {
                    percentHeight = 50;
                } else {
                    percentHeight = 80;
                }
                break;
            case 6:
                if (DisplayUtils.getOrientation(getContext()) == 1) {
                    percentHeight = 40;
                } else {
                    percentHeight = 60;
                }
                break;
            case 8:
                if (inAppMessage.getFullScreen() == 1) {
                    percentWidth = 100;
                    percentHeight = 100;
                } else {
                    if (DisplayUtils.getOrientation(getContext()) == 1) {
                        percentHeight = 60;
                    } else {
                        percentHeight = 80;
                    }
                }
                break;
            default:
                if (DisplayUtils.getOrientation(getContext()) == 1) {
                    percentHeight = 60;
                } else {
                    percentHeight = 80;
                }
                break;
        }

        // Full-screen messages and landscape orientation are sized against the screen with
        // getScreenPercentSize; otherwise getAdDialogSize also takes the layout type. The pixel
        // sizes that result are the base for every section and element size.
        if (inAppMessage.getFullScreen() == 1 || DisplayUtils.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            width = ActivityUtils.getScreenPercentSize(true, percentWidth, getContext());
            height = ActivityUtils.getScreenPercentSize(false, percentHeight, getContext());
        } else {
            width = ActivityUtils.getAdDialogSize(true, percentWidth, getContext(), inAppMessage.getLayoutType());
            height = ActivityUtils.getAdDialogSize(false, percentHeight, getContext(), inAppMessage.getLayoutType());
        }

        BKUtilLogger.showDebugLog("bk_test", "layout height:" + height);
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(width, height);
        ViewGroup.MarginLayoutParams lcc;
        // Layout type 4 leaves room for the banner. The content is pushed down by half of
        // DensityUtils.getDensityDimen, which is also the banner side in createImageView, and the
        // container grows by the same amount. Example: a dimen of 200 and a height of 900 give a
        // top margin of 100 and a container height of 1000.
        if (layoutType == 4) {
            int topMargin = DensityUtils.getDensityDimen(getContext()) / 2;
            ll.setMargins(0, topMargin, 0, 0);
            lcc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height + DensityUtils.getDensityDimen(getContext()) / 2);
        } else {
            lcc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        ((RelativeLayout.LayoutParams) lcc).addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayoutContainer.setLayoutParams((ViewGroup.LayoutParams) lcc);
        contentLayout.setLayoutParams(ll);
        contentLayoutContainer.setLayoutParams(ll);
        // Sections are sorted again by index, in place, so rows stack in index order.
        ArrayList<InAppSection> sections = inAppMessage.getSections();
        Collections.sort(sections, new Comparator<InAppSection>() {
            @Override
            public int compare(InAppSection section1, InAppSection section2) {
                if (section1.getIndex() == section2.getIndex()) {
                    return 0;
                } else if (section1.getIndex() > section2.getIndex()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        LinearLayout rowLayout = new LinearLayout(getContext());
        // Tracks how much of the content height is still unassigned as rows are sized.
        int height1 = height;
        for (int i = 0; i < sections.size(); i++) {
            InAppSection section = sections.get(i);
            // Holds the type of the first element, or 0 when the section has no elements or the
            // lookup throws. It selects the top-rounded layout for a layout type 4 title section
            // and the padding for floating button rows.
            int sectionElementId = 0;
            try {
                sectionElementId = section.getElements().get(0).getElementType();
            } catch (Exception e) {

            }

            LinearLayout sectionLayout;
            if (layoutType == 4 && sectionElementId == 2) {
                sectionLayout = new TopRoundedLinearLayout(getContext());
            } else {
                sectionLayout = new LinearLayout(getContext());
            }

            // Each section takes its percentage of the height, rounded to whole pixels. Example: a
            // height of 1001 with sections of 33, 33 and 34 gives 330, 330 and 340, leaving
            // height1 at 1, so the last row gets 341. Percentages adding up to more than 100 make
            // height1 negative and shrink the last row; percentages below 100 make it grow.
            double x1 = (int) Math.round(height * section.getSectionHeight() / 100.0);
            height1 = (int) (height1 - x1);
            ViewGroup.LayoutParams rowLayoutParams;
            // the last section takes up whatever height the rounding left over
            if (i == sections.size() - 1 && height1 != 0) {

                rowLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((int) (x1 + height1)));
            } else {

                rowLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((int) x1));
            }
            sectionLayout.setLayoutParams(rowLayoutParams);
            rowLayout.setLayoutParams(rowLayoutParams);
            try {
                // A section led by a type 4 element takes the message background color when
                // floatButton is 1. An empty section, or a color that parseColor rejects, throws
                // here and the catch skips it.
                if (section.getElements().get(0).getElementType() == 4 && inAppMessage.getFloatButton() == 1) {
                    sectionLayout.setBackgroundColor(Color.parseColor(inAppMessage.getBackgroundColor()));
                }
            } catch (Exception e) {

            }
            // Floating button rows get 10 pixels of padding on each side. Both branches pass the
            // row's pixel height, so element percentages in createSectionRow resolve against the
            // section and not the whole dialog.
            if (sectionElementId == 4 && isFloatingBtn) {
                int padding = 10;
                sectionLayout.setPadding(padding, padding, padding, padding);
                sectionLayout.addView(createSectionRow(width, section.getElements(), rowLayoutParams.height, images));
            } else {
                sectionLayout.addView(createSectionRow(width, section.getElements(), rowLayoutParams.height, images));
            }
            contentLayout.addView(sectionLayout);
        }

        // contentLayout is added after the background image, so the sections draw over it.
        mainLayoutContainer.addView(contentLayout);

        int topMargin = 0;
        // Layout type 4 adds the round banner after the content, so it draws on top, centered
        // along the container's top edge in the space freed by the top margin.
        if (layoutType == 4) {

            mainLayoutContainer.addView(createImageView(images, false));
            topMargin = DensityUtils.getDensityDimen(getContext()) / 2;
        }
        // Every row is built by this point, so buttonAreaHeight holds the last button's height.
        // Example: a height of 900 and a 90 pixel button give an 810 pixel background image.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height - buttonAreaHeight);
        if (layoutType == 4) {
            layoutParams.setMargins(0, topMargin, 0, 0);
        }
        backgroundImage.setLayoutParams(layoutParams);

        // For layout type 4 the color is drawn by a shape on the background image, with top
        // corners of radius 20 and square bottom corners, and the container stays transparent.
        // Other layouts paint the whole container. parseColor throws on a string it cannot read.
        if (!inAppMessage.getBackgroundColor().isEmpty()) {
            if (layoutType == 4) {
                mainLayoutContainer.setBackgroundColor(Color.TRANSPARENT);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                int color = Color.parseColor(inAppMessage.getBackgroundColor());
                shape.setColor(color);
                shape.setCornerRadii(new float[]{20, 20, 20, 20, 0, 0, 0, 0});
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    backgroundImage.setBackground(shape);
                } else {
                    backgroundImage.setBackgroundDrawable(shape);
                }
            } else {
                mainLayoutContainer.setBackgroundColor(Color.parseColor(inAppMessage.getBackgroundColor()));
            }

        }


        // The background image loads only when a file name is set. It comes from the activity
        // directory when the file exists there, else from the address in getBackgroundImage.
        String bkImageName = inAppMessage.getBackgroundImageFile();
        if (!bkImageName.isEmpty()) {
            File file = new File(inAppMessage.getActDirPath() + File.separator + bkImageName);
            if (file.exists()) {
                loadImage(getContext(), "file://" + inAppMessage.getActDirPath() + File.separator + bkImageName, backgroundImage, false);
            } else {
                String bkImage = inAppMessage.getBackgroundImage();
                loadImage(getContext(), bkImage, backgroundImage, false);
            }


        }
        mainLayout.addView(mainLayoutContainer);
        // Centers mainLayout inside the wrapper built by createLayout.
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.setLayoutParams(linearLayoutParams);

        return mainLayout;
    }

    /**
     * Builds the skip button at the top right of the wrapper, and tapping it calls
     * listener.onSurveyDismissed. Skip-button UI preferences are applied when QuadaVanState holds
     * them; otherwise an error is only logged.
     */
    private ImageButton createCloseButton() {
        ImageButton closeButton = new ImageButton(getContext());
        RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpp.addRule(RelativeLayout.RIGHT_OF, R.id.IAM_ID_MAIN_LAYOUT);
        closeButton.setId(R.id.IAM_ID_CLOSE_BUTTON);
        closeButton.setLayoutParams(lpp);
        closeButton.setImageResource(R.drawable.close_button);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        if (QuadaVanState.getInstance().uiPrefComponents != null) {
            QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageButton(closeButton, BKActivityTypes.ACTIVITY_IN_APP_MESSAGE,
                    BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSurveyDismissed();
            }
        });
        return closeButton;
    }

    /**
     * Builds one horizontal, centered row for a section and adds one view per element in list
     * order. Type 1 becomes an image, type 2 a title, type 3 a scrolling description and type 4 a
     * button; other types add nothing. width is the content width and height is the row's pixel
     * height.
     */
    private View createSectionRow(int width, ArrayList<InAppElement> elements, int height, List<String> images) {
        LinearLayout sectionRow = new LinearLayout(getContext());
        sectionRow.setOrientation(LinearLayout.HORIZONTAL);
        sectionRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sectionRow.setLayoutParams(rowParams);
        int width1;
        if (layoutType == 8 && message.getData().getFullScreen() == 1) {
            width1 = ActivityUtils.getScreenPercentSize(true, 100, getContext());
        } else if (DisplayUtils.getOrientation(getContext()) == 1) {
            width1 = ActivityUtils.getScreenPercentSize(true, 0, getContext());
        } else {
            width1 = ActivityUtils.getScreenPercentSize(true, 50, getContext());
        }

        for (int index = 0; index < elements.size(); index++) {
            InAppElement element = elements.get(index);

            // Converts the element's percentages of the row into pixels. Example: a row 330 high
            // and 600 wide with an element of 50 by 80 percent gives 165.0 by 480.0, and the
            // default params truncate both values to int.
            double elementHeight = (height * element.getElementHeight()) / 100.0;
            double elementWidth = (width * element.getElementWidth()) / 100.0;
            LinearLayout.LayoutParams uiParams;
            BigDecimal bigDecimal = new BigDecimal(elementHeight);
            bigDecimal.setScale(2, BigDecimal.ROUND_CEILING);
            BKUtilLogger.showDebugLog("bk_test", "section height:" + bigDecimal + " section element type:" + element.getElementType() + " section width: " + elementWidth);
            uiParams = new LinearLayout.LayoutParams((int) elementWidth, (int) bigDecimal.floatValue());

            // Paddings are percentages too: left and right of the row width, top and bottom of the
            // row height. Each value is cast to int and computePercent divides with integer
            // arithmetic, so fractions are dropped at both steps.
            float leftPadding = computePercent((int) element.getLeftPadding(), width);
            float rightPadding = computePercent((int) element.getRightPadding(), width);
            float topPadding = computePercent((int) element.getTopPadding(), height);
            float bottomPadding = computePercent((int) element.getBottomPadding(), height);
            InAppMessage inAppMessage = this.message.getData();
            if (element.getElementType() == 1) {

                AppCompatImageView sectionImageView = new AppCompatImageView(getContext());

                // Image sizing works as follows. Type 9 fills the row, and type 8 takes the full
                // width with the height from rowParams, which is MATCH_PARENT. Otherwise the image
                // is a square of the smaller side, except that type 7 keeps the default element
                // size when its height does not exceed its width.
                if (layoutType == 9) {
                    uiParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                } else if (layoutType == 8) {
                    uiParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowParams.height);
                } else if (elementHeight > elementWidth) {
                    uiParams = new LinearLayout.LayoutParams((int) elementWidth, (int) elementWidth);
                } else if (layoutType != 7 && layoutType != 9) {
                    uiParams = new LinearLayout.LayoutParams((int) elementHeight, (int) elementHeight);
                }


                // Layout 2 keeps only the left padding as margin, and layout 3 keeps only the
                // right padding.
                if (layoutType == 2) {
                    uiParams.setMargins((int) leftPadding, 0, 0, 0);
                } else if (layoutType == 3) {
                    uiParams.setMargins(0, 0, (int) rightPadding, 0);
                }
                BKUtilLogger.devD("sectionElementParams :" + uiParams.width + ", height : " + uiParams.height);
                sectionImageView.setLayoutParams(uiParams);

                // The picture comes from the imageName and imageUrl fields set in getImageUrls,
                // not from this element. The local file is used when present, else the stored
                // address.
                String fileName = inAppMessage.getActDirPath() + File.separator + imageName;
                String imageUri;
                File file = new File(fileName);
                if (file.exists()) {
                    imageUri = "file://" + fileName;
                } else {
                    imageUri = imageUrl;
                }
                loadImage(getContext(), imageUri, sectionImageView, false);
                // FIT_XY stretches the image to the params size, ignoring its aspect ratio.
                sectionImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                sectionRow.addView(sectionImageView);
            } else if (element.getElementType() == 3) {
                // The description sits in a ScrollView so long text can scroll inside the fixed
                // row height.
                ScrollView scrollView = new ScrollView(getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollView.setLayoutParams(layoutParams);
                final TextView descriptionTxt = new TextView(getContext());
                RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // Layout 4 drops the top padding, and layout 5 drops both vertical paddings; the
                // other layouts use all four. The same values go to the margins and to the text
                // padding.
                if (layoutType == 4) {
                    uiParams.setMargins((int) leftPadding, 0, (int) rightPadding, (int) bottomPadding);
                    descriptionTxt.setPadding((int) leftPadding, 0, (int) rightPadding, (int) bottomPadding);
                } else if (layoutType == 5) {
                    uiParams.setMargins((int) leftPadding, 0, (int) rightPadding, 0);
                    descriptionTxt.setPadding((int) leftPadding, 0, (int) rightPadding, 0);
                } else {
                    uiParams.setMargins((int) leftPadding, (int) topPadding, (int) rightPadding, (int) bottomPadding);
                    descriptionTxt.setPadding((int) leftPadding, (int) topPadding, (int) rightPadding, (int) bottomPadding);
                }
                descriptionTxt.setLayoutParams(uiParams);
                // Black is the default color. The element color applies only when contentType is 1
                // and the hex string passes ColorUtils.isValidHexColor; otherwise an error is
                // logged.
                descriptionTxt.setTextColor(Color.BLACK);
                if (element.getContentType() == 1 && ColorUtils.isValidHexColor(element.getFontColor())) {
                    descriptionTxt.setTextColor(Color.parseColor(element.getFontColor()));
                } else {
                    BKUtilLogger.showErrorLog("bk", "Invalid hexcode");
                }
                descriptionTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, InAppViewUtils.dipToSp(element.getFontSize(), getContext()));
                // The text is set as HTML. For contentType 1 it is resolved again and passed with
                // the view to applyTextStyles.
                String descriptionText = resolveElementText(element, inAppMessage);
                TextViewUtils.setHtmlText(descriptionTxt, descriptionText);
                InAppViewUtils.applyGravity(element.getTextAlignment(), descriptionTxt);
                if (element.getContentType() == 1) {
                    descriptionText = resolveElementText(element, inAppMessage);
                    InAppViewUtils.applyTextStyles(element.getTextStyle(), descriptionTxt, descriptionText);
                }
                InAppViewUtils.applyFont(getContext(), descriptionTxt, element.getAndroidFont());
                descriptionTxt.setLayoutParams(textViewParams);
                scrollView.addView(descriptionTxt);
                sectionRow.addView(scrollView);
                // ScrollHelper is given the BOTTOM position and 1000 as its delay argument.
                ScrollHelper.scrollAfterDelay(scrollView, ScrollAnimator.ScrollPosition.BOTTOM, 1000);

            } else if (element.getElementType() == 2) {
                // Title margins depend on layout. Layout 4 halves the top padding and drops the
                // bottom. Layout 5 uses wrap-content height capped by setMaxHeight at the element
                // height. Layout 2 fills the width, layout 3 narrows it by the side paddings, and
                // layout 1 adds 10 pixels above the top padding.
                TextView titleTxt = new TextView(getContext());
                if (layoutType == 4) {
                    uiParams.setMargins((int) leftPadding, (int) topPadding / 2, (int) rightPadding, 0);
                } else if (layoutType == 5) {
                    uiParams = new LinearLayout.LayoutParams((int) elementWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    titleTxt.setMaxHeight((int) bigDecimal.floatValue());
                    uiParams.setMargins((int) leftPadding, 0, (int) rightPadding, 0);
                } else if (layoutType == 2) {
                    uiParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) bigDecimal.floatValue());
                    uiParams.setMargins((int) leftPadding, (int) topPadding, (int) rightPadding, (int) bottomPadding);
                } else if (layoutType == 3) {
                    uiParams = new LinearLayout.LayoutParams((int) (elementWidth - leftPadding - rightPadding), (int) bigDecimal.floatValue());
                    uiParams.setMargins((int) leftPadding, (int) topPadding, (int) rightPadding, (int) bottomPadding);

                } else {

                    if (layoutType == 1) {
                        int padding = 10;
                        uiParams.setMargins((int) leftPadding, (int) topPadding +  padding , (int) rightPadding, (int) bottomPadding);
                    } else {
                        uiParams.setMargins((int) leftPadding, (int) topPadding, (int) rightPadding, (int) bottomPadding);
                    }
                }
                titleTxt.setLayoutParams(uiParams);
                titleTxt.setTextColor(Color.BLACK);
                if (element.getContentType() == 1 && ColorUtils.isValidHexColor(element.getFontColor())) {
                    titleTxt.setTextColor(Color.parseColor(element.getFontColor()));
                } else {
                    BKUtilLogger.showErrorLog("bk", "Invalid hexcode");
                }
                titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, InAppViewUtils.dipToSp(element.getFontSize(), getContext()));
                String text = resolveElementText(element, inAppMessage);
                // The resolved text is parsed as HTML by UiUtils.htmlToSpannable, and text that
                // does not fit is ellipsized at the end.
                Spanned spanned = UiUtils.htmlToSpannable(text);
                titleTxt.setText(spanned);
                titleTxt.setEllipsize(TextUtils.TruncateAt.END);
                sectionRow.addView(titleTxt);
                InAppViewUtils.applyGravity(element.getTextAlignment(), titleTxt);
                if (element.getContentType() == 1) {
                    text = resolveElementText(element, inAppMessage);
                    InAppViewUtils.applyTextStyles(element.getTextStyle(), titleTxt, text);
                }
                InAppViewUtils.applyFont(getContext(), titleTxt, element.getAndroidFont());
            } else if (element.getElementType() == 4) {
                final Button closeButton = new Button(getContext());
                closeButton.setLayoutParams(uiParams);
                // Each button overwrites this value, so with several buttons the last one's height
                // is kept.
                buttonAreaHeight = (int) elementHeight;
                // Floating buttons use a fixed 10 pixel left margin in place of the element's left
                // padding.
                if (inAppMessage.getFloatButton() == 1) {
                    int padding = 10;
                    uiParams.setMargins(padding, (int) topPadding, (int) rightPadding, (int) bottomPadding);
                } else {
                    uiParams.setMargins((int) leftPadding, (int) topPadding, (int) rightPadding, (int) bottomPadding);
                }
                if (ColorUtils.isValidHexColor(element.getFontColor())) {
                    closeButton.setTextColor(Color.parseColor(element.getFontColor()));
                } else {
                    BKUtilLogger.showErrorLog("bk", "Invalid hexcode");
                }
                closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, InAppViewUtils.dipToSp(element.getFontSize(), getContext()));
                closeButton.setText(resolveElementText(element, inAppMessage));
                closeButton.setEllipsize(TextUtils.TruncateAt.END);
                closeButton.setSingleLine(true);
                closeButton.setHorizontallyScrolling(false);
                String buttonText = resolveElementText(element, inAppMessage);
                InAppViewUtils.applyTextStyles(element.getTextStyle(), closeButton, buttonText);
                InAppViewUtils.applyFont(getContext(), closeButton, element.getAndroidFont());
                String backgroundColor = element.getBackgroundColor();
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                // The background is drawn only when the color is valid hex: a white-to-color,
                // top-to-bottom gradient when gradient is 1, else a flat fill.
                if (ColorUtils.isValidHexColor(backgroundColor)) {

                    if (element.getGradient() == 1) {
                        int startColor = Color.WHITE; //start color
                        int endColor = Color.parseColor(backgroundColor); //end color
                        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    } else {
                        gradientDrawable.setColor(Color.parseColor(backgroundColor));

                    }
                    // Radii come in pairs for the top-left, top-right, bottom-right and
                    // bottom-left corners. The first view in the row gets 50 on its left corners,
                    // and 70 on its right corners in a one-element section or 30 otherwise. Any
                    // later button gets 30 left and 70 right. Example: two buttons give
                    // 50,30,30,50 and 30,70,70,30, so the inner edges meet at 30.
                    if (inAppMessage.getFloatButton() == 1) {
                        int topLeftRight,topRightLeft,bottomLeftRight,bottomRightLeft;
                        if(elements.size() == 1) {
                            topLeftRight = 70;
                            topRightLeft = 70;
                            bottomLeftRight = 70;
                            bottomRightLeft = 70;
                        }
                        else{
                            topLeftRight = 30;
                            topRightLeft = 30;
                            bottomLeftRight = 70;
                            bottomRightLeft = 70;
                        }
                        if (sectionRow.getChildCount() == 0) {
                            gradientDrawable.setCornerRadii(new float[]{50, 50, topLeftRight, topLeftRight, topRightLeft, topRightLeft, 50, 50});

                        } else {

                            gradientDrawable.setCornerRadii(new float[]{30, 30,bottomLeftRight, bottomLeftRight, bottomRightLeft, bottomRightLeft, 30, 30});

                        }
                    } else {
                        // Non-floating buttons get square corners.
                        gradientDrawable.setCornerRadius(0);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        closeButton.setBackground(gradientDrawable);
                    } else {
                        closeButton.setBackgroundDrawable(gradientDrawable);
                    }
                } else {
                    BKUtilLogger.showErrorLog("bk", "Invalid hexcode");
                }
                // Captured with closeButton for use inside the click listener.
                final InAppElement element1 = element;
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button is disabled at once and never re-enabled here, so a second
                        // tap cannot run the action and the upload twice.
                        view.setEnabled(false);
                        // The content snapshot is taken before the action runs and stored in
                        // shareText, which handleButtonClick then passes on.
                        shareText = InAppViewUtils.saveViewAsImage(contentView, message, buttonAreaHeight);
                        handleButtonClick(element1,closeButton);


                        // Action type 7 skips onSurveyShown and only logs.
                        if(element1.getActionType() != 7){
                            listener.onSurveyShown();
                        } else{
                            BKUtilLogger.showInfoLog("bk_test","Action type share");
                        }
                    }
                });
                // The horizontal padding is 10 dp converted to pixels, unlike the raw 10 pixel
                // margins above.
                int padding = (int) DimensionUtils.dpToPx(10, getContext());
                closeButton.setPadding(padding, 0, padding, 0);
                sectionRow.addView(closeButton);
            }

        }
        return sectionRow;
    }


    /**
     * Hands the element, the button's context, the message, the listener and the current shareText
     * to ActionHandler; package subclasses can override this method.
     */
    protected void handleButtonClick(InAppElement element,Button button){
       actionHandler.performAction(element,button.getContext(),message,listener,shareText);
    }

    /**
     * Creates the round banner image shown above the content.
     */
    private View createImageView(List<String> images, boolean percentWidth) {
        // Builds the circle-cropped banner for layout type 4. It is a square whose side is
        // DensityUtils.getDensityDimen, centered horizontally, and it loads the imageName file
        // when present, else imageUrl.
        InAppMessage inAppMessage = message.getData();
        String fileName = inAppMessage.getActDirPath() + File.separator + imageName;
        AppCompatImageView bannerImageView = new AppCompatImageView(getContext());
        RelativeLayout.LayoutParams composeImageLp = new RelativeLayout.LayoutParams(DensityUtils.getDensityDimen(getContext()), DensityUtils.getDensityDimen(getContext()));
        composeImageLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerImageView.setLayoutParams(composeImageLp);
        File file = new File(fileName);
        if (file.exists()) {
            loadImage(getContext(), "file://" + fileName, bannerImageView, true);
        } else {
            loadImage(getContext(), imageUrl, bannerImageView, true);
        }
        return bannerImageView;
    }


    /**
     * Multiplies and divides in int arithmetic and then widens the result to float, so the result
     * is always whole. Example: 5 and 333 give 1665 / 100 = 16, returned as 16.0. A product beyond
     * the int range overflows before the division.
     */
    private float computePercent(int lFirst, int lSecond) {
        return lFirst * lSecond / 100;
    }

    /**
     * Runs a button's action and its bookkeeping. The frame is held through a WeakReference so
     * this handler does not keep the view alive, and it is read back with get() to supply activity
     * data.
     */
    private final class ActionHandler {
        private final WeakReference<InAppMessageFrame> widget;

        public ActionHandler(InAppMessageFrame frame) {
            widget = new WeakReference<>(frame);
        }

        /**
         * The steps run in this order. The action value passes through getInboxVariable and is
         * written back into the element, so InAppActionHandler sees the substituted value. The
         * action then runs and the payload is built. The payload is uploaded with rule info unless
         * the action type is 7 or the button type is 2, and finally the stored status is updated.
         */
        public void performAction(final InAppElement element, final Context ctx, final InAppMessageResponse message, final SurveyListener listener,final String shareText) {
            InAppMessage inAppMessage = message.getData();
            String actionValue = element.getActionValue();
            actionValue = inAppMessage.getInboxVariable(actionValue);
            element.setActionValue(actionValue);
            InAppActionHandler actionHandler = new InAppActionHandler(ctx, element,listener, message);
            actionHandler.performAction(element.getActionType(),shareText,BKActivityTypes.ACTIVITY_IN_APP_MESSAGE.getValue());
            // The frame's activity supplies the priority, jid and jeId that go into the payload.
            InAppMessageFrame frame = widget.get();
            JSONObject reqeustPayload = buildEventPayload(element, message,frame.activity.getPriority(),frame.activity.getActivityMessage(),frame.activity.getActivityPayload());
            if(element.getActionType() != 7 && element.getButtonType() != 2) {
                ActivityResponseUploader uploader = new ActivityResponseUploader(ctx);
                uploader.sendWithRuleInfo(reqeustPayload);
            } else {
                BKUtilLogger.showInfoLog("bk_test","Action type share");
            }

            // Button type 2 sends a BK_SEVENT_ACTIVITY_SKIPPED response and updates status with
            // true. Type 3 sends BK_SEVENT_ACTIVITY_DONT_SHOW_AGAIN and calls
            // updateActivityStatus. Type 1 and every other value call updateActivityStatusDefault
            // with false; placing default first changes nothing.
            switch (element.getButtonType()) {
                default:
                    new ActivityDbManager(ctx).updateActivityStatusDefault(inAppMessage.getId(), inAppMessage.getCampaignId(), false);
                    break;
                case 1:
                    new ActivityDbManager(ctx).updateActivityStatusDefault(inAppMessage.getId(), inAppMessage.getCampaignId(), false);
                    break;
                case 2:
                    ActivityResponseUploader responseUploader = new ActivityResponseUploader(ctx);
                    responseUploader.sendActivityResponse(reqeustPayload, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_SKIPPED);
                    new ActivityDbManager(ctx).updateActivityStatusDefault(inAppMessage.getId(), inAppMessage.getCampaignId(), true);
                    break;
                case 3:
                    responseUploader = new ActivityResponseUploader(ctx);
                    responseUploader.sendActivityResponse(reqeustPayload, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_DONT_SHOW_AGAIN);
                    new ActivityDbManager(ctx).updateActivityStatus(inAppMessage.getId(), inAppMessage.getCampaignId());
                    break;
            }
        }

    }
}
