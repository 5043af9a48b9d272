/*
 * Builds one intent from an action name, starts it from the given activity and then finishes that
 * activity. The name is trimmed and lowercased before screenFor maps it to a class name, so the
 * launch's case and surrounding spaces do not matter. Explicit intents carry the launch's extras
 * first and the router's own extras after them, so the router's values win on a clash.
 */
package com.beltavex.mobile.apps.routing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beltavex.mobile.apps.NewExistingUserHomeScreen;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.prospect.NewUserHomeScreen;

/**
 * Opens the screen that an "actionable" launch (a notification or a deep link) names, with the
 * launch's extras, and closes the launching screen. An unknown name opens the user's home.
 */
public class ActionRouter {

    public void route(Context context, Activity activity, UserDetails userDetails, int userType, String actionable,
                      String url, String title, boolean fitToScreen,
                      com.beltavex.mobile.apps.models.PlanDetails planDetails, Intent launchIntent) {
        String action = actionable == null ? "" : actionable.trim().toLowerCase();
        Intent intent;
        // The browser action opens the url in whichever app handles it and carries no extras.
        if (action.equals("browser")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = new Intent();
            String screen = screenFor(action, userType);
            intent.setClassName(context, screen);
            if (launchIntent != null && launchIntent.getExtras() != null) {
                intent.putExtras(launchIntent.getExtras());
            }
            intent.putExtra("actionable", actionable);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("fitToScreen", fitToScreen);
            intent.putExtra("UserDetails", userDetails);
            // The plan details go under two keys, so screens that read either key get them.
            intent.putExtra("PlanDetails", planDetails);
            intent.putExtra("plan_details", planDetails);
        }
        activity.startActivity(intent);
        // The launching screen always closes, even when the target is the user's home.
        activity.finish();
    }

    /** The class name of the screen for the action; the user's home when the action names none. */
    static String screenFor(String action, int userType) {
        String pkg = "com.beltavex.mobile.apps.";
        // The cases are lowercase because route lowercases the action, and several names share a
        // screen.
        switch (action) {
            case "newnotifications":
            case "notifications":
                return pkg + "notifications.NotificationActivity";
            case "plandetails":
            case "plan":
                return pkg + "PlanDetails";
            case "profile":
                return pkg + "ACTProfileActivity";
            case "manageaccounts":
            case "accounts":
                return pkg + "manageaccounts.ManageAccountActivity";
            case "newoffers":
            case "offers":
                return pkg + "webviews.OffersActivity";
            case "neworders":
            case "orders":
                return pkg + "OrderSummary";
            case "billdetails":
            case "bill":
                return pkg + "billdetails.BillDetails";
            case "topup":
                return pkg + "topUp.TopUpActivity";
            case "upgrade":
                return pkg + "webviews.UpgradeWebActivity";
            case "support":
                return pkg + "CustomerSupport.CustomerSupportActivity";
            case "refer":
                return pkg + "referral.ReferFriendActivity";
            default:
                // Any other action, including an empty one, goes to the home for the user type: 2
                // opens the existing-user home and every other value opens the new-user home.
                return userType == 2 ? NewExistingUserHomeScreen.class.getName() : NewUserHomeScreen.class.getName();
        }
    }
}
