/*
 * Asks the user for runtime permissions and reports one yes/no result. requestFromActivity answers
 * at once when all permissions are already granted. Otherwise it adds a headless, retained
 * fragment carrying the permissions and callback; its view creation triggers
 * requestMissingPermissions, and the system's answer comes back through onRequestPermissionsResult
 * to notifyResult.
 */
package com.quadavan.unity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BkPermissionFragment extends Fragment {
    public interface PermissionResultCallback {
        public void onResult(boolean result);
    }

    /**
     * Set before the fragment is added; onCreateView skips the request while this is null.
     */
    private String[] permissions;
    private PermissionResultCallback callback;
    /**
     * Set after the first call, so re-creating the retained instance's view does not ask again; a
     * second call then neither asks nor reports anything.
     */
    private boolean requested = false;

    public void setPermissions(String[] perms) {
        permissions = perms;
    }

    /**
     * The request runs when the fragment is attached. A fragment re-created by the system without
     * permissions makes no request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (permissions != null) {
            requestMissingPermissions();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1000 matches the request code passed in requestMissingPermissions; other codes are only
        // passed to the superclass.
        if (requestCode == 1000) {
            boolean result = grantResults.length > 0;
            // Every permission must be granted. A single denial gives false. An empty result
            // array, as when the request is cancelled, gives false.
            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
            notifyResult(result);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void requestMissingPermissions() {
        // Below API 23 permissions are granted at install, so the result is true without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !requested) {
            List<String> missing = new ArrayList<>();
            // Only ungranted permissions are requested; e.g. with one of two already granted, the
            // dialog asks only for the other.
            for (String perm : permissions) {
                if (getActivity().checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(perm);
                }
            }
            if (missing.size() > 0) {
                // The rationale is queried but no explanation is shown before requesting
                for (String perm : missing) {
                    if (shouldShowRequestPermissionRationale(perm)) {
                        break;
                    }
                }
                requestPermissions(missing.toArray(new String[missing.size()]), 1000);
            } else {
                notifyResult(true);
            }
        } else {
            notifyResult(true);
        }
        requested = true;
    }

    /**
     * Without a callback the result is dropped.
     */
    private void notifyResult(boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public void setCallback(PermissionResultCallback callback) {
        this.callback = callback;
    }

    public static void requestFromActivity(Activity activity, String[] permissions, PermissionResultCallback cb) {
        boolean granted = true;
        // An empty permission array leaves granted true and reports true at once.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            cb.onResult(true);
            return;
        }
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        final BkPermissionFragment fragment = new BkPermissionFragment();
        fragment.setPermissions(permissions);
        fragment.setCallback(cb);
        // Retaining the instance keeps the callback and the requested flag across configuration
        // changes while the dialog is open.
        fragment.setRetainInstance(true);
        ft.add(fragment, "bk_perm_fragment");
        ft.commit();
    }
}
