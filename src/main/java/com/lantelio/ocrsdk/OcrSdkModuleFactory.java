/*
 * Module factory for the OCR feature, kept as a shared instance and parcelable so it can be passed
 * between components. It turns a module type or a flow module code into a new document fragment.
 * DOC is the only type it maps; any other code gives null.
 */
package com.lantelio.ocrsdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantelio.base.ui.base.ModuleFactory;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.vikycapi.FlowConstants;

public class OcrSdkModuleFactory extends ModuleFactory<OcrSdkModuleFactory.ModuleType> implements Parcelable {

    public enum ModuleType {
        DOC(0);

        ModuleType(int value) {
        }
    }

    /**
     * Shared instance behind getInstance and newInstance; both access it under the class lock.
     */
    private static OcrSdkModuleFactory instance;

    private OcrSdkModuleFactory() {
    }

    /**
     * Creates the shared instance on first use and returns the same one afterwards.
     */
    protected static synchronized OcrSdkModuleFactory getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Always replaces the shared instance with a new one, so later getInstance calls return the
     * new factory.
     */
    public static synchronized OcrSdkModuleFactory newInstance() {
        createInstance();
        return instance;
    }

    private static synchronized void createInstance() {
        instance = new OcrSdkModuleFactory();
    }

    @Override
    public ModuleFragment getModuleFragment(final ModuleType type) {
        switch (type) {
            case DOC:
                return new DocFragment();
        }
        return null;
    }

    @Override
    public ModuleFragment getModuleFragment(final FlowConstants.ModuleCode moduleCode) {
        // Maps the flow's module code to this module's own type; any code other than DOC returns
        // null.
        switch (moduleCode) {
            case DOC:
                return getModuleFragment(ModuleType.DOC);
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected OcrSdkModuleFactory(Parcel in) {

    }

    public static final Creator<OcrSdkModuleFactory> CREATOR = new Creator<OcrSdkModuleFactory>() {
        @Override
        public OcrSdkModuleFactory createFromParcel(Parcel source) {
            return new OcrSdkModuleFactory(source);
        }

        @Override
        public OcrSdkModuleFactory[] newArray(int size) {
            return new OcrSdkModuleFactory[size];
        }
    };
}
