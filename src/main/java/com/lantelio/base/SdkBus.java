/*
 * Holds RxJava PublishSubjects through which screens, modules and the transaction manager signal
 * the init screen's presenter. The signals cover module loading, module results, going back,
 * popups, product selection, expiry and errors. A PublishSubject replays nothing, so an event
 * posted before the presenter subscribes is lost. Every subscriber sees the same events in posting
 * order.
 */
package com.lantelio.base;

import android.content.DialogInterface;

import androidx.core.util.Pair;

import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.base.ui.base.ModuleFragment;

import io.reactivex.subjects.PublishSubject;

/**
 * The SDK's event bus: the init screen's presenter subscribes to each subject, modules and the
 * transaction manager post to them.
 */
public class SdkBus {

    public final PublishSubject<ModuleFragment> loadModuleFragment = PublishSubject.create();

    /**
     * FaceCaptureContract posts a FlowModuleResult here, with a null first argument and a SUCCESS
     * or FAILED status, when its capture ends.
     */
    public final PublishSubject<FlowModule.FlowModuleResult> flowModuleResult = PublishSubject.create();

    /** Error code and message; closes the SDK with them. */
    public final PublishSubject<Pair<Integer, String>> unexpectedlyCloseSdk = PublishSubject.create();

    public final PublishSubject<Boolean> transactionExpired = PublishSubject.create();

    /** Error code and message; shown on the result screen. */
    public final PublishSubject<Pair<Integer, String>> fatalException = PublishSubject.create();

    /**
     * FaceCaptureContract posts 0 here when the user backs out of its instructions.
     */
    public final PublishSubject<Integer> goToPreviousModule = PublishSubject.create();

    /**
     * Carries a message with a single click listener; showPopupEx carries the full two-button
     * request instead.
     */
    public final PublishSubject<Pair<String, DialogInterface.OnClickListener>> showPopup = PublishSubject.create();

    public final PublishSubject<Boolean> loadProductSelectScreen = PublishSubject.create();

    public final PublishSubject<PopupRequest> showPopupEx = PublishSubject.create();

    /**
     * Each call to sdkBus() builds a new bus, so components share events only when they are handed
     * the same instance.
     */
    public static class SdkModule {
        public SdkBus sdkBus() {
            return new SdkBus();
        }
    }

    /** A dialog with a message and two buttons. */
    public static class PopupRequest {
        /**
         * Every field is final and set once in the constructor, then only read through getters.
         * Nothing checks for null, so any text or listener may be absent.
         */
        private final String message;
        private final boolean cancelable;
        private final String positiveButtonText;
        private final String negativeButtonText;
        private final DialogInterface.OnClickListener positiveButtonOnClickListener;
        private final DialogInterface.OnClickListener negativeButtonOnClickListener;

        public PopupRequest(String message, boolean cancelable, String positiveButtonText,
                            String negativeButtonText,
                            DialogInterface.OnClickListener positiveButtonOnClickListener,
                            DialogInterface.OnClickListener negativeButtonOnClickListener) {
            this.message = message;
            this.cancelable = cancelable;
            this.positiveButtonText = positiveButtonText;
            this.negativeButtonText = negativeButtonText;
            this.positiveButtonOnClickListener = positiveButtonOnClickListener;
            this.negativeButtonOnClickListener = negativeButtonOnClickListener;
        }

        public String getMessage() {
            return message;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public String getPositiveButtonText() {
            return positiveButtonText;
        }

        public String getNegativeButtonText() {
            return negativeButtonText;
        }

        public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
            return positiveButtonOnClickListener;
        }

        public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
            return negativeButtonOnClickListener;
        }
    }
}
