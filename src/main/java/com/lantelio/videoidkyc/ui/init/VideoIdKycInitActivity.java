/*
 * Hosts the KYC flow as an MVP activity and exposes the VideoIdKycInitRequest from the launching
 * intent to the presenter through InitView getters. The presenter then drives the screen through
 * the view methods: it loads module fragments into one container, shows loading state, snackbars,
 * toasts and dialogs, and finally sets a result and finishes. Dependencies come from an
 * activity-scoped component built on the SDK component obtained from TxnManager.
 */
package com.lantelio.videoidkyc.ui.init;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.lantelio.base.SdkBus;
import com.lantelio.base.di.ActivityScope;
import com.lantelio.base.di.SdkComponent;
import com.lantelio.base.flow.txnmanager.TxnManager;
import com.lantelio.base.ui.ActivityComponent;
import com.lantelio.base.ui.ActivityModule;
import com.lantelio.base.ui.base.ModuleFactory;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.base.ui.mvp.MvpActivity;
import com.lantelio.base.util.Util;
import com.lantelio.videoidkyc.R;

import java.util.List;

public class VideoIdKycInitActivity
        extends MvpActivity<InitContract.InitView, InitContract.InitPresenter>
        implements InitContract.InitView {

    private final String logTag = Util.getLogTag(this);

    private ConstraintLayout parentLayout;
    private TextView loadingTextView;
    private View loadingView;

    /**
     * The fragment last passed to loadFragment; activity results and back presses are forwarded to
     * it.
     */
    private ModuleFragment currentFragment;

    /**
     * True during the three seconds after a first back press that the fragment did not consume; a
     * second press inside that window closes the activity.
     */
    private boolean backPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity recreated from saved state is finished instead of resuming the flow, though
        // the rest of onCreate still runs.
        if (savedInstanceState != null) {
            finish();
        }

        // Permission is requested only when neither coarse nor fine location is granted; holding
        // either one skips the request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    6967);
        }

        // showLoading, hideLoading and showError rely on the three views looked up below, so they
        // are usable only after this point.
        setContentView(R.layout.vikyc_activity_init);
        loadingView = findViewById(R.id.loadingParentV);
        loadingTextView = findViewById(R.id.loadingTv);
        parentLayout = findViewById(R.id.parentCl);
    }

    @Override
    protected void injectDependencies() {
        // Builds the activity component from an ActivityModule for this activity plus the SDK
        // component, then injects this activity, which sets its presenter.
        DaggerVideoIdKycInitActivity_InitComponent.builder()
                .activityModule(new ActivityModule(this))
                .sdkComponent(getSdkComponent())
                .build()
                .inject(this);
    }

    @Override
    public SdkComponent getSdkComponent() {
        // Obtained from TxnManager for the application rather than created per activity.
        return TxnManager.getInstance(getApplication()).sdkComponent();
    }

    /**
     * Each getter re-reads the request from the intent; if the extra is absent, getInitRequest
     * returns null and every getter throws NullPointerException.
     */
    @Override
    public List<ModuleFactory> getModuleFactories() {
        return getInitRequest().getModuleFactoryList();
    }

    @Override
    public String getClientCode() {
        return getInitRequest().getClientCode();
    }

    @Override
    public String getApiKey() {
        return getInitRequest().getApiKey();
    }

    @Override
    public String getPurpose() {
        return getInitRequest().getPurpose();
    }

    @Override
    public String getRequestId() {
        return getInitRequest().getRequestId();
    }

    @Override
    public String getHash() {
        return getInitRequest().getHash();
    }

    @Override
    public String getCustomerId() {
        new StringBuilder("getCustomerId: ").append(getInitRequest().getCustomerId());
        return getInitRequest().getCustomerId();
    }

    @Override
    public String getAutoPlmaRequired() {
        // Passes on the raw string given to the request builder, not a boolean.
        return getInitRequest().isPlmaRequired();
    }

    @Override
    public String getAutoCafNumber() {
        return getInitRequest().getCafNumber();
    }

    @Override
    public String getAutoAgentName() {
        return getInitRequest().getAgentName();
    }

    @Override
    public String getAutoAgentId() {
        return getInitRequest().getAgentId();
    }

    @Override
    public String getAutoOtpType() {
        return getInitRequest().getOtpType();
    }

    @Override
    public String getAutoEmail() {
        return getInitRequest().getEmail();
    }

    @Override
    public String getAutoMobileNumber() {
        return getInitRequest().getMobile();
    }

    @Override
    public String getDynamicTitle() {

        // A null or empty title lets SessionDataCallback fall back to a title chosen by service
        // code.
        return getInitRequest().getScreenTitle();
    }

    @Override
    public Integer getFont() {

        return getInitRequest().getFont();
    }

    @Override
    public String getSalt() {
        return getInitRequest().getSalt();
    }

    @Override
    public void close(String error) {
        Intent data = new Intent();
        data.putExtra("user_id", error);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult: ").append(requestCode).append(":").append(resultCode).append(":").append(data);
        // Results reach the current fragment only while the presenter reports an active module
        // code; before that they are dropped.
        if (presenter.getCurModuleCode() != null) {
            currentFragment.passActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void closeSdkWithError(int errorCode, String errorMessage, String userId, int resultCode) {
        // The presenter supplies the result code, and the host reads error_code, error_message and
        // user_id from the returned intent.
        Intent data = new Intent();
        data.putExtra("error_code", errorCode);
        data.putExtra("error_message", errorMessage);
        data.putExtra("user_id", userId);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void showError(String error) {
        // Anchored to parentLayout, so it needs onCreate to have run.
        Snackbar.make(parentLayout, error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading(String message) {
        loadingTextView.setText(message);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void loadFragment(ModuleFragment fragment) {
        new StringBuilder("loadFragment: ").append(currentFragment);
        // The same instance again is restarted in place without a transaction; a different
        // instance replaces whatever containerFl holds.
        if (currentFragment == fragment) {
            currentFragment.restart();
        } else {
            currentFragment = fragment;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.containerFl, currentFragment);
            // commit() schedules the replacement asynchronously and throws IllegalStateException
            // if called after the activity has saved its state.
            fragmentTransaction.commit();
        }
    }

    @Override
    public String getTotalMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
            // Total device RAM in bytes is divided by 1024 squared and truncated: 3221225472 bytes
            // gives "3072 MB". Without an ActivityManager the method returns an empty string.
            long availableMegs = mi.totalMem / 1048576L;
            return availableMegs + " MB";
        }
        return "";
    }

    /**
     * Fallback for popup buttons that come without a listener; it only cancels the dialog.
     */
    private DialogInterface.OnClickListener defaultClickListener = (dialog, which) -> dialog.cancel();

    @Override
    public void showPopup(SdkBus.PopupRequest popupRequest) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(popupRequest.getMessage());
        // Each button falls back to defaultClickListener when the request gives no listener of its
        // own.
        alertDialog.setPositiveButton(popupRequest.getPositiveButtonText(),
                popupRequest.getPositiveButtonOnClickListener() != null ?
                        popupRequest.getPositiveButtonOnClickListener() : defaultClickListener);
        alertDialog.setNegativeButton(popupRequest.getNegativeButtonText(),
                popupRequest.getNegativeButtonOnClickListener() != null ?
                        popupRequest.getNegativeButtonOnClickListener() : defaultClickListener);
        alertDialog.setCancelable(popupRequest.isCancelable());

        alertDialog.create().show();
    }

    @Override
    public void showPopup(String message, DialogInterface.OnClickListener onClickListener) {
        final AlertDialog.Builder alertDialog =
                new AlertDialog.Builder(this);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("CLOSE", onClickListener != null ? onClickListener : defaultClickListener);
        // Not cancelable, so the dialog can only be left through its CLOSE button.
        alertDialog.setCancelable(false);

        alertDialog.create().show();
    }

    @Override
    public void onBackPressed() {
        // The current fragment gets the first chance at a back press. If it does not consume it, a
        // first press arms backPressedOnce and shows a toast, and a second press within three
        // seconds runs the default back behaviour. With no fragment loaded, back presses do
        // nothing.
        if (currentFragment != null) {
            if (!currentFragment.onBackPressed()) {
                if (backPressedOnce) {
                    super.onBackPressed();
                    return;
                }
                this.backPressedOnce = true;
                showToast("Press back one more time to close.");
                // Only onFinish matters: after 3000 ms it disarms the flag, so a later press
                // counts as a first press again.
                new CountDownTimer(3000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        backPressedOnce = false;
                    }
                }.start();
            }
        }
    }

    /**
     * Clears the double-press flag and always returns false; the boolean argument is not read.
     */
    static boolean clearBackPressedOnce(VideoIdKycInitActivity activity, boolean ignored) {
        activity.backPressedOnce = false;
        return false;
    }

    private VideoIdKycInitRequest getInitRequest() {
        // Reads the parcelable the host stored under "init_request", or null when that extra is
        // missing.
        return getIntent().getParcelableExtra("init_request");
    }


    /**
     * Declares that InitPresenterImpl is supplied wherever an InitPresenter is requested.
     */
    public abstract static class InitModule {

        public abstract InitContract.InitPresenter presenter(InitContract.InitPresenterImpl initPresenter);
    }

    /**
     * Activity-scoped injector whose builder injectDependencies uses to set up this activity.
     */
    @ActivityScope
    interface InitComponent extends ActivityComponent<VideoIdKycInitActivity> {
    }
}
