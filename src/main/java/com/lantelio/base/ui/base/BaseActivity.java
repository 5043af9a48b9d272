/*
 * Base screen for the SDK's activities: onCreate runs the subclass's injectDependencies, and the
 * class carries out the runtime permission flow declared by PermissionsView plus lookups of three
 * theme colours. askPermissions stores one listener and fires the platform request;
 * onRequestPermissionsResult later reduces the per-permission results to a single PermissionStatus
 * and passes it to that listener. Subclasses supply the dependency graph, the font and the
 * injection step.
 */
package com.lantelio.base.ui.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lantelio.base.R;
import com.lantelio.base.di.SdkComponent;
import com.lantelio.base.ui.mvp.PermissionsView;

public abstract class BaseActivity extends AppCompatActivity implements PermissionsView {

    /**
     * Request code tagging requests made by askPermissions; results carrying any other code are
     * handed to the superclass.
     */
    private static final int RC_PERMISSIONS = 10059;
    /**
     * Holds only the latest listener, so a result is delivered to whichever listener was passed to
     * askPermissions last.
     */
    private PermissionsResultListener permissionsResultListener;

    public abstract SdkComponent getSdkComponent();

    public abstract Integer getFont();

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate, so subclasses can use injected fields in
        // their own onCreate once they have called super.
        injectDependencies();
    }

    protected abstract void injectDependencies();

    @Override
    public void askPermissions(PermissionsResultListener resultListener, String... permissionsToAsk) {
        permissionsResultListener = resultListener;
        // Runtime requests exist only from API 23; below it no request is made and the listener is
        // not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionsToAsk, RC_PERMISSIONS);
        }
    }

    @Override
    public PermissionStatus checkPermissions(String... permissions) {
        PermissionStatus status = PermissionStatus.GRANTED;

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                status = PermissionStatus.DENIED;
                break;
            }
        }

        return status;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RC_PERMISSIONS) {
            boolean granted = grantResults.length > 0;
            // An empty grantResults array (a cancelled request) counts as not granted here.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    break;
                }
            }

            // Example: results [GRANTED, DENIED] where the second permission has no rationale to
            // show give DENIED_PERMANENTLY; the same results with a rationale to show give DENIED.
            if (!granted) {
                // any denied permission without a rationale to show counts as permanently denied
                boolean willNeverAskAgain = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED
                            && !shouldShowRequestPermissionRationale(permissions[i])) {
                        willNeverAskAgain = true;
                        break;
                    }
                }

                if (willNeverAskAgain) {
                    if (permissionsResultListener != null) {
                        permissionsResultListener.onPermissionResult(PermissionStatus.DENIED_PERMANENTLY);
                    }
                } else {
                    if (permissionsResultListener != null) {
                        permissionsResultListener.onPermissionResult(PermissionStatus.DENIED);
                    }
                }
            } else {
                if (permissionsResultListener != null) {
                    permissionsResultListener.onPermissionResult(PermissionStatus.GRANTED);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Resolves a colour attribute from the current theme and returns it as an RGB hex string with
     * the alpha byte masked off; on API 21 and later the attribute id is used directly, before
     * that the id is looked up by name in the app package.
     */
    private String getThemeColorInHex(Context context, String colorName, int colorAttr) {
        TypedValue typedValue = new TypedValue();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getTheme().resolveAttribute(colorAttr, typedValue, true);
        } else {
            int colorResId = context.getResources().getIdentifier(colorName, "attr", context.getPackageName());
            context.getTheme().resolveAttribute(colorResId, typedValue, true);
        }

        return String.format("#%06X", (0xFFFFFF & typedValue.data));
    }

    public int getColorPrimary() {
        // Color.parseColor on a six-digit string yields an opaque colour, e.g. "#3F51B5" becomes
        // 0xFF3F51B5, whatever alpha the theme colour had.
        return Color.parseColor(getThemeColorInHex(this, "colorPrimary", R.attr.colorPrimary));
    }

    public int getColorPrimaryDark() {
        return Color.parseColor(getThemeColorInHex(this, "colorPrimaryDark", R.attr.colorPrimaryDark));
    }

    public int getColorAccent() {
        return Color.parseColor(getThemeColorInHex(this, "colorAccent", R.attr.colorAccent));
    }
}
