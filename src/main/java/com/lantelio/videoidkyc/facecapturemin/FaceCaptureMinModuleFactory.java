/*
 * Supplies the face-capture fragment to the flow through a singleton, Parcelable factory. Each
 * getModuleFragment call creates a new fragment, so no fragment is shared between calls.
 * FACE_CAPTURE_MIN maps to FACE_CAPTURE, and every other code gets null. The factory holds no
 * fields, so writing it to a parcel stores nothing and reading it back restores nothing.
 */
package com.lantelio.videoidkyc.facecapturemin;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantelio.base.ui.base.ModuleFactory;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.vikycapi.FlowConstants;

public class FaceCaptureMinModuleFactory extends ModuleFactory<FaceCaptureMinModuleFactory.FaceCaptureScreen> implements Parcelable {

    public enum FaceCaptureScreen {
        FACE_CAPTURE
    }

    private static FaceCaptureMinModuleFactory instance;

    private FaceCaptureMinModuleFactory() { }

    private static synchronized void createInstance() {
        instance = new FaceCaptureMinModuleFactory();
    }

    /**
     * Creates the factory only on first use; later calls return the same object.
     */
    protected static synchronized FaceCaptureMinModuleFactory getInstance() {
        if(instance==null){
            createInstance();
        }
        return instance;
    }

    /**
     * Unlike getInstance, this always replaces the singleton with a new factory.
     */
    public static synchronized FaceCaptureMinModuleFactory newInstance() {
        createInstance();
        return instance;
    }

    @Override
    public ModuleFragment getModuleFragment(FaceCaptureScreen screen) {
        switch (screen) {
            case FACE_CAPTURE:
                // A new fragment per call means a caller never receives an instance that is
                // already attached elsewhere.
                return new FaceCaptureMinFragment();
        }
        return null;
    }

    @Override
    public ModuleFragment getModuleFragment(FlowConstants.ModuleCode code) {
        switch (code) {
            // FACE_CAPTURE_MIN is the only flow code handled here.
            case FACE_CAPTURE_MIN:
                return getModuleFragment(FaceCaptureScreen.FACE_CAPTURE);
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

    protected FaceCaptureMinModuleFactory(Parcel in) {
    }

    public static final Creator<FaceCaptureMinModuleFactory> CREATOR = new Creator<FaceCaptureMinModuleFactory>() {
        @Override
        public FaceCaptureMinModuleFactory createFromParcel(Parcel in) {
            return new FaceCaptureMinModuleFactory(in);
        }

        @Override
        public FaceCaptureMinModuleFactory[] newArray(int size) {
            return new FaceCaptureMinModuleFactory[size];
        }
    };
}
