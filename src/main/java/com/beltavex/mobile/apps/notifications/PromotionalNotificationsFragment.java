package com.beltavex.mobile.apps.notifications;

/** The promotional notifications tab. */
public class PromotionalNotificationsFragment extends NotificationListFragment {
}
