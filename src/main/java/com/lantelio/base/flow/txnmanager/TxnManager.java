/*
 * A process-wide singleton that keeps the state of one transaction: the dependency component built
 * from the Application, the SdkBus taken from it, string parameters, document scan results keyed
 * by index, and the client logo and config. An optional countdown timer publishes TRUE on
 * sdkBus.transactionExpired when it runs out. getInstance creates the state on the first call, and
 * destroy stops the timer and drops the instance, so the next getInstance starts over with empty
 * maps.
 */
package com.lantelio.base.flow.txnmanager;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.CountDownTimer;

import com.lantelio.base.SdkBus;
import com.lantelio.base.data.NetworkDataManager;
import com.lantelio.base.di.AppModule;
import com.lantelio.base.di.DaggerSdkComponent;
import com.lantelio.base.di.SdkComponent;
import com.lantelio.base.flow.LocalClientConfig;
import com.lantelio.base.flow.module.DocScanner.DocScannerResult;
import com.lantelio.base.util.Util;

import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TxnManager {

    /**
     * Null before the first getInstance call and after destroy.
     */
    private static TxnManager txnManager;

    private final String TAG = Util.getLogTag(this);

    private SdkComponent sdkComponent;

    private SdkBus sdkBus;

    private Map<String, String> txnParamsMap;

    private LinkedHashMap<Integer, DocScannerResult> docScannerResults;

    private CountDownTimer countDownTimer;

    private Bitmap clientLogo;

    private boolean showLogoBanner;

    //to hold info on which client is using the SDK
    private LocalClientConfig localClientConfig;

    /**
     * Synchronized so that two first calls made at once still create only one manager; the
     * Application passed in is used only when the manager is created.
     */
    public static synchronized TxnManager getInstance(Application application) {
        if (txnManager == null) {
            txnManager = new TxnManager(application);
        }
        return txnManager;
    }

    private TxnManager(Application application) {
        sdkComponent = DaggerSdkComponent
                .builder()
                .appModule(new AppModule(application))
                .sdkModule(new SdkBus.SdkModule())
                .networkDataManagerModule(new NetworkDataManager.NetworkDataManagerModule())
                .build();
        // Read once from the component, so replacing the component with setSdkComponent does not
        // change this reference.
        sdkBus = sdkComponent.sdkBus();
        txnParamsMap = new HashMap<>();
        docScannerResults = new LinkedHashMap<>();
        // Replaces RxJava's global error handler with one that ignores errors, so errors that no
        // subscriber can receive are dropped instead of reaching the default handler.
        RxJavaPlugins.setErrorHandler(Functions.emptyConsumer());
    }

    /**
     * Putting an existing index replaces its result but keeps its first insertion position, which
     * getLastDocScannerResult relies on.
     */
    public void addDocScannerResult(int index, DocScannerResult docScannerResult) {
        docScannerResults.put(index, docScannerResult);
    }

    public void addTxnParam(String key, String value) {
        this.txnParamsMap.put(key, value);
    }

    /**
     * Setting the field to null makes later calls do nothing until resetTxnTimer starts a new
     * timer.
     */
    public void cancelTxnTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void destroy() {
        cancelTxnTimer();
        // Only the static reference is cleared; code that still holds this object keeps its maps
        // and parameters.
        txnManager = null;
    }

    public Bitmap getClientLogo() {
        return clientLogo;
    }

    public DocScannerResult getDocScannerResult(int index) {
        return docScannerResults.get(index);
    }

    /**
     * Returns the result added last, not the one with the highest index: after adding 3, then 1,
     * then 3 again, it returns the result at index 1.
     */
    public DocScannerResult getLastDocScannerResult() {
        if (docScannerResults.isEmpty()) {
            return null;
        } else {
            return (DocScannerResult) (docScannerResults.values().toArray())[docScannerResults.values().size() - 1];
        }
    }

    public LocalClientConfig getLocalClientConfig() {
        return localClientConfig;
    }

    public boolean getShowLogoBanner() {
        return showLogoBanner;
    }

    /**
     * Returns null for a key that was never added.
     */
    public String getTxnParam(String key) {
        return txnParamsMap.get(key);
    }

    /**
     * Any running timer is cancelled first, so only one expiry is ever pending; the ticks every
     * 1000 ms do nothing, and only onFinish acts.
     */
    public void resetTxnTimer(long timerMillisInFuture) {
        cancelTxnTimer();
        countDownTimer = new CountDownTimer(timerMillisInFuture, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                sdkBus.transactionExpired.onNext(Boolean.TRUE);
            }
        }.start();
    }

    public SdkComponent sdkComponent() {
        return sdkComponent;
    }

    public void setClientLogo(Bitmap clientLogo) {
        this.clientLogo = clientLogo;
    }

    public void setLocalClientConfig(LocalClientConfig localClientConfig) {
        this.localClientConfig = localClientConfig;
    }

    public void setSdkComponent(SdkComponent sdkComponent) {
        this.sdkComponent = sdkComponent;
    }

    public void setShowLogoBanner(boolean showLogoBanner) {
        this.showLogoBanner = showLogoBanner;
    }

}
