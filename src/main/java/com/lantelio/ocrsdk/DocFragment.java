/*
 * MVP view for scanning one identity document. It inflates the screen, wires buttons to presenter
 * callbacks and exposes show and hide methods for the presenter to call. It keeps the latest GPS
 * fix, which goes into the watermark text and getLoc. It starts the scanner SDK with itself as the
 * result callback. Scan results pass through docScanner, which initFrsDocScanner must set first,
 * before reaching the presenter. setWatermarkParam builds a composite image that
 * getWatermarkedImage later returns.
 */
package com.lantelio.ocrsdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zennetia.android.sdk.scanid.callback.OctusResultCallback;
import com.zennetia.android.sdk.scanid.settings.Octus;
import com.zennetia.android.sdk.scanid.settings.OctusConfig;
import com.zennetia.android.sdk.scanid.util.Country;
import com.zennetia.android.sdk.scanid.util.Utility;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;
import com.lantelio.base.di.FragmentScope;
import com.lantelio.base.flow.module.DocScanner;
import com.lantelio.base.flow.module.DocScanner.DocSide;
import com.lantelio.base.flow.module.DocScanner.DocType;
import com.lantelio.base.ui.FragmentComponent;
import com.lantelio.base.ui.base.BaseActivity;
import com.lantelio.base.ui.mvp.MvpFragment;
import com.lantelio.base.ui.mvp.PermissionsView;
import com.lantelio.base.util.TimeUtil;
import com.lantelio.ocrsdk.scanner.FrsDocScanner;

import com.scanner.android.sdk.core.model.ScanResult;

