/*
 * Creates the KYC data fragment for the flow framework. Both getModuleFragment overloads return a
 * new KycDataFragment for KYC_DATA and null otherwise. A shared instance sits in a static field,
 * created lazily by getInstance or replaced by each newInstance call. The factory holds no state,
 * so unparcelling yields a fresh object apart from the static instance.
 */
package com.lantelio.videoidkyc.kycdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantelio.base.ui.base.ModuleFactory;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.vikycapi.FlowConstants;

public class KycDataModuleFactory extends ModuleFactory<KycDataModuleFactory.ModuleScreen> implements Parcelable {

    private static KycDataModuleFactory instance;

    private KycDataModuleFactory() {

    }

    private static synchronized void createInstance() {
        instance = new KycDataModuleFactory();
    }

    /**
     * Lazy accessor; unlike newInstance, it reuses an existing instance.
     */
    protected static synchronized KycDataModuleFactory getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Always replaces the shared instance, so objects that getInstance returned earlier are no
     * longer that instance.
     */
    public static synchronized KycDataModuleFactory newInstance() {
        createInstance();
        return instance;
    }

    protected KycDataModuleFactory(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<KycDataModuleFactory> CREATOR = new Creator<KycDataModuleFactory>() {
        @Override
        public KycDataModuleFactory createFromParcel(Parcel in) {
            return new KycDataModuleFactory(in);
        }

        @Override
        public KycDataModuleFactory[] newArray(int size) {
            return new KycDataModuleFactory[size];
        }
    };

    @Override
    public ModuleFragment getModuleFragment(ModuleScreen moduleScreen) {
        if (moduleScreen == ModuleScreen.KYC_DATA) {
            return new KycDataFragment();
        }
        return null;
    }

    @Override
    public ModuleFragment getModuleFragment(FlowConstants.ModuleCode moduleCode) {
        if (moduleCode == FlowConstants.ModuleCode.KYC_DATA) {
            return getModuleFragment(ModuleScreen.KYC_DATA);
        }
        return null;
    }

    public enum ModuleScreen {
        KYC_DATA(0);

        ModuleScreen(int value) {
        }
    }
}
