/*
 * Hosts the face capture screen: it builds the views, hands taps, back presses and capture results
 * to the presenter, and carries out the UI actions the presenter requests through FaceCaptureView.
 * startScannerActivity asks for the last known location and launches the Forus capture with this
 * fragment as its callback. Forus then calls onSuccess or onError, which pass the result through
 * the FaceScanner made by initFrsFaceScanner back to the presenter. setWatermarkParam stamps a
 * bitmap with logos and a text strip of customer, agent, time and location details, and keeps the
 * result for getWatermarkedImage. The location field is written asynchronously and read by
 * setWatermarkParam and getLoc.
 */
package com.lantelio.facesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zennetia.android.sdk.forus.Forus;
import com.zennetia.android.sdk.forus.ForusCallbackResponse;
import com.zennetia.android.sdk.forus.ForusResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.lantelio.base.di.FragmentScope;
import com.lantelio.base.flow.module.FaceScanner;
import com.lantelio.base.ui.FragmentComponent;
import com.lantelio.base.ui.base.BaseActivity;
import com.lantelio.base.ui.mvp.MvpFragment;
import com.lantelio.base.ui.mvp.PermissionsView;
import com.lantelio.base.util.TimeUtil;
import com.lantelio.base.util.Util;
import com.lantelio.facesdk.scanner.FrsFaceScanner;

