/*
 * Supplies the selfie-capture fragment to the surrounding flow. Its own FACE_CAPTURE key and the
 * shared VIDEO_CAPTURE module code both yield a new SelfieOnlyFragment, and any other key yields
 * null. The factory keeps one static instance: getInstance creates it lazily, while newInstance
 * always replaces it. Parceling writes nothing and the Parcel constructor reads nothing, so a
 * restored factory carries no state.
 */
package com.lantelio.selfieonly;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantelio.base.ui.base.ModuleFactory;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.vikycapi.FlowConstants;

public class SelfieOnlyModuleFactory extends ModuleFactory<SelfieOnlyModuleFactory.ModuleType>
        implements Parcelable {

    public enum ModuleType {
        FACE_CAPTURE(0);

        ModuleType(final int value) {
        }
    }

    /**
     * Shared instance. All reads and writes go through the synchronized static methods.
     */
    private static SelfieOnlyModuleFactory instance = null;

    private SelfieOnlyModuleFactory() {
        super();
    }

    protected SelfieOnlyModuleFactory(final Parcel in) {
    }

    private static synchronized void createInstance() {
        instance = new SelfieOnlyModuleFactory();
    }

    protected static synchronized SelfieOnlyModuleFactory getInstance() {
        // Lazy creation: the first call builds the instance and later calls return that same
        // object.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public static synchronized SelfieOnlyModuleFactory newInstance() {
        // Unlike getInstance, this always builds a fresh instance and drops any earlier one.
        createInstance();
        return instance;
    }

    @Override
    public ModuleFragment getModuleFragment(final ModuleType key) {

        switch (key) {
        case FACE_CAPTURE:
            // Each call returns a new fragment, so no fragment is shared between flows.
            return new SelfieOnlyFragment();
        }
        return null;
    }

    @Override
    public ModuleFragment getModuleFragment(final FlowConstants.ModuleCode key) {

        switch (key) {
        case VIDEO_CAPTURE:
            // The VIDEO_CAPTURE module code is served by the selfie fragment. Other module codes
            // fall through to null.
            return getModuleFragment(ModuleType.FACE_CAPTURE);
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
     * Required by Parcelable. Unparceling calls the Parcel constructor and does not go through the
     * static instance.
     */
    public static final Creator<SelfieOnlyModuleFactory> CREATOR = new Creator<SelfieOnlyModuleFactory>() {
        @Override
        public SelfieOnlyModuleFactory createFromParcel(final Parcel in) {
            return new SelfieOnlyModuleFactory(in);
        }

        @Override
        public SelfieOnlyModuleFactory[] newArray(final int size) {
            return new SelfieOnlyModuleFactory[size];
        }
    };
}
