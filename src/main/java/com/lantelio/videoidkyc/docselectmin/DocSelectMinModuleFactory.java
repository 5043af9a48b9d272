/*
 * Provides the document-selection fragment to the flow through a singleton, Parcelable factory.
 * The private constructor creates a fragment and stores it in a static field. Both
 * getModuleFragment overloads return that same fragment for DOC_SELECT or PRODUCT_SELECT, and null
 * for any other value. getInstance builds the factory lazily, while newInstance always rebuilds it
 * and so also replaces the fragment. Writing to a parcel stores nothing, and the parcel
 * constructor creates a fragment only when none exists.
 */
package com.lantelio.videoidkyc.docselectmin;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantelio.base.ui.base.ModuleFactory;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.vikycapi.FlowConstants;

public class DocSelectMinModuleFactory extends ModuleFactory<DocSelectMinModuleFactory.DocSelectScreen> implements Parcelable {
    /**
     * Static, so every call, even through an earlier factory instance, returns the fragment made
     * by the most recent constructor call that made one.
     */
    private static ModuleFragment moduleFragment;
    /**
     * Written and read only inside the synchronized static methods.
     */
    private static DocSelectMinModuleFactory instance;

    public enum DocSelectScreen {
        DOC_SELECT
    }

    private static synchronized void createInstance() {
        instance = new DocSelectMinModuleFactory();
    }

    protected static synchronized DocSelectMinModuleFactory getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Unlike getInstance, this always builds a new factory, and the constructor replaces the
     * shared fragment with a fresh one.
     */
    public static synchronized DocSelectMinModuleFactory newInstance() {
        createInstance();
        return instance;
    }

    private DocSelectMinModuleFactory() {
        moduleFragment = new DocSelectMinFragment();
    }

    @Override
    public ModuleFragment getModuleFragment(DocSelectScreen screen) {
        switch (screen) {
            case DOC_SELECT:
                return moduleFragment;
        }
        // Reached for any screen value without a case.
        return null;
    }

    @Override
    public ModuleFragment getModuleFragment(FlowConstants.ModuleCode code) {
        switch (code) {
            case PRODUCT_SELECT:
                // PRODUCT_SELECT is the only flow code this factory answers; any other code
                // returns null.
                return getModuleFragment(DocSelectScreen.DOC_SELECT);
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

    /**
     * Used by CREATOR when the factory is read back from a parcel. An existing shared fragment is
     * kept rather than replaced.
     */
    protected DocSelectMinModuleFactory(Parcel in) {
        if (moduleFragment == null) {
            moduleFragment = new DocSelectMinFragment();
        }
    }

    public static final Creator<DocSelectMinModuleFactory> CREATOR = new Creator<DocSelectMinModuleFactory>() {
        @Override
        public DocSelectMinModuleFactory createFromParcel(Parcel in) {
            return new DocSelectMinModuleFactory(in);
        }

        @Override
        public DocSelectMinModuleFactory[] newArray(int size) {
            return new DocSelectMinModuleFactory[size];
        }
    };
}