public class FaceCaptureFragment
        extends MvpFragment<FaceCaptureContract.FaceCaptureView, FaceCaptureContract.FaceCapturePresenter>
        implements ForusCallbackResponse, FaceCaptureContract.FaceCaptureView {

  private final String logTag = Util.getLogTag(this);

  /**
   * Holds the view last passed to getBitmapFromLayout by this fragment.
   */
  private FrameLayout screenLayout;
  private ConstraintLayout parentLayout;
  private View loadingView;
  private View instructionsView;
  private Button instructionsProceedButton;
  private FaceScanner faceScanner;
  /**
   * Set by the last-location callback registered in startScannerActivity; it stays null until that
   * callback runs, or if the callback delivers null.
   */
  private Location location;
  private FusedLocationProviderClient locationClient;
  /**
   * Result of the latest setWatermarkParam call; null until that method has run.
   */
  private Bitmap watermarkedImage;
  /**
   * Both bitmaps are replaced on every setWatermarkParam call.
   */
  private Bitmap logoBitmap;
  private Bitmap layoutBitmap;

  @Override
  protected void injectMvpDependencies(BaseActivity activity) {
    // Builds the component from the hosting activity's SDK component and injects this fragment;
    // onCreateView reads presenter, so injection has to be done by then.
    DaggerKycDataComponent.builder().sdkComponent(activity.getSdkComponent()).build().inject(this);
  }

  @Override
  public void setWatermarkParam(String custName, String cafNum, String agentName, String agentId, Bitmap bitmap) {
    // The inflated layout has no parent and is never attached, so getBitmapFromLayout measures and
    // lays it out by hand before capturing it.
    View layout = View.inflate(getContext(), R.layout.plma, null);
    TextView tvCafNo = layout.findViewById(R.id.caf_no);
    TextView tvAgentName = layout.findViewById(R.id.ag_name);
    TextView tvAgentId = layout.findViewById(R.id.ag_id);
    TextView tvCustName = layout.findViewById(R.id.cust_name);
    TextView tvLocation = layout.findViewById(R.id.location);
    TextView tvCaptureTime = layout.findViewById(R.id.cap_time);

    //gets the date of capture
    String currentDate = TimeUtil.getCurDateTime();
    //sets caf
    tvCafNo.setText(cafNum);
    //sets agent Name
    tvAgentName.setText(agentName);
    //sets agent id
    tvAgentId.setText(agentId);
    //sets customer name
    tvCustName.setText(custName);
    //sets time of capture
    tvCaptureTime.setText(currentDate);
    //sets location
    if (location != null) {
      // Without a location, the location text view keeps whatever text the layout gives it.
      tvLocation.setText(location.getLatitude() + ", " + location.getLongitude());
    }
    //draw cache bitmap

    tvAgentId.setDrawingCacheEnabled(true);
    tvAgentName.setDrawingCacheEnabled(true);
    tvCafNo.setDrawingCacheEnabled(true);
    tvCaptureTime.setDrawingCacheEnabled(true);

    logoBitmap = getBitmapFromVectorDrawable(getContext(), R.drawable.veri5digital_logo);

    layoutBitmap = getBitmapFromLayout(layout);
    Bitmap logo = logoBitmap;
    Bitmap text = layoutBitmap;
    // The output is the photo height plus the text strip height, so the strip sits in a new band
    // below the photo instead of covering it; the pixel config matches the photo's.
    Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + text.getHeight(), bitmap.getConfig());
    Canvas canvas = new Canvas(bmOverlay);
    canvas.drawBitmap(bitmap, 0, 0, null);

    /*watermarked image*/
    int HORIZONTAL_FREE_SPACE = 4;
    int VERTICAL_FREE_SPACE = 4;

    int width = bitmap.getWidth() - logo.getWidth();
    // Top edge for logos resting on the photo's bottom edge: a photo 400 high and a logo 40 high
    // give 360.
    float height = bitmap.getHeight() - logo.getHeight();

    canvas.drawBitmap(logo, 0f, height, null);
    // The x offsets are multiples of 1.1 logo widths in integer math, leaving a tenth of a logo
    // between copies: a logo 100 wide lands at 0, 110, 220 and 330.
    canvas.drawBitmap(logo, logo.getWidth() * 11 / 10, height, null);
    canvas.drawBitmap(logo, logo.getWidth() * 22 / 10, height, null);
    canvas.drawBitmap(logo, logo.getWidth() * 33 / 10, height, null);
    // The text strip starts at the photo's bottom edge, inside the added band, 4 pixels from the
    // left.
    canvas.drawBitmap(text, HORIZONTAL_FREE_SPACE, bitmap.getHeight(), null);
    // This logo goes 4 pixels down into the lower band at x equal to photo width minus logo width
    // minus 4: a photo 480 wide with a logo 100 wide gives 376.
    canvas.drawBitmap(logo, width - HORIZONTAL_FREE_SPACE, bitmap.getHeight() + VERTICAL_FREE_SPACE, null);

    this.watermarkedImage = bmOverlay;
  }

  @Override
  public Bitmap getWatermarkedImage() {
    return this.watermarkedImage;
  }

  @Override
  public View onCreateView(
          LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.vikyc_fragment_face_capture, container, false);
    parentLayout = rootView.findViewById(R.id.parentCl);
    loadingView = rootView.findViewById(R.id.loadingParentV);
    instructionsView = rootView.findViewById(R.id.selfieInsParentV);
    Button proceedButton = rootView.findViewById(R.id.proceedBtn);
    // Each listener keeps this fragment and, when tapped, forwards to its presenter or activity.
    proceedButton.setOnClickListener(new ProceedClickListener(this));
    instructionsProceedButton = rootView.findViewById(R.id.selfieInsProceedBtn);
    instructionsProceedButton.setOnClickListener(new InstructionsProceedClickListener(this));
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    toolbar.setNavigationOnClickListener(new NavigationBackClickListener(this));
    Toolbar instructionsToolbar = rootView.findViewById(R.id.insToolbar);
    instructionsToolbar.setNavigationOnClickListener(new InstructionsNavigationClickListener(this));
    // Both toolbars show the same title, taken from the presenter.
    toolbar.setTitle(presenter.getScreenTitle());
    instructionsToolbar.setTitle(presenter.getScreenTitle());
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  public abstract static class ComponentBuilder {
    public abstract FaceCaptureContract.FaceCapturePresenter setModule(FaceCaptureContract.FaceCaptureModule videoCaptureModule);
  }

  @Override
  public void askPermissions(PermissionsView.PermissionsResultListener listener, String... permissions) {
    activity.askPermissions(listener, permissions);
  }

  @Override
  public PermissionsView.PermissionStatus checkPermissions(String... permissions) {
    return activity.checkPermissions(permissions);
  }

  @Override
  public String getLoc() {
    // Gives the same "latitude, longitude" text as the watermark, and an empty string rather than
    // null when no location has arrived.
    if (location != null) {
      return location.getLatitude() + ", " + location.getLongitude();
    }
    return "";
  }

  @Override
  public void showLoading(String msg) {
    loadingView.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideLoading() {
    loadingView.setVisibility(View.GONE);
  }

  @Override
  public void showError(String errorMessage) {
    // The snackbar is anchored on the root layout found in onCreateView, so the view must exist
    // before this is called.
    Snackbar.make(parentLayout, errorMessage, Snackbar.LENGTH_SHORT).show();

  }

  @Override
  public void showToast(String message) {
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
  }

  @Override
  public void showInstructions() {
    instructionsView.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideInstructions() {
    instructionsView.setVisibility(View.GONE);
  }

  @Override
  public boolean areInstructionsVisible() {
    // True only while VISIBLE; INVISIBLE and GONE both count as hidden.
    return instructionsView.getVisibility() == View.VISIBLE;
  }

  @Override
  public void showInsProceedBtn() {
    instructionsProceedButton.setVisibility(View.VISIBLE);
  }

  public void hideInsProceedBtn() {
    instructionsProceedButton.setVisibility(View.GONE);
  }

  @Override
  public String getTitle() {
    return presenter.getScreenTitle();
  }

  public float getScaledDensity() {
    final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    return metrics.density;
  }

  public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
    Drawable drawable = ContextCompat.getDrawable(context, drawableId);
    // Before Lollipop the drawable is wrapped by DrawableCompat and mutated, so the copy drawn
    // here gets its own state instead of state shared with other users of the resource.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      drawable = (DrawableCompat.wrap(drawable)).mutate();
    }

    // The bitmap takes the drawable's intrinsic size, and setBounds stretches the drawable over
    // all of it.
    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);

    return bitmap;
  }

  public Bitmap getBitmapFromLayout(View layoutId) {
    screenLayout = layoutId.findViewById(R.id.screen);
    screenLayout.setDrawingCacheEnabled(true);
    // The view has no parent, so it is measured with UNSPECIFIED in both directions and takes
    // whatever size its content wants. It is then laid out at the origin at that size, which the
    // drawing cache needs before it can hold any pixels.
    screenLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    screenLayout.layout(0, 0, screenLayout.getMeasuredWidth(), screenLayout.getMeasuredHeight());
    screenLayout.buildDrawingCache(true);
    screenLayout.setBackgroundColor(getResources().getColor(R.color.facePlmaBgColor));
    return screenLayout.getDrawingCache();
  }

  @Override
  public boolean hasFrontCamera() {
    PackageManager packageManager = activity.getPackageManager();
    return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
  }

  @Override
  public boolean onBackPressed() {
    // Always returns true and leaves the response to the press to the presenter.
    presenter.handleBackPress();
    return true;
  }

  @Override
  public int getClientLogoIvResId() {
    return R.id.clientLogoIv;
  }

  @Override
  public int getBannerView() {
    return R.id.banner;
  }

  @Override
  public void initFrsFaceScanner() {
    // onSuccess and onError both call methods on faceScanner, so this must run before Forus
    // returns a result.
    faceScanner = new FrsFaceScanner();
  }

  @Override
  public void onSuccess(ForusResult forusResult) {
    // The image path and the blink flag from Forus become a scanner result for the presenter.
    presenter.onCaptureResult(faceScanner.processForusResult(forusResult.getFaceImagePath(), forusResult.isEyeBlinkDetected()));
  }

  @Override
  public void onError(int errorCode, String errorMessage) {
    presenter.onCaptureResult(faceScanner.processResult(errorCode, errorMessage));

  }

  @Override
  public void startScannerActivity(FaceScanner.Camera camera) {
    // The location request and the Forus launch start here without waiting for each other, so
    // location may still be unset when the capture finishes.
    locationClient = LocationServices.getFusedLocationProviderClient(getActivity());

    locationClient.getLastLocation()
            .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
              @Override
              public void onSuccess(Location location) {

                // Got last known location. In some rare situations this can be null.
                FaceCaptureFragment.this.location = location;
              }
            });

    // This fragment is registered as the callback, so the outcome comes back through onSuccess or
    // onError; the licence key comes from the presenter.
    new Forus.Builder()
            .setLicenceKey(presenter.getLicenceKey())
            .setShowInstructions(false)
            .setCamera(1)
            .setFaceCaptureTimeLimit(15)
            .setDetectEyeBlink(true)
            .setAutoAdjustExposure(true)
            .setCheckImageQuailty(true)
            .setImageQualityThreshold(2)
            .setDetectSmile(false)
            .setNoTimeout(false)
            .setContext(activity)
            .setForusCallbackResponse(this)
            .build()
            .run();
  }

  /**
   * Fragment-scoped component type for injecting this fragment.
   */
  @FragmentScope
  interface FaceCaptureComponent extends FragmentComponent<FaceCaptureFragment> {
  }
}
