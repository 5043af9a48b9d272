/*
 * Supplies the document-scan fragment to the surrounding flow. Both its own DOC_SCAN_MIN key and
 * the DOC_SCAN_MIN module code yield a new DocScanMinFragment, and any other module code yields
 * null. A single static instance is kept: getInstance creates it lazily, while newInstance always
 * replaces it. Parceling writes nothing and the Parcel constructor reads nothing, so a restored
 * factory carries no state.
 */
package com.lantelio.videoidkyc.docscanmin;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantelio.base.ui.base.ModuleFactory;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.vikycapi.FlowConstants;

public class DocScanMinModuleFactory extends ModuleFactory<DocScanMinModuleFactory.ModuleType>
        implements Parcelable {

    public enum ModuleType {
        DOC_SCAN_MIN(0);

        ModuleType(final int value) {
        }
    }

    /**
     * Shared instance. All reads and writes go through the synchronized static methods.
     */
    private static DocScanMinModuleFactory instance = null;

    private DocScanMinModuleFactory() {
        super();
    }

    protected DocScanMinModuleFactory(final Parcel in) {
    }

    private static synchronized void createInstance() {
        instance = new DocScanMinModuleFactory();
    }

    protected static synchronized DocScanMinModuleFactory getInstance() {
        // Lazy creation: only the first call builds the instance, and later calls get the same
        // object.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public static synchronized DocScanMinModuleFactory newInstance() {
        // Always builds a new instance and discards any earlier one, unlike getInstance.
        createInstance();
        return instance;
    }

    @Override
    public ModuleFragment getModuleFragment(final ModuleType key) {

        switch (key) {
        case DOC_SCAN_MIN:
            // Returns a new fragment on each call, so no two flows share a fragment.
            return new DocScanMinFragment();
        }
        return null;
    }

    @Override
    public ModuleFragment getModuleFragment(final FlowConstants.ModuleCode key) {

        switch (key) {
        case DOC_SCAN_MIN:
            // The module code is translated to the factory's own key and resolved by the other
            // overload.
            return getModuleFragment(ModuleType.DOC_SCAN_MIN);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }

    /**
     * Required by Parcelable. Unparceling builds an object through the Parcel constructor and
     * leaves the static instance untouched.
     */
    public static final Creator<DocScanMinModuleFactory> CREATOR = new Creator<DocScanMinModuleFactory>() {
        @Override
        public DocScanMinModuleFactory createFromParcel(final Parcel in) {
            return new DocScanMinModuleFactory(in);
        }

        @Override
        public DocScanMinModuleFactory[] newArray(final int size) {
            return new DocScanMinModuleFactory[size];
        }
    };
}
