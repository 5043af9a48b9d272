package com.beltavex.mobile.apps.notifications;

/** The transactional notifications tab. */
public class TransactionalNotificationsFragment extends NotificationListFragment {
}