public class DocFragment extends MvpFragment<DocContract.View, DocContract.Presenter>
        implements OctusResultCallback, DocContract.View {

    private Button proceedButton;
    private ConstraintLayout parentLayout;
    private View loadingView, instructionsView;
    private TextView loadingText, scanDocLabel, docLabel, locationText, capTimeText, cafNoText, agNameText, agIdText, custNameText;
    private Button scanDocButton, insProceedButton;
    private ImageButton deleteDocButton;
    private ImageView scanDocImage, scannedDocImage;

    /**
     * Converts raw scanner SDK results into the presenter's result type; it stays null until
     * initFrsDocScanner runs, so scan callbacks need that call first.
     */
    private DocScanner docScanner;
    /**
     * Most recent fix from the fused location listener, or null if none has arrived yet; both
     * setWatermarkParam and getLoc handle the null case.
     */
    private Location location;
    /**
     * Created and connected in onCreateView, used by enableGPS and disconnected in onDestroyView.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Outputs and inputs of the watermark build; watermarkedImage stays null until
     * setWatermarkParam is first called.
     */
    private Bitmap watermarkedImage, docLogoBitmap, layoutBitmap;
    private FrameLayout screenLayout;
    /**
     * Created once by enableGPS and reused, so onDestroyView has a single listener to remove.
     */
    private LocationListener locationListener;

    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap at its intrinsic size. The drawable
     * must report a positive intrinsic width and height, or Bitmap.createBitmap rejects the size.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // mutate gives this wrapped copy its own state, so changes to it do not affect other
            // users of the same resource.
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the full bitmap, so the drawable fills it exactly.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    protected void injectMvpDependencies(BaseActivity activity) {
        DaggerKycDataComponent.builder()
                .sdkComponent(activity.getSdkComponent())
                .build().inject(this);
    }

    @Override
    public boolean onBackPressed() {
        // Back handling is left to the presenter, and the method always reports true.
        presenter.onBackPressed();
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.vikyc_fragment_doc, container, false);

        // connect() is asynchronous, so the client may still be connecting when the presenter
        // first asks for location.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext());
        builder.addApi(LocationServices.API);
        googleApiClient = builder.build();
        googleApiClient.connect();  // Establish a connection.

        proceedButton = (Button) view.findViewById(R.id.proceedBtn);
        parentLayout = (ConstraintLayout) view.findViewById(R.id.parentCl);
        loadingView = view.findViewById(R.id.loadingParentV);
        loadingText = (TextView) view.findViewById(R.id.loadingTv);
        scanDocButton = (Button) view.findViewById(R.id.scanDocBtn);
        scannedDocImage = (ImageView) view.findViewById(R.id.scannedDocIv);
        scanDocImage = (ImageView) view.findViewById(R.id.scanDocIv);
        scanDocLabel = (TextView) view.findViewById(R.id.scanDocLabelTv);
        deleteDocButton = (ImageButton) view.findViewById(R.id.deleteScannedDocBtn);
        docLabel = (TextView) view.findViewById(R.id.docLabelTv);
        instructionsView = view.findViewById(R.id.scanDocInsParentV);
        insProceedButton = (Button) view.findViewById(R.id.scanDocInsProceedBtn);

        // Each listener holds this fragment and forwards the click to a presenter method; the
        // toolbar back listener goes to the activity instead.
        proceedButton.setOnClickListener(new ProceedClickListener(this));
        scanDocButton.setOnClickListener(new ScanDocClickListener(this));
        deleteDocButton.setOnClickListener(new DeleteDocClickListener(this));
        insProceedButton.setOnClickListener(new InsProceedClickListener(this));

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        Toolbar insToolbar = (Toolbar) view.findViewById(R.id.insToolbar);
        insToolbar.setNavigationOnClickListener(new InsBackClickListener(this));

        // The presenter must already be injected here, because both toolbars take their title from
        // it.
        toolbar.setTitle(presenter.getScreenTitle());
        insToolbar.setTitle(presenter.getScreenTitle());

        return view;
    }

    public float getScaledDensity() {

        // Returns the display density factor, not the font scaled density.
        return activity.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getBannerView() {
        return R.id.banner;
    }

    @Override
    public int getClientLogoIvResId() {
        return R.id.clientLogoIv;
    }

    @Override
    public boolean passActivityResult(int requestCode, int resultCode, Intent intent) {
        // This fragment claims no activity result.
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle args) {
        super.onViewCreated(view, args);
    }

    @Override
    public void onDestroyView() {
        // Updates are removed only when a listener was registered and the client is connected,
        // because the fused API needs a connected client for that call; disconnect comes last.
        if (googleApiClient != null) {
            if (locationListener != null && googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            }
            googleApiClient.disconnect();
        }
        super.onDestroyView();
    }

    @Override
    public void init(String docName) {
        docLabel.setText(docName);
    }

    @Override
    public void hideProceedButton() {
        proceedButton.setVisibility(View.GONE);
    }

    @Override
    public void showProceedButton() {
        proceedButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading(String loadingText) {
        this.loadingText.setText(loadingText);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void initFrsDocScanner() {
        docScanner = new FrsDocScanner();
    }

    /**
     * Clears the bitmap as well as hiding the views, so the ImageView no longer holds the old
     * scan.
     */
    @Override
    public void deleteDocImage() {
        scannedDocImage.setVisibility(View.GONE);
        deleteDocButton.setVisibility(View.GONE);
        scannedDocImage.setImageBitmap(null);
    }

    /**
     * Both displayDocImage overloads show the delete button with the image, mirroring
     * deleteDocImage.
     */
    @Override
    public void displayDocImage(int drawableId) {
        scannedDocImage.setVisibility(View.VISIBLE);
        deleteDocButton.setVisibility(View.VISIBLE);
        scannedDocImage.setImageDrawable(ContextCompat.getDrawable(activity, drawableId));
    }

    @Override
    public void displayDocImage(Bitmap imageBitmap) {
        scannedDocImage.setVisibility(View.VISIBLE);
        deleteDocButton.setVisibility(View.VISIBLE);
        scannedDocImage.setImageBitmap(imageBitmap);
    }

    @Override
    public void setWatermarkParam(DocScanner.DocType docType, String side, String custName, String cafNo, String agName, String agId, Bitmap bitmapImage) {

        View view = View.inflate(getContext(), R.layout.docplma, null);
        cafNoText = (TextView) view.findViewById(R.id.caf_no);
        agNameText = (TextView) view.findViewById(R.id.ag_name);
        agIdText = (TextView) view.findViewById(R.id.ag_id);
        custNameText = (TextView) view.findViewById(R.id.cust_name);
        locationText = (TextView) view.findViewById(R.id.location);
        capTimeText = (TextView) view.findViewById(R.id.cap_time);

        String capTime = TimeUtil.getCurDateTime();
        // Without a location fix, the location text keeps whatever the layout defines.
        if(location != null)
            locationText.setText(String.format("%s, %s", location.getLatitude(), location.getLongitude()));
        cafNoText.setText(cafNo);
        agNameText.setText(agName);
        agIdText.setText(agId);
        custNameText.setText(custName);
        capTimeText.setText(capTime);

        if(docType == DocType.VOTER_ID)
            docLogoBitmap = getBitmapFromVectorDrawable(getContext(), R.drawable.voter_id_veri5digital_logo);
        else
            docLogoBitmap = getBitmapFromVectorDrawable(getContext(), R.drawable.doc_veri5digital_logo);

        layoutBitmap = getBitmapFromLayout(view);

        // The row of logos normally sits half a logo below the top. For the back of a voter ID it
        // sits flush with the bottom. Example: with a 40 px logo and a 600 px image, top is 20, or
        // 560 for that back side.
        int top = docLogoBitmap.getHeight()/2;
        if(docType == DocType.VOTER_ID && side.equals("back"))
            top =  bitmapImage.getHeight() - docLogoBitmap.getHeight();

        watermarkedImage = mergeBitmap(bitmapImage, docLogoBitmap, layoutBitmap, top);
    }

    /**
     * Renders the layout's screen FrameLayout to a bitmap without attaching it to a window. It
     * measures with UNSPECIFIED so the layout takes its natural size, lays it out at that size and
     * returns the drawing cache.
     */
    public Bitmap getBitmapFromLayout(View view) {

        new StringBuilder("onActivityResult: ").append(view);
        screenLayout = (FrameLayout) view.findViewById(R.id.screen);

        new StringBuilder("onActivityResult: ").append(screenLayout);

        // The drawing cache must be enabled and built after layout, or there is nothing to return.
        screenLayout.setDrawingCacheEnabled(true);
        screenLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        screenLayout.layout(0, 0, screenLayout.getMeasuredWidth(), screenLayout.getMeasuredHeight());

        screenLayout.buildDrawingCache(true);

        screenLayout.setBackgroundColor(getResources().getColor(R.color.docPlmaBgColor));

        return screenLayout.getDrawingCache();
    }

    @NonNull
    private Bitmap mergeBitmap(Bitmap bitmapImage, Bitmap docLogoBitmap, Bitmap layoutBitmap, int top) {

        Bitmap logoBitmap = docLogoBitmap;
        Bitmap layoutBitmapHolder = layoutBitmap;
        Bitmap docImageBitmap =  bitmapImage;
        // The output uses the document image's config, and its extra height below the image holds
        // the detail strip.
        Bitmap bgLayoutBitmap= Bitmap.createBitmap(docImageBitmap.getWidth(), docImageBitmap.getHeight() + layoutBitmapHolder.getHeight(), docImageBitmap.getConfig());

        Canvas canvas = new Canvas(bgLayoutBitmap);
        canvas.drawBitmap(docImageBitmap, 0, 0, null);

        int x = docImageBitmap.getWidth() - logoBitmap.getWidth();
        // Logos are spaced 1.1 logo widths apart using integer math, 11k*w/10 for k from 0 to 7.
        // With w = 50 the x positions are 0, 55, 110 and so on up to 385. Any logo past the right
        // edge is clipped.
        canvas.drawBitmap(logoBitmap, 0,  top, null);
        canvas.drawBitmap(logoBitmap, 11 * logoBitmap.getWidth()/10,  top, null);
        canvas.drawBitmap(logoBitmap, 22 * logoBitmap.getWidth()/10,  top, null);
        canvas.drawBitmap(logoBitmap, 33 * logoBitmap.getWidth()/10,  top, null);
        canvas.drawBitmap(logoBitmap, 44 * logoBitmap.getWidth()/10,  top, null);
        canvas.drawBitmap(logoBitmap, 55 * logoBitmap.getWidth()/10,  top, null);
        canvas.drawBitmap(logoBitmap, 66 * logoBitmap.getWidth()/10,  top, null);
        canvas.drawBitmap(logoBitmap, 77 * logoBitmap.getWidth()/10,  top, null);
        // Places the extra logo near the right edge of the strip. For example, a 1000 px image and
        // a 50 px logo give x = 19*950/20 = 902, and the logo sits half a logo height below the
        // image.
        canvas.drawBitmap(logoBitmap, 19 * x/20,  docImageBitmap.getHeight() + logoBitmap.getHeight()/2, null);
        // Drawn last, so the detail layout covers any part of the strip logo it overlaps; it is
        // inset 4 px from the left.
        canvas.drawBitmap(layoutBitmapHolder,  4,  docImageBitmap.getHeight(), null);
        return bgLayoutBitmap;
    }

    @Override
    public Bitmap getWatermarkedImage() {

        return watermarkedImage;
    }

    @Override
    public void showToast(String toastMsg) {
        Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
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
        // Reports the visibility the presenter set through showInstructions and hideInstructions.
        return instructionsView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showInsProceedBtn() {
        insProceedButton.setVisibility(View.VISIBLE);
    }

    public void hideInsProceedBtn() {
        insProceedButton.setVisibility(View.GONE);
    }

    /**
     * The scan button, its image and its label always change visibility together.
     */
    @Override
    public void showDocButton() {
        scanDocButton.setVisibility(View.VISIBLE);
        scanDocImage.setVisibility(View.VISIBLE);
        scanDocLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDocButton() {
        scanDocButton.setVisibility(View.GONE);
        scanDocImage.setVisibility(View.GONE);
        scanDocLabel.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorMessage) {
        // Short messages are anchored to the root layout.
        Snackbar.make(parentLayout, errorMessage, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void enableGPS() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(100);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        // The settings answer arrives asynchronously. Only RESOLUTION_REQUIRED acts: it opens the
        // system dialog on the host activity. Success and SETTINGS_CHANGE_UNAVAILABLE do nothing.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:

                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            status.startResolutionForResult(getActivity(), 787);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;

                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });

        if (locationListener == null) {
            // Each callback overwrites the stored fix, so readers always see the latest location.
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    DocFragment.this.location = location;
                }
            };
        }
        // The fused API needs googleApiClient to be connected at this point.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
    }

    @Override
    public void askPermissions(PermissionsView.PermissionsResultListener permissionsResultListener, String... permissions) {
        activity.askPermissions(permissionsResultListener, permissions);
    }

    @Override
    public PermissionsView.PermissionStatus checkPermissions(String... perm) {
        return activity.checkPermissions(perm);
    }

    @Override
    public String getLoc() {
        // Formats the fix as "latitude, longitude", for example "10.5, 20.25", and returns an
        // empty string while there is no fix.
        if (location != null)
            return location.getLatitude() + ", " + location.getLongitude();
        else
            return "";
    }

    @Override
    public void onScanSuccess(ScanResult scanResult) {
        // Both scan callbacks from the SDK go through docScanner, so the presenter gets one result
        // type for success and for failure.
        presenter.onScanResult(docScanner.processResult(scanResult));
    }

    @Override
    public void onScanFailure(String errorCode) {
        presenter.onScanResult(docScanner.processResult(errorCode));
    }

    /**
     * Dagger component scoped to this fragment.
     */
    @FragmentScope
    interface DocComponent extends FragmentComponent<DocFragment> {
    }

    @Override
    public void startScannerActivity(DocType docType, DocSide docSide, boolean isAadhaarNumberMasked) {
        presenter.getLicenseKey();
        OctusConfig.Builder octusBuilder = new OctusConfig.Builder()
                .setLicenseKey(presenter.getLicenseKey())
                .showInstruction(false)
                .setScanMode(Utility.ScanMode.MANUAL)
                .dataPointsAll(false)
                .orientationFlat(false)
                .setScanAlertType(Utility.Alert.VIBRATION)
                .setLanguage(Utility.Language.EN)
                .setDocumentCountry(Country.IN)
                .setDocumentType(presenter.getOctusDocType(docType))
                .setDocumentSubType(Utility.SubType.OCR)
                .setDocumentSide(presenter.getOctusDocSide(docSide))
                .aadhaarNumberMasked(isAadhaarNumberMasked);

        // The subtype is set to OCR by default and set again to QR code for the AADHAAR_QR type.
        if (docType == DocType.AADHAAR_QR) {
            octusBuilder.setDocumentSubType(Utility.SubType.QR_CODE);
        }

        // Passing this makes onScanSuccess and onScanFailure receive the SDK's results.
        Octus.setSdkConfig(octusBuilder.build()).enableLogs().initialise(activity, this);
    }

    /**
     * Abstract builder whose setModule takes a document module and returns the presenter.
     */
    public static abstract class ComponentBuilder {
        public abstract DocContract.Presenter setModule(DocContract.DocModule docModule);
    }
}
