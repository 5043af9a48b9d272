/*
 * Walks a prospect through choosing and capturing documents in stages: a quick-upload group, then
 * the identity, address and photo groups, then a self-declaration checkbox and an upload button.
 * Each radio group launches either a video KYC SDK screen (request 10000) or ImageCapture (request
 * 9999), and onActivityResult reads the reply to reveal the next stage through showDocCategory.
 * The upload sends prospectId, userId and docTypeCode through WebServiceClient with this activity
 * as the TaskListener, so onTaskStarted shows the loader and onTaskCompleted hides it and moves on
 * to SignatureActivity. Captured data lives in static fields on ImageCapture, and this screen
 * empties them whenever it leaves.
 */
package com.beltavex.mobile.apps.prospect;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.beltavex.mobile.apps.BaseActivity2;
import com.beltavex.mobile.apps.CameraHelper;
import com.beltavex.mobile.apps.CryptoHelper;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.SignatureActivity;
import com.beltavex.mobile.apps.SplashActivity;
import com.beltavex.mobile.apps.analytics.AlertDialogHelper;
import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.DisplayScaler;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.analytics.PreferenceHelper;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.TaskListener;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lantelio.facesdk.FaceSdkModuleFactory;
import com.lantelio.ocrsdk.OcrSdkModuleFactory;
import com.lantelio.videoidkyc.ui.init.VideoIdKycInitActivity;
import com.lantelio.videoidkyc.ui.init.VideoIdKycInitRequest;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class DocumentListProspect extends AppCompatActivity implements TaskListener {
    Typeface appFont;
    TextView addDocText,docRemoteText,photoText,quickText,identityText,addressText,toolbarTitle,identityDocText;
    LinearLayout quickUploadsLayout,identityProofLayout,addressProofLayout,photoProofLayout,selfDecLayout;
    Button uploadButton;
    /**
     * selectedRadio holds the button last reported by any of the four group listeners;
     * onActivityResult reads its label after the KYC screen returns, so it must still point at the
     * button that launched that screen.
     */
    RadioButton radioPassport,radioOthers,radioElectric,radioRental,radioPan,radioVoter,radioRation,radioPhoto,selectedRadio,aadhaarRadio,drivingRadio;
    ImageView backButton,quickImage,identityImage,addressImage,photoImage;
    /**
     * To start the Progress Bar in case of any Webservice
     */
    private Dialog progressDialog;
    /**
     * Inflates the loading dialog layout
     */
    public LayoutInflater layoutInflater;
    /**
     * Used by the loader to scale its image size to the device's display metrics.
     */
    public DisplayScaler screenMetrics;
    RadioGroup quickUploadsList,identityList,addressList,photoList;

    /**
     * Shows the no-network dialog from the upload button and the server's message when an upload
     * fails.
     */
    public AlertDialogHelper dialogHelper;

    /**
     * Filled by loadRemoteConfig during onCreate and read once, straight after, to choose the
     * heading text of docRemoteText.
     */
    String selectionText;
    public FirebaseAnalytics analytics;

    /**
     * Type id from getDocTypeId for the latest ImageCapture launch.
     */
    Integer docType;
    CheckBox selfDeclarationBox;
    private CameraHelper cameraHelper = new CameraHelper();
    /**
     * userId and docTypeCode keep their initial values unless a successful request 10000 result
     * sets them, and the upload button sends whatever they hold at that moment.
     */
    String userId = "";
    String docTypeCode = "";
    /**
     * Derives the values that the KYC SDK request needs from the label of the chosen button.
     */
    private CryptoHelper cryptoHelper = new CryptoHelper();
    /**
     * Maps a document label to its numeric type id by case-insensitive exact match; "Electricity
     * Bill" and "Mobile Bill" both give 8, and any other text, including a label that only
     * contains one of these names, gives 0. For example, "PAN CARD" returns 3, while "Pan Card
     * copy" returns 0. pTypeName must be non-null because equalsIgnoreCase is called on it.
     */
    private Integer getDocTypeId(String pTypeName)
    {
        Integer aDocTypeId = 0;

        if(pTypeName.equalsIgnoreCase("Aadhaar Card"))
        {
            aDocTypeId = 1;
        }else if(pTypeName.equalsIgnoreCase("Driving Licence")){
            aDocTypeId = 4;
        }
        else if(pTypeName.equalsIgnoreCase("Pan Card"))
        {
            aDocTypeId = 3;
        }
        else if(pTypeName.equalsIgnoreCase("Passport"))
        {
            aDocTypeId = 5;
        }
        else if(pTypeName.equalsIgnoreCase("Voter Id"))
        {
            aDocTypeId = 9;
        }
        else if(pTypeName.equalsIgnoreCase("Electricity Bill"))
        {
            aDocTypeId = 8;
        }
        else if(pTypeName.equalsIgnoreCase("Mobile Bill"))
        {
            aDocTypeId = 8;
        }
        else if(pTypeName.equalsIgnoreCase("Ration Card"))
        {
            aDocTypeId = 7;
        }
        else if(pTypeName.equalsIgnoreCase("Rental Agreement"))
        {
            aDocTypeId = 10;
        }

        return aDocTypeId;
    }

    /**
     * Id of the current prospect, read from preferences in onCreate and passed unchanged to the
     * upload call.
     */
    String prospectId;
    /**
     * Empties the static payloads and image list that ImageCapture builds up, so a later session
     * starts with nothing carried over. It then opens NewUserHomeScreen with ShowHelp true and
     * TagNewFrom false, and finishes this screen so back navigation does not return here.
     */
    private void resetAndOpenHome()
    {
        ImageCapture.payloadCategory3 = new JSONObject ();
        ImageCapture.payloadCategory1 = new JSONObject ();
        ImageCapture.payloadCategory2 = new JSONObject ();
        ImageCapture.payloadCategory4 = new JSONObject ();
        ImageCapture.encodedImages = new ArrayList<> ();
        Intent intent = new Intent (DocumentListProspect.this, NewUserHomeScreen.class);
        intent.putExtra ( "ShowHelp", true);
        intent.putExtra ( "TagNewFrom", false);
        startActivity (intent);
        finish ();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 10000 is the video KYC SDK launched from the quick-upload group; on success it
        // returns the user_id extra that the upload button later sends.
        if(requestCode == 10000){
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    userId = data.getStringExtra("user_id");
                    // docTypeCode is derived from the label of the button that launched the SDK;
                    // for example, "Passport" becomes "5".
                    docTypeCode = getDocTypeId(selectedRadio.getText().toString()).toString();
                    // For the three SDK documents the quick-upload stage is marked done and the
                    // self-declaration section is shown directly, skipping the identity, address
                    // and photo stages.
                    if(selectedRadio.getText().toString().contains("Aadhaar Card") || selectedRadio.getText().toString().contains("Passport")
                            || selectedRadio.getText().toString().contains("Voter Id"))
                    {
                        quickUploadsList.setVisibility(View.GONE);
                        docRemoteText.setVisibility(View.GONE);
                        quickText.setText("Document uploaded");
                        quickImage.setVisibility(View.VISIBLE);
                        Animation animation  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation);
                        quickImage.startAnimation(animation);
                        selfDecLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Returning here keeps the quick-upload selection checked; only the failure paths
                // below reach the clearCheck calls.
                return;
            } else {
                // A failed result without data returns without clearing the groups; with data, the
                // error message is shown and the groups are cleared so the same option can be
                // picked again.
                if (data == null) return;
                int errorCode = data.getIntExtra("error_code", 333);
                errorMessage =  data.getStringExtra("error_message");
                Toast.makeText(getApplicationContext(), "" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode == 9999){
            if(resultCode == RESULT_OK)
            {
                if(data == null){
                    return;
                }
                docCategory=data.getStringExtra("doc_cat");
                // For example, doc_cat "1" makes showDocCategory mark identity as done and reveal
                // the address group.
                if(!docCategory.equalsIgnoreCase("0"))
                {
                    showDocCategory();
                    return;
                }
            }
        } else {
            // Results for any other request code leave the groups untouched.
            return;
        }

        // A RadioGroup reports only changes, so clearing lets the user pick the same option again.
        // clearCheck also fires each listener with id -1, for which findViewById returns null, and
        // the listeners' null check keeps this from launching another capture.
        quickUploadsList.clearCheck();
        identityList.clearCheck();
        addressList.clearCheck();
        photoList.clearCheck();
    }

    @Override
    public void onBackPressed() {
        // The system back key does the same reset as the toolbar back button, so captured data is
        // discarded either way.
        resetAndOpenHome();
    }

    private FirebaseRemoteConfig remoteConfig;

    /**
     * errorMessage holds the last SDK error text; docCategory holds the last doc_cat from
     * ImageCapture and must be set before showDocCategory runs.
     */
    String errorMessage,docCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView (R.layout.activity_document_list_prospect);

        // Loaded once here and applied to every text view found below.
        appFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "Roboto-Regular.ttf");

        // Preference helper to fetch data
        PreferenceHelper.getString ( "loginCredentials", "SelectedMobileNum" );

        // Prospect id stored by an earlier screen under "ProspectDetails".
        prospectId = PreferenceHelper.getString ( "ProspectDetails", "ProspectId");


        // For Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logEvent ( analytics, "DocumentListProspectScreen", BaseActivity2.analyticsParams);
        analytics.setCurrentScreen(this, "DocumentListProspectScreen", "DocumentListProspectScreen");

        //Initialize Dialog Helper
        dialogHelper = new AlertDialogHelper ( DocumentListProspect.this );

        //Get Screen size
        screenMetrics = new DisplayScaler ( getResources ().getDisplayMetrics () );

        quickUploadsLayout = (LinearLayout) findViewById(R.id.quick_uploads);
        identityProofLayout = (LinearLayout) findViewById(R.id.identity_proof);
        addressProofLayout= (LinearLayout) findViewById(R.id.address_proof);
        photoProofLayout= (LinearLayout) findViewById(R.id.photo_proof);
        selfDecLayout=(LinearLayout)findViewById(R.id.self_dec_layout);

        quickUploadsList = (RadioGroup) findViewById(R.id.quick_uploads_list);
        identityList = (RadioGroup) findViewById(R.id.identity_list);
        addressList = (RadioGroup) findViewById(R.id.address_list);
        photoList = (RadioGroup) findViewById(R.id.photo_list);

        selfDeclarationBox = (CheckBox) findViewById(R.id.checkbox);
        uploadButton = (Button) findViewById(R.id.upload_Button);
        photoImage = (ImageView) findViewById(R.id.photo_img);
        quickImage = (ImageView) findViewById(R.id.quick_img);
        identityImage = (ImageView) findViewById(R.id.poi_img);
        addressImage= (ImageView) findViewById(R.id.poa_img);
        toolbarTitle = (TextView)findViewById(R.id.toolbarTitle);
        quickText = (TextView)findViewById(R.id.quick_text);
        identityText = (TextView)findViewById(R.id.identity_text);
        addressText = (TextView)findViewById(R.id.address_text);
        aadhaarRadio = (RadioButton)findViewById(R.id.radioButton_aadhaar);
        drivingRadio = (RadioButton)findViewById(R.id.radioButton_driving);
        radioVoter= (RadioButton)findViewById(R.id.radioButton_voter);
        radioPassport= (RadioButton)findViewById(R.id.radioButton_passport);
        radioOthers= (RadioButton)findViewById(R.id.radioButton_others);
        radioPan= (RadioButton)findViewById(R.id.radioButton_pan);
        radioElectric= (RadioButton)findViewById(R.id.radioButton_elecric);
        radioRation= (RadioButton)findViewById(R.id.radioButton_ration);
        radioRental= (RadioButton)findViewById(R.id.radioButton_rental);
        radioPhoto= (RadioButton)findViewById(R.id.radioButton_photo);
        photoText= (TextView)findViewById(R.id.photo_text);
        docRemoteText=(TextView)findViewById(R.id.doc_remote_text);
        addDocText=(TextView)findViewById(R.id.add_doc_text);
        identityDocText=(TextView)findViewById(R.id.identity_doc_text);
        backButton= (ImageView)findViewById(R.id.iv_back_btn);

        // Must run before the next block, which reads selectionText to choose the heading; a null
        // or empty value falls back to the built-in sentence.
        loadRemoteConfig();

        if(selectionText!=null && !selectionText.isEmpty())
        {
            docRemoteText.setText(selectionText);
        }else{
            docRemoteText.setText("Upload any of the below documents for quick verification");
        }
        //applying font
        quickText.setTypeface(appFont);
        identityText.setTypeface(appFont);
        addressText.setTypeface(appFont);
        aadhaarRadio.setTypeface(appFont);
        drivingRadio.setTypeface(appFont);
        radioVoter.setTypeface(appFont);
        radioPassport.setTypeface(appFont);
        radioOthers.setTypeface(appFont);
        radioPan.setTypeface(appFont);
        radioElectric.setTypeface(appFont);
        radioRation.setTypeface(appFont);
        radioRental.setTypeface(appFont);
        radioPhoto.setTypeface(appFont);
        photoText.setTypeface(appFont);
        selfDeclarationBox.setTypeface(appFont);
        toolbarTitle.setTypeface(appFont);
        uploadButton.setTypeface(appFont, Typeface.BOLD);
        docRemoteText.setTypeface(appFont);
        addDocText.setTypeface(appFont);
        identityDocText.setTypeface(appFont);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndOpenHome();
            }
        });
        // Upload goes ahead only when the self-declaration box is checked and the device reports a
        // network; otherwise a toast or the no-network dialog is shown and nothing is sent.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selfDeclarationBox.isChecked()) {

                    AnalyticsLogger.logEvent(analytics, "UploadDocumentDoneClick", BaseActivity2.analyticsParams);

                    NetworkChecker networkChecker = new NetworkChecker();
                    boolean isOnline = networkChecker.isNetworkAvailable(DocumentListProspect.this);
                    if (isOnline) {
                        WebServiceClient wsClient = new WebServiceClient();
                        // The activity is passed as the TaskListener, so the call reports back
                        // through onTaskStarted and onTaskCompleted.
                        wsClient.uploadProspectDocuments(DocumentListProspect.this, prospectId, userId, docTypeCode, DocumentListProspect.this);
                    } else {
                        dialogHelper.showNoNetworkDialog(false);
                    }

                } else {
                    Toast.makeText(DocumentListProspect.this, "Please check the self declaration check box.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        quickUploadsList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the newly checked id, or -1 after clearCheck, in which case selectedRadio
                // becomes null and nothing is launched.
                selectedRadio = (RadioButton) findViewById(i);

                // Analytics for checked radio button
                AnalyticsLogger.logEvent(analytics, "UploadQuickDocumentClick", BaseActivity2.analyticsParams);

                if (selectedRadio != null && selectedRadio.isChecked()) {
                    // On Android M and above the quick group has three routes: the KYC SDK for
                    // Aadhaar Card, Passport and Voter Id; ImageCapture for Driving Licence; and
                    // for any other label, the quick stage is swapped for the identity group.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if(selectedRadio.getText().toString().contains("Aadhaar Card") || selectedRadio.getText().toString().contains("Passport")
                                || selectedRadio.getText().toString().contains("Voter Id"))
                        {
                            // The label text goes through cryptoHelper to produce the two values
                            // the SDK request takes. A millisecond timestamp is hashed together
                            // with them, and if the hash algorithm is unavailable the stack trace
                            // is printed and the request is still built with dataToHash at its
                            // initial value.
                            String decryptedFName = cryptoHelper.getSalt(selectedRadio.getText().toString());
                            String decryptedPanNum = cryptoHelper.getKey(selectedRadio.getText().toString());
                            String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
                            String dataToHash = "";
                            try {
                                dataToHash = cryptoHelper.generateHash("YOUR_CLIENT_CODE",timeStamp,decryptedPanNum,decryptedFName);
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                            VideoIdKycInitRequest request = new VideoIdKycInitRequest.Builder("YOUR_CLIENT_CODE",
                                    decryptedPanNum, "testing", timeStamp, dataToHash)
                                    .plmaRequired("NO").moduleFactory(OcrSdkModuleFactory.newInstance()).moduleFactory(FaceSdkModuleFactory.newInstance())
                                    .screenTitle("Document verification")
                                    .build();
                            Intent intent = new Intent(DocumentListProspect.this, VideoIdKycInitActivity.class);
                            intent.putExtra("init_request", request);
                            // Request code 10000 routes the SDK reply to the first branch of
                            // onActivityResult.
                            startActivityForResult(intent, 10000 /*req code*/);
                        }else if(selectedRadio.getText().toString().contains("Driving Licence")){
                            // Driving Licence maps to 4 and is tagged category "3", the
                            // quick-upload category, so its ImageCapture reply advances the screen
                            // the same way as any other quick upload.
                            docType = getDocTypeId("Driving Licence");
                            Intent capturePage = new Intent(DocumentListProspect.this, ImageCapture.class);
                            capturePage.putExtra("Doc_type", docType.toString());
                            capturePage.putExtra("Doc_name", selectedRadio.getText().toString());
                            capturePage.putExtra("Doc_cat",  "3");
                            startActivityForResult(capturePage, 9999);
                        }else {
                            quickUploadsLayout.setVisibility(View.GONE);
                            quickUploadsList.setVisibility(View.GONE);
                            docRemoteText.setVisibility(View.GONE);
                            identityList.setVisibility(View.VISIBLE);
                            identityDocText.setVisibility(View.VISIBLE);
                            identityProofLayout.setVisibility(View.VISIBLE);
                        }


                    }else{
                        // Below Android M the SDK is never used; every quick label except one
                        // containing "Others" goes to ImageCapture with its getDocTypeId value and
                        // category "3".
                        if(!selectedRadio.getText().toString().contains("Others"))
                        {
                            docType = getDocTypeId(selectedRadio.getText().toString());
                            Intent capturePage = new Intent(DocumentListProspect.this, ImageCapture.class);
                            capturePage.putExtra("Doc_type", docType.toString());
                            capturePage.putExtra("Doc_name", selectedRadio.getText().toString());
                            capturePage.putExtra("Doc_cat",  "3");
                            startActivityForResult(capturePage, 9999);
                        }else{
                            quickUploadsLayout.setVisibility(View.GONE);
                            quickUploadsList.setVisibility(View.GONE);
                            docRemoteText.setVisibility(View.GONE);
                            identityList.setVisibility(View.VISIBLE);
                            identityDocText.setVisibility(View.VISIBLE);
                            identityProofLayout.setVisibility(View.VISIBLE);

                        }
                    }

                }
            }
        });

        // Identity choices open ImageCapture tagged category "1"; a "1" reply then reveals the
        // address group.
        identityList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                selectedRadio = (RadioButton) findViewById(i);

                // Analytics for checked radio button
                AnalyticsLogger.logEvent(analytics, "UploadIdentityDocumentClick", BaseActivity2.analyticsParams);

                if (selectedRadio != null && selectedRadio.isChecked()) {

                    docType = getDocTypeId(selectedRadio.getText().toString());
                    Intent capturePage = new Intent(DocumentListProspect.this, ImageCapture.class);
                    capturePage.putExtra("Doc_type", docType.toString());
                    capturePage.putExtra("Doc_name", selectedRadio.getText().toString());
                    capturePage.putExtra("Doc_cat", "1");
                    startActivityForResult(capturePage, 9999);

                }
            }
        });

        // Address choices are tagged category "2"; a "2" reply reveals the photo group.
        addressList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                selectedRadio = (RadioButton) findViewById(i);

                // Analytics for checked radio button
                AnalyticsLogger.logEvent(analytics, "UploadAddressDocumentClick", BaseActivity2.analyticsParams);

                if (selectedRadio != null && selectedRadio.isChecked()) {

                    docType = getDocTypeId(selectedRadio.getText().toString());
                    Intent capturePage = new Intent(DocumentListProspect.this, ImageCapture.class);
                    capturePage.putExtra("Doc_type", docType.toString());
                    capturePage.putExtra("Doc_name", selectedRadio.getText().toString());
                    capturePage.putExtra("Doc_cat", "2");
                    startActivityForResult(capturePage, 9999);
                }
            }
        });

        // Photo choices are tagged category "4"; a "4" reply reveals the self-declaration section.
        photoList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                selectedRadio = (RadioButton) findViewById(i);

                // Analytics for checked radio button
                AnalyticsLogger.logEvent(analytics, "UploadPhotoDocumentClick", BaseActivity2.analyticsParams);

                if (selectedRadio != null && selectedRadio.isChecked()) {

                    docType = getDocTypeId(selectedRadio.getText().toString());
                    Intent capturePage = new Intent(DocumentListProspect.this, ImageCapture.class);
                    // The Doc_type extra sent here is always "6", whatever docType was computed
                    // just above.
                    capturePage.putExtra("Doc_type", "6");
                    capturePage.putExtra("Doc_name", selectedRadio.getText().toString());
                    capturePage.putExtra("Doc_cat",  "4");
                    startActivityForResult(capturePage, 9999);
                }
            }
        });


    }


    /**
     * Sets a one-hour minimum fetch interval and starts an asynchronous fetch-and-activate, then
     * reads Document_Selection_Text at once. That read runs before the fetch completes, so it
     * returns the values already active, and newly fetched text is not applied to the heading
     * during this visit.
     */
    private void loadRemoteConfig(){

        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();
        FirebaseRemoteConfigSettings configSettings  = configBuilder.setMinimumFetchIntervalInSeconds(3600).build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.fetchAndActivate().addOnCompleteListener(DocumentListProspect.this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activate();
                }
            }
        });


        selectionText=remoteConfig.getString("Document_Selection_Text");

    }

    /**
     * Moves the screen to the stage after the finished category. "3" (quick) and "2" (address)
     * lead to the photo group, "1" (identity) leads to the address group, and "4" (photo) reveals
     * the self-declaration section. Each case ticks the finished stage's image with the shared
     * animation, and any other value changes nothing.
     */
    private void showDocCategory()
    {
        if(docCategory.equalsIgnoreCase("3"))
        {
            quickImage.setVisibility(View.VISIBLE);
            Animation animation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation);
            quickImage.startAnimation(animation);
            quickUploadsList.setVisibility(View.GONE);
            docRemoteText.setVisibility(View.GONE);
            photoList.setVisibility(View.VISIBLE);
            photoProofLayout.setVisibility(View.VISIBLE);

        }else if(docCategory.equalsIgnoreCase("2"))
        {
            addressImage.setVisibility(View.VISIBLE);
            Animation animation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation);
            addressImage.startAnimation(animation);
            addressList.setVisibility(View.GONE);
            addDocText.setVisibility(View.GONE);
            photoList.setVisibility(View.VISIBLE);
            photoProofLayout.setVisibility(View.VISIBLE);
        }else if(docCategory.equalsIgnoreCase("1"))
        {
            identityImage.setVisibility(View.VISIBLE);
            Animation animation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation);
            identityImage.startAnimation(animation);
            identityList.setVisibility(View.GONE);
            identityDocText.setVisibility(View.GONE);
            addressList.setVisibility(View.VISIBLE);
            addDocText.setVisibility(View.VISIBLE);
            addressProofLayout.setVisibility(View.VISIBLE);
        }else if(docCategory.equalsIgnoreCase("4"))
        {
            photoImage.setVisibility(View.VISIBLE);
            Animation animation=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation);
            photoImage.startAnimation(animation);
            photoList.setVisibility(View.GONE);
            selfDecLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The dialog work is posted to the UI thread, so this can be called from any thread.
     */
    private void showLoader() {
        this.runOnUiThread(new LoadingDialogTask());
    }

    // called in UI Thread - used to create the Loading dialog
    class LoadingDialogTask implements Runnable {

        /**
         * The dialog is created once and reused. Each run inflates a fresh loader layout,
         * dismisses the dialog if it is already showing and shows it again, so repeated calls
         * never stack dialogs. Any exception is printed rather than allowed to crash the screen.
         */
        public void run() {

            try {

                //Loading Dialog
                if (progressDialog == null) {
                    progressDialog = new Dialog(DocumentListProspect.this, R.style.Theme_Dialog_Translucent);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                layoutInflater = getLayoutInflater();
                RelativeLayout relativeLayoutCustomToast = (RelativeLayout) layoutInflater.inflate(R.layout.new_loding, null);
                progressDialog.setContentView(relativeLayoutCustomToast);
                progressDialog.setCancelable(false);

                relativeLayoutCustomToast.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                if(progressDialog!=null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }

                progressDialog.show();

                SimpleDraweeView loaderView = (SimpleDraweeView) relativeLayoutCustomToast.findViewById(R.id.ivbg);
                // The loader image is 120 units, scaled by DisplayScaler for this device.
                loaderView.getLayoutParams().height = screenMetrics.scale(120);
                loaderView.getLayoutParams().width = screenMetrics.scale(120);

                // The bundled animated drawable is set first, so a loader is visible even when no
                // remote image applies.
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithResourceId ( R.drawable.rev_loader)
                        .build();
                PipelineDraweeControllerBuilder dataSource = Fresco.newDraweeControllerBuilder()
                        .setUri(imageRequest.getSourceUri());
                dataSource.setAutoPlayAnimations(true);
                DraweeController controller = dataSource.build ();
                ProgressBarDrawable gDrawable = new ProgressBarDrawable();
                gDrawable.setHideWhenZero(true);
                loaderView.getHierarchy().setProgressBarImage(gDrawable);
                loaderView.setController (controller);

                //To animate the Webloader from the drawable resource first
                if(SplashActivity.loaderUrl !=null)
                {
                    String webLoaderUrl =SplashActivity.loaderUrl;
                    if (webLoaderUrl.trim().length()>0) {
                        if(webLoaderUrl.trim().contains ( "http")) {
                            if (webLoaderUrl.trim().contains ( ".gif")) {

                                PipelineDraweeControllerBuilder dataSourceAdv = Fresco.newDraweeControllerBuilder ().setUri ( webLoaderUrl );
                                dataSourceAdv.setAutoPlayAnimations ( true );
                                DraweeController controllerAdvLoader = dataSourceAdv.build ();
                                loaderView.setController ( controller );
                                loaderView.setController ( controllerAdvLoader );

                            }
                        }

                    }

                }

            }  catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it does nothing if called before
     * showLoader ran or after the dialog has closed.
     */
    public void hideLoader() {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType requestID) {
        // Only the document upload response is handled; other request types are ignored and leave
        // the loader as it is.
        if(requestID == ServiceType.WS_PROSPECT_DOCUMENT) {
            hideLoader ();
            // Success requires both status 200 and no error flag. The shared capture data is then
            // emptied, as on back navigation, and the flow continues to SignatureActivity with
            // this screen finished. Any other response keeps the user here and shows the server's
            // message in an alert.
            if(response.statusCode == 200 && !response.hasError) {

                ImageCapture.payloadCategory3 = new JSONObject ();
                ImageCapture.payloadCategory1 = new JSONObject ();
                ImageCapture.payloadCategory2 = new JSONObject ();
                ImageCapture.payloadCategory4 = new JSONObject ();
                ImageCapture.encodedImages = new ArrayList<> ();
                startActivity ( new Intent ( this, SignatureActivity.class ) );
                finish ();
            } else{
                dialogHelper.showAlertDialog( response.message, "Alert", "OK", "");
            }
        }
    }

    @Override
    public void onTaskStarted(ServiceType requestID) {

        // Called when the upload begins; it is paired with hideLoader in onTaskCompleted.
        showLoader ();

    }
}
