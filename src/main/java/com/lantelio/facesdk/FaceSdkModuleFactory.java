/*
 * Supplies the face capture module fragment to the flow. getModuleFragment maps the flow's
 * VIDEO_CAPTURE code to this module's FACE_CAPTURE code and builds a new FaceCaptureFragment,
 * returning null for any other code. One shared instance is kept in a static field, and the
 * factory is Parcelable but carries no state.
 */
package com.lantelio.facesdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantelio.base.ui.base.ModuleFactory;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.vikycapi.FlowConstants;

public class FaceSdkModuleFactory extends ModuleFactory<FaceSdkModuleFactory.FaceSdkModuleCode>
        implements Parcelable {

  private FaceSdkModuleFactory() {
  }

  private static FaceSdkModuleFactory instance = null;

  private static synchronized void createInstance() {
    instance = new FaceSdkModuleFactory();
  }

  /**
   * Creates the shared instance lazily; the method is synchronized, so concurrent first calls end
   * up with one object.
   */
  protected static synchronized FaceSdkModuleFactory getInstance() {
    if (instance == null) {
      createInstance();
    }

    return instance;
  }

  /**
   * Unlike getInstance, this always replaces the shared instance with a new one.
   */
  public static synchronized FaceSdkModuleFactory newInstance() {
    createInstance();

    return instance;
  }

  @Override
  public ModuleFragment getModuleFragment(FlowConstants.ModuleCode moduleCode) {
    switch (moduleCode) {
      case VIDEO_CAPTURE:
        return getModuleFragment(FaceSdkModuleCode.FACE_CAPTURE);
    }
    return null;
  }

  @Override
  public ModuleFragment getModuleFragment(FaceSdkModuleCode faceSdkModuleCode) {
    switch (faceSdkModuleCode) {
      case FACE_CAPTURE:
        return new FaceCaptureFragment();
    }

    return null;
  }


  /**
   * Reads nothing, matching writeToParcel, which writes nothing; a factory restored from a Parcel
   * is a separate object from the static instance.
   */
  protected FaceSdkModuleFactory(final Parcel in) {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {

  }

  public static final Parcelable.Creator<FaceSdkModuleFactory> CREATOR = new Parcelable.Creator() {
    @Override
    public FaceSdkModuleFactory createFromParcel(final Parcel in) {

      return new FaceSdkModuleFactory(in);
    }

    @Override
    public FaceSdkModuleFactory[] newArray(final int size) {

      return new FaceSdkModuleFactory[size];
    }
  };

  public enum FaceSdkModuleCode {
    FACE_CAPTURE(0);

    FaceSdkModuleCode(int code) {
    }
  }


}
