/*
 * Base class for the flow's one-layout screens. onCreateView inflates the shared layout, wires
 * both buttons to the subclass hooks and sets the title. onViewCreated then calls the subclass's
 * start with the module's input parameters, and restart repeats that while a view exists.
 * Subclasses reach the data manager and SDK bus through the host activity's SDK component. They
 * run server calls through call, so replies land on the main thread and failures appear as the
 * message. A module ends by finishing with a status or by closing the SDK.
 */
package com.lantelio.videoidkyc.modules.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.SdkBus;
import com.lantelio.base.data.DataManager;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.videoidkyc.R;
import com.lantelio.vikycapi.FlowConstants;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * The screens of SimpleModuleFactory: one page with a title, a message, up to two inputs, a list
 * and two buttons. A module ends by posting its result on the SDK bus; back goes to the flow's
 * previous module.
 */
public abstract class KycModule extends ModuleFragment implements FlowModule {

    /**
     * Set in onCreateView and tied to the current view only: they are unset before it and point at
     * discarded views after onDestroyView, so start and the click hooks must run only while a view
     * exists.
     */
    protected TextView titleTv, messageTv;
    protected EditText input1Et, input2Et;
    protected LinearLayout itemsLl;
    protected Button primaryBtn, secondaryBtn;

    /**
     * Holds every call subscription. It is cleared rather than disposed, because a cleared
     * CompositeDisposable still accepts new subscriptions when the view is recreated.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vikyc_fragment_module, container, false);
        titleTv = view.findViewById(R.id.moduleTitleTv);
        messageTv = view.findViewById(R.id.moduleMessageTv);
        input1Et = view.findViewById(R.id.moduleInput1Et);
        input2Et = view.findViewById(R.id.moduleInput2Et);
        itemsLl = view.findViewById(R.id.moduleItemsLl);
        primaryBtn = view.findViewById(R.id.modulePrimaryBtn);
        secondaryBtn = view.findViewById(R.id.moduleSecondaryBtn);
        primaryBtn.setOnClickListener(v -> onPrimaryClicked());
        secondaryBtn.setOnClickListener(v -> onSecondaryClicked());
        String title = dm().getScreenTitle();
        // A null or empty title from the data manager falls back to the fixed default text.
        titleTv.setText(title == null || title.isEmpty() ? "Video ID KYC" : title);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // start runs only after every view field is bound, so subclasses can use them freely.
        start(getInParams());
    }

    @Override
    public void onDestroyView() {
        // Disposing pending calls here keeps a late reply from running its callback against views
        // that are gone.
        disposables.clear();
        super.onDestroyView();
    }

    /** Shows the screen for the module's input parameters. */
    @Override
    public abstract void start(Map<String, String> moduleParams);

    protected abstract void onPrimaryClicked();

    /**
     * Does nothing by default; only subclasses that show the secondary button override it.
     */
    protected void onSecondaryClicked() {
    }

    @Override
    public void restart() {
        // Without a view the fields are unbound, so restart is skipped; onViewCreated calls start
        // anyway once a view exists.
        if (getView() != null) {
            start(getInParams());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press and leaves the choice of screen to the flow; 0 is just
        // the event payload.
        sdkBus().goToPreviousModule.onNext(0);
        return true;
    }

    protected DataManager dm() {
        return activity.getSdkComponent().dm();
    }

    protected SdkBus sdkBus() {
        return activity.getSdkComponent().sdkBus();
    }

    protected void finishModule(FlowModule.FlowModuleResult.Status status) {
        // Posts this module with its status; the flow, not the fragment, decides what comes next.
        sdkBus().flowModuleResult.onNext(new FlowModule.FlowModuleResult(this, status));
    }

    protected void showMessage(String message) {
        messageTv.setText(message);
    }

    /** Runs a server call off the main thread; the reply and errors come back on it. */
    protected void call(Completable completable, Runnable onDone) {
        // subscribeOn moves the request to the io scheduler, and observeOn brings onDone and
        // onCallFailed back to the main thread, where views may be touched.
        disposables.add(completable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onDone::run, this::onCallFailed));
    }

    protected <T> void call(Single<T> single, Consumer<T> onDone) {
        // Same as the Completable overload, except that the emitted value is handed to onDone.
        disposables.add(single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onDone, this::onCallFailed));
    }

    /** The server's message stays on the screen, so the user can retry. */
    protected void onCallFailed(Throwable throwable) {
        // Falls back to the default text when the throwable carries no message.
        showMessage(throwable.getMessage() != null ? throwable.getMessage() : BaseConstants.DEFAULT_ERROR_MESSAGE);
    }

    protected void closeSdk(int code, String message) {
        // Posts the code and message together as one pair event.
        sdkBus().unexpectedlyCloseSdk.onNext(new Pair<>(code, message));
    }

    @Override
    public abstract FlowConstants.ModuleCode getModuleCode();
}
