/*
 * Permission contract for views: ask for permissions with a result listener or check them
 * synchronously, with three possible outcomes.
 */
package com.lantelio.base.ui.mvp;

public interface PermissionsView {
    void askPermissions(PermissionsResultListener resultListener, String... permissionsToAsk);
    PermissionStatus checkPermissions(String... permissions);

    enum PermissionStatus {
        DENIED,
        GRANTED,
        DENIED_PERMANENTLY
    }

    interface PermissionsResultListener {
        void onPermissionResult(PermissionStatus status);
    }
}
