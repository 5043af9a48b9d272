/*
 * Defines the MVP contract for the SDK entry screen: the view supplies launch parameters, module
 * factories and UI actions, and the presenter wires everything together when it first attaches. On
 * that attach the presenter builds a combined module factory and subscribes helper consumers to
 * the SDK bus streams it handles. It then either starts a new session through the data manager's
 * init call or, when a session id already exists, rebuilds the flow manager from the stored client
 * config and starts it. The helper consumers in this package read and write the presenter's
 * package-private fields, chiefly flowManager, so that field must be assigned before anything
 * calls into it.
 */
package com.lantelio.videoidkyc.ui.init;

import androidx.core.util.Pair;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.SdkBus;
import com.lantelio.base.data.DataManager;
import com.lantelio.base.flow.flowmanager.FlowManager;
import com.lantelio.base.flow.flowmanager.FlowManagerImpl;
import com.lantelio.base.ui.base.ModuleFactory;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.base.ui.mvp.BasePresenter;
import com.lantelio.base.ui.mvp.BasePresenterImpl;
import com.lantelio.base.ui.mvp.BaseView;
import com.lantelio.base.ui.mvp.LoadingView;
import com.lantelio.base.util.Util;
import com.lantelio.videoidkyc.ui.base.BaseModuleFactory;
import com.lantelio.videoidkyc.ui.base.SimpleModuleFactory;
import com.lantelio.vikycapi.FlowConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface InitContract {

    interface InitPresenter extends BasePresenter<InitContract.InitView> {
        FlowConstants.ModuleCode getCurModuleCode();
    }

    /**
     * Every launch input is read as a string, including total memory and the PLMA flag; the
     * presenter copies them into the data manager only when no session exists yet.
     */
    interface InitView extends BaseView, LoadingView {
        String getClientCode();

        String getApiKey();

        String getRequestId();

        String getPurpose();

        String getHash();

        String getSalt();

        String getCustomerId();

        String getAutoEmail();

        String getAutoMobileNumber();

        String getAutoCafNumber();

        String getAutoAgentId();

        String getAutoAgentName();

        String getAutoPlmaRequired();

        String getAutoOtpType();

        String getTotalMemory();

        String getDynamicTitle();

        void close(String userId);

        /**
         * ErrorConsumer passes the SDK error code as resultCode and the data manager's stored
         * result code as statusCode.
         */
        void closeSdkWithError(int resultCode, String resultMsg, String userId, int statusCode);

        /**
         * There are two popup forms: a message with one listener, used by PopupConsumer, and a
         * full PopupRequest, used by PopupRequestConsumer.
         */
        void showPopup(String msg, DialogInterface.OnClickListener yesClickListener);

        void showPopup(SdkBus.PopupRequest popupRequest);

        /**
         * These are host-supplied factories, registered after the built-in SimpleModuleFactory.
         */
        List<ModuleFactory> getModuleFactories();

        void loadFragment(ModuleFragment baseFlowModule);
    }

    /**
     * The presenter owns the flow manager and module factory for the SDK session; the helper
     * consumers and the callback in this package hold a reference to it and use its fields
     * directly.
     */
    class InitPresenterImpl extends BasePresenterImpl<InitContract.InitView>
            implements InitContract.InitPresenter {

        /**
         * InitErrorConsumer also uses this log tag.
         */
        final String logTag = Util.getLogTag(this);

        /**
         * Null until ClientConfigConsumer assigns it during session init, or until onAttach
         * assigns it when a session already exists; consumers that dereference it rely on one of
         * these having run.
         */
        FlowManager flowManager;

        /**
         * Created with the presenter and passed to every FlowManagerImpl it builds, so the manager
         * can reach back into this presenter.
         */
        FlowManager.FlowManagerCallback callback = new FlowManagerCallbackImpl(this);
        /**
         * Built in onAttach from SimpleModuleFactory plus the view's factories.
         */
        BaseModuleFactory moduleFactory;

        /**
         * Holds the module codes for which the combined factory returned a fragment during the
         * probe in onAttach.
         */
        Set<FlowConstants.ModuleCode> availableModules;

        InitPresenterImpl(final SdkBus sdkBus, final DataManager dataManager) {
            super(sdkBus, dataManager);
        }

        /**
         * Copies the auto-fill OTP type, email and mobile number from the view into the data
         * manager.
         */
        private void setupAutoOtp() {
            String autoOtpType = getView().getAutoOtpType();
            BaseConstants.OtpType otpType = null;
            // A null or empty type leaves otpType null, meaning no type was given.
            if (autoOtpType != null && !autoOtpType.equals("")) {
                try {
                    otpType = BaseConstants.OtpType.valueOf(autoOtpType);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.e(logTag, "setupAutoOtp: Invalid otp type " + autoOtpType + ".", e);
                    getSdkBus().unexpectedlyCloseSdk.onNext(new Pair(BaseConstants.INVALID_OTP_TYPE_ERROR_CODE, "Invalid otp type."));
                }
            }

            getDataManager().setAutoOtpType(otpType);
            getDataManager().setAutoEmail(getView().getAutoEmail());
            getDataManager().setAutoMobileNumber(getView().getAutoMobileNumber());

            // The same number is stored both as the auto-fill value and through addMobileNumber.
            getDataManager().addMobileNumber(getView().getAutoMobileNumber());
        }

        // Decodes a Base64 encoded client logo and stores it in the data manager.
        static void storeClientLogo(InitPresenterImpl presenter, String encodedLogo) {
            // A null logo leaves the stored logo unchanged.
            if (encodedLogo != null) {
                // Base64.decode throws IllegalArgumentException on malformed input, and
                // decodeByteArray returns null when the bytes are not an image, in which case a
                // null logo is stored.
                byte[] logoBytes = Base64.decode(encodedLogo, Base64.DEFAULT);
                Bitmap logo = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
                presenter.getDataManager().setClientLogo(logo);
            }
        }

        @Override
        protected void afterDetach() {
            // Clearing the session id makes the next initial attach run the full session init
            // rather than the restore branch.
            getDataManager().setSessionId(null);
        }

        @Override
        protected void beforeDetach() {
            // Stops the transaction timer and tears down the transaction manager before the view
            // detaches.
            getDataManager().cancelTxnTimer();
            getDataManager().destroyTxnManager();
        }

        @Override
        protected void onAttach(boolean isInit) {
            // All setup runs only when isInit is true.
            if(isInit) {
                // setup module factory
                BaseModuleFactory.Builder moduleFactoryBuilder
                        = new BaseModuleFactory.Builder();

                // SimpleModuleFactory is added first, then each host factory in list order.
                moduleFactoryBuilder.addModuleFactory(SimpleModuleFactory.newInstance());

                List<ModuleFactory> moduleFactories = getView().getModuleFactories();
                for(ModuleFactory moduleFactory : moduleFactories) {
                    moduleFactoryBuilder.addModuleFactory(moduleFactory);
                }

                moduleFactory = moduleFactoryBuilder.build();

                availableModules = new HashSet<>();

                // collect the modules the factory is able to build
                for(FlowConstants.ModuleCode moduleCode : EnumSet.allOf(FlowConstants.ModuleCode.class)) {

                    // Each ModuleCode is probed with empty params, and a non-null fragment marks
                    // the module as buildable; for example, if no factory builds RESULT, RESULT
                    // stays out of the set.
                    if(moduleFactory.getModuleFragment(moduleCode, new HashMap<>()) != null) {
                        availableModules.add(moduleCode);
                    }
                }

                // Each bus stream is subscribed on an io scheduler and observed on the main
                // thread, so every consumer runs on the UI thread and may touch the view; the
                // disposables go to the base presenter's cleanup list.
                addToCleanup(
                        getSdkBus().loadModuleFragment
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new FragmentLoadCallback(this)),

                        getSdkBus().flowModuleResult
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new FlowResultConsumer(this)),

                        getSdkBus().unexpectedlyCloseSdk
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ErrorConsumer(this)),

                        getSdkBus().transactionExpired
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new TransactionExpiredConsumer(this)),

                        getSdkBus().fatalException
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new FatalErrorConsumer(this)),

                        getSdkBus().goToPreviousModule
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new PreviousModuleConsumer(this)),

                        getSdkBus().showPopup
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new PopupConsumer(this)),

                        getSdkBus().loadProductSelectScreen
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BridgeModuleConsumer(this)),

                        getSdkBus().showPopupEx
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new PopupRequestConsumer(this))
                );

                // No session id means a fresh start: the launch inputs are copied from the view
                // into the data manager, then initiateSdk is called with the stored values.
                if (getDataManager().getSessionId() == null) {
                    getDataManager().addCustomerId(getView().getCustomerId());
                    getDataManager().addClientCode(getView().getClientCode());
                    getDataManager().addApiKey(getView().getApiKey());
                    getDataManager().addPurpose(getView().getPurpose());
                    getDataManager().addRequestId(getView().getRequestId());
                    getDataManager().setHash(getView().getHash());
                    getDataManager().addSalt(getView().getSalt());
                    getDataManager().setPlmaRequied(getView().getAutoPlmaRequired());
                    getDataManager().setCAFNumber(getView().getAutoCafNumber());
                    getDataManager().setAgentName(getView().getAutoAgentName());
                    getDataManager().setAgentId(getView().getAutoAgentId());

                    // Auto-OTP setup runs after the other inputs are stored and before
                    // initiateSdk.
                    setupAutoOtp();


                    // Chain order matters. SessionDataCallback and SessionTimerCallback see the
                    // raw response first, ClientConfigMapper turns it into a LocalClientConfig,
                    // and ClientConfigConsumer stores that config and builds flowManager. Only
                    // then does SessionReadyConsumer start the flow. In RxJava only the
                    // subscribeOn nearest the source decides the thread initiateSdk runs on, and
                    // each observeOn moves the later steps to the main thread. LoadingConsumer
                    // runs on subscription, and any error in the chain reaches InitErrorConsumer.
                    addToCleanup(
                            getDataManager().initiateSdk(
                                    getDataManager().getClientCode(),
                                    getDataManager().getApiKey(),
                                    getDataManager().getRequestId(),
                                    getDataManager().getPurpose(),
                                    getDataManager().getHash(),
                                    getDataManager().getCustomerId(),
                                    new HashMap<String, String>() {{
                                        // Device details are sent with the init request; numeric
                                        // values such as SDK_INT and TIME are turned into strings
                                        // with + "" because the map holds only strings.
                                        put("version_release", android.os.Build.VERSION.RELEASE);
                                        put("version_incremental", android.os.Build.VERSION.INCREMENTAL);
                                        put("version_sdk_number", android.os.Build.VERSION.SDK_INT + "");
                                        put("board", Build.BOARD);
                                        put("bootloader", Build.BOOTLOADER);
                                        put("brand", Build.BRAND);
                                        put("cpu_abi", Build.CPU_ABI);
                                        put("cpu_abi2", Build.CPU_ABI2);
                                        put("display", Build.DISPLAY);
                                        put("fingerprint", Build.FINGERPRINT);
                                        put("hardware", Build.HARDWARE);
                                        put("host", Build.HOST);
                                        put("id", Build.ID);
                                        put("manufacturer", Build.MANUFACTURER);
                                        put("model", Build.MODEL);
                                        put("product", Build.PRODUCT);
                                        put("tags", Build.TAGS);
                                        put("time", Build.TIME + "");
                                        put("type", Build.TYPE);
                                        put("user", Build.USER);
                                        // Total memory comes from the view, not from Build.
                                        put("total_memory", getView().getTotalMemory());
                                    }})
                                    .doOnSuccess(new SessionDataCallback(this))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSuccess(new SessionTimerCallback(this))
                                    .subscribeOn(Schedulers.io())
                                    .map(new ClientConfigMapper(this))
                                    .doOnSuccess(new ClientConfigConsumer(this))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(new LoadingConsumer(this))
                                    .subscribe(new SessionReadyConsumer(this), new InitErrorConsumer(this))
                    );
                } else {
                    // A session already exists, so the stored client config is reused to build a
                    // new flow manager with the same callback, which starts at once without
                    // calling initiateSdk or showing the loading indicator.
                    flowManager = new FlowManagerImpl(getDataManager().getClientConfig(), callback);
                    flowManager.start();
                }
            }
        }

        @Override
        public void onModuleStart(Map<String, String> params) {

        }

        @Override
        public void onModuleBack() {
        }

        @Override
        public FlowConstants.ModuleCode getCurModuleCode() {
            // Returns null when the flow manager has no current module; flowManager itself must
            // already be assigned.
            FlowConstants.ModuleCode moduleCode = null;
            if (flowManager.getCurModule() != null) {
                moduleCode = flowManager.getCurModule().getModuleCode();
            }

            return moduleCode;
        }
    }
}
