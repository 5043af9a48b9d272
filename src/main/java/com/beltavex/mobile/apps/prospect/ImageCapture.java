/*
 * Lets the user photograph or pick the front and back of a document, or a single selfie/photo when
 * the category is "4", and returns the result to the launching screen. Taps on an image slot check
 * permissions, create a target file and start a capture with request code 999. onActivityResult
 * loads the returned bitmap into whichever slot imageSlot names. On proceed the shown bitmaps are
 * JPEG-compressed, Base64-encoded into the static encodedImages list, and saveDocumentAndFinish
 * wraps them into the static payload for the current category. When permission is refused, a
 * dialog offers the settings screen, and the static returnedFromSettings flag makes onResume
 * recheck and relaunch the camera.
 */
package com.beltavex.mobile.apps.prospect;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beltavex.mobile.apps.CameraHelper;
import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.analytics.ScreenTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCapture extends AppCompatActivity {
    /**
     * One payload per category, written only by saveDocumentAndFinish for the matching category
     * and reset to empty objects by a confirmed cancel. Being public static, they outlive this
     * activity and can be read elsewhere after it finishes.
     */
    public static JSONObject payloadCategory1,payloadCategory2,payloadCategory3,payloadCategory4;
    /**
     * Base64 JPEG strings gathered on proceed, front first then back. It is replaced with a fresh
     * list after a payload is built and on every cancel path.
     */
    public static ArrayList<String> encodedImages=new ArrayList<>();
    ImageView frontImage,backImage,backArrow;
    TextView frontDocumentName,backDocumentName,frontCaption,backCaption,removeFrontText,removeBackText,frontHint,backHint;
    LinearLayout backCamLayout,removeFrontLayout,removeBackLayout;
    Button proceedButton;
    /**
     * docName, docCategory and docType come from the "Doc_name", "Doc_cat" and "Doc_type" extras.
     * currentPhotoPath is set just before each camera launch and cleared once a result has been
     * loaded.
     */
    String docName,docCategory,docType,currentPhotoPath;//currentPhotoPath to store the path of latest clicked photo
    /**
     * 1 means the front slot; onActivityResult sends any other value, including the initial 0, to
     * the back slot.
     */
    int imageSlot=0;
    Typeface appFont;
    private AlertDialog alertDialog;
    CameraHelper cameraHelper=new CameraHelper();
    boolean frontCaptured=false,backCaptured=false;//true if front and back images are selected respectively
    /**
     * Static, so the flag survives across instances. It is set when the settings screen is opened
     * and read in onResume.
     */
    private static boolean returnedFromSettings = false;

    //shows a dialog leading to the app settings when a permission is not available
    private void showPermissionDialog(String message) {
        // The dialog cannot be cancelled by tapping outside it, so the user must pick one of the
        // two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setTitle("Permission Required!!!");
        builder.setPositiveButton("Goto Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                //Acts as a deep link for the application setting screen, so that we donot have to search settings
                //result received in onResume
                Intent intent = new Intent();
                // Opens this app's own details page in system settings, where permissions can be
                // granted.
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                // Set after the settings screen is started; onResume runs when the user comes back
                // and uses the flag to recheck permissions.
                returnedFromSettings = true;

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });

        // Any dialog still showing is dismissed first, so alertDialog always refers to the one on
        // screen.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = builder.create();
        alertDialog.show();
    }
    //stores the encoded images of the document category and returns the category as result
    private void saveDocumentAndFinish() {
        // Only "1" to "4" build a payload; any other category skips the switch but still returns
        // the result below.
        switch (docCategory) {
            case "1":
                try {
                    payloadCategory1 = new JSONObject();
                    // The list is wrapped into the "image" array, then encodedImages is replaced
                    // with a new list so the next document starts empty.
                    payloadCategory1.put("image", new org.json.JSONArray(encodedImages));
                    payloadCategory1.put("Category", docCategory);
                    payloadCategory1.put("type", docType);
                    payloadCategory1.put("reference_id", "");
                    payloadCategory1.put("Verify_flag", false);
                    encodedImages = new ArrayList<>();
                } catch (JSONException e) {
                    // If a put fails, the trace is printed, the list is not reset and the method
                    // still continues to return the result.
                    e.printStackTrace();
                }
                break;
            case "2":
                try {
                    payloadCategory2 = new JSONObject();
                    payloadCategory2.put("image", new org.json.JSONArray(encodedImages));
                    payloadCategory2.put("Category", docCategory);
                    payloadCategory2.put("type", docType);
                    payloadCategory2.put("reference_id", "");
                    payloadCategory2.put("Verify_flag", false);
                    encodedImages = new ArrayList<>();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "3":
                try {
                    payloadCategory3 = new JSONObject();
                    payloadCategory3.put("image", new org.json.JSONArray(encodedImages));
                    payloadCategory3.put("Category", docCategory);
                    payloadCategory3.put("type", docType);
                    payloadCategory3.put("reference_id", "");
                    payloadCategory3.put("Verify_flag", false);
                    encodedImages = new ArrayList<>();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "4":
                try {
                    payloadCategory4 = new JSONObject();
                    payloadCategory4.put("image", new org.json.JSONArray(encodedImages));
                    payloadCategory4.put("Category", docCategory);
                    payloadCategory4.put("type", docType);
                    payloadCategory4.put("reference_id", "");
                    payloadCategory4.put("Verify_flag", false);
                    encodedImages = new ArrayList<>();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // The caller learns which static payload was filled from the "doc_cat" extra.
        Intent intent = new Intent();
        intent.putExtra("doc_cat",docCategory);
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * Uses the front remove link's visibility as the sign that a front image is shown. Only the
     * front is checked, so a screen with only a back image leaves without a prompt. Both exit
     * paths report category "0" with RESULT_OK.
     */
    private void confirmCancel() {

        if (removeFrontLayout.getVisibility()== View.VISIBLE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert");
            builder.setMessage("Do you want to go back ? It will clear all the data you have selected.");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming clears all four category payloads, not only the current one,
                    // along with the pending images.
                    payloadCategory3 = new JSONObject();
                    payloadCategory1 = new JSONObject();
                    payloadCategory2 = new JSONObject();
                    payloadCategory4 = new JSONObject();
                    encodedImages = new ArrayList<>();
                    ScreenTracker.trackEvent("CancelButton","CancelDocumentUpload","NewUserCancelDocument");
                    Intent intent = new Intent();
                    intent.putExtra("doc_cat", "0");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            // A null listener just closes the dialog and leaves the screen as it is.
            builder.setNegativeButton("Cancel", null);
            // Showing a dialog on an activity that is already finishing is skipped.
            if (!isFinishing()) {
                builder.show();
            }
        }else
        {
            encodedImages = new ArrayList<>();
            Intent intent = new Intent();
            intent.putExtra("doc_cat", "0");
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The same code 999 is used by every capture launch: the slot taps, the remove links, the
        // permission grant and the return from settings.
        if(requestCode==999) {
            // A cancelled capture or pick leaves the views, flags and currentPhotoPath unchanged.
            if (resultCode==RESULT_OK) {
                Bitmap bitmap;
                if (data != null && data.getData() != null) {//gallery image path
                    Uri imageUri = data.getData();
                    // imageSlot was set before the launch and decides which view receives this
                    // bitmap.
                    bitmap = cameraHelper.loadBitmapFromUri(imageUri, this);
                    if(imageSlot==1) {
                        frontImage.setBackground(null);
                        frontImage.setImageBitmap(bitmap);
                        frontHint.setVisibility(View.GONE);
                        frontCaption.setVisibility(View.VISIBLE);
                        removeFrontLayout.setVisibility(View.VISIBLE);
                        frontCaptured=true;
                        // A filled slot ignores taps; the remove link is the only way to take it
                        // again.
                        frontImage.setClickable(false);
                    }
                    else {
                        backImage.setBackground(null);
                        backImage.setImageBitmap(bitmap);
                        backHint.setVisibility(View.GONE);
                        backCaption.setVisibility(View.VISIBLE);
                        removeBackLayout.setVisibility(View.VISIBLE);
                        backCaptured=true;
                        backImage.setClickable(false);
                    }
                    // Clearing the path stops a later result that has no data from reloading this
                    // file.
                    currentPhotoPath = null;
                } else if (currentPhotoPath == null) {
                    //no returned image and no photo path to load from
                    Toast.makeText(this, "Sorry Try Again..!", Toast.LENGTH_SHORT).show();
                } else {//camera image path
                    // The camera wrote into the file whose path was stored before launch, so the
                    // bitmap is read from there.
                    bitmap = cameraHelper.loadBitmapFromPath(currentPhotoPath);
                    if(imageSlot==1) {
                        frontImage.setBackground(null);
                        frontImage.setImageBitmap(bitmap);
                        frontHint.setVisibility(View.GONE);
                        frontCaption.setVisibility(View.VISIBLE);
                        removeFrontLayout.setVisibility(View.VISIBLE);
                        frontCaptured=true;
                        frontImage.setClickable(false);
                    }
                    else {
                        backImage.setBackground(null);
                        backImage.setImageBitmap(bitmap);
                        backHint.setVisibility(View.GONE);
                        backCaption.setVisibility(View.VISIBLE);
                        removeBackLayout.setVisibility(View.VISIBLE);
                        backCaptured=true;
                        backImage.setClickable(false);
                    }
                    currentPhotoPath = null;
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_capture);
        // The font is loaded once from assets and applied to the labels and the proceed button
        // below.
        appFont= Typeface.createFromAsset(getApplicationContext().getAssets(), "Roboto-Regular.ttf");
        Intent intent = getIntent();

        if (intent != null) {
            docName = intent.getStringExtra("Doc_name");
            docCategory = intent.getStringExtra("Doc_cat");
            docType = intent.getStringExtra("Doc_type");

        }
        frontDocumentName =  findViewById(R.id.document_name1);
        frontHint=findViewById(R.id.doc_text1);
        removeFrontLayout=findViewById(R.id.remove_front);
        backDocumentName = findViewById(R.id.document_name2);
        backHint=findViewById(R.id.doc_text2);
        removeBackLayout=findViewById(R.id.remove_back);
        frontImage =  findViewById(R.id.front_image);
        backImage =  findViewById(R.id.back_image);
        proceedButton =  findViewById(R.id.proceed);
        backCamLayout= findViewById(R.id.back_cam);
        backArrow= findViewById(R.id.iv_back_arrow);
        frontCaption= findViewById(R.id.doc_text11);
        backCaption= findViewById(R.id.doc_text22);
        removeFrontText= findViewById(R.id.remove_txt1);
        removeBackText= findViewById(R.id.remove_txt2);

        frontDocumentName.setTypeface(appFont,Typeface.BOLD);
        frontHint.setTypeface(appFont);
        proceedButton.setTypeface(appFont,Typeface.BOLD);
        frontDocumentName.setText(docName);
        frontCaption.setTypeface(appFont);
        removeFrontText.setTypeface(appFont,Typeface.BOLD);

        // For category "4" the back section's styling is skipped and backCamLayout keeps the
        // visibility set in the layout.
        if(!docCategory.equalsIgnoreCase("4")) {//photo selfie category no back selection available
            backCamLayout.setVisibility(View.VISIBLE);
            backDocumentName.setTypeface(appFont,Typeface.BOLD);
            backHint.setTypeface(appFont);
            backDocumentName.setText(docName);
            backCaption.setTypeface(appFont);
            removeBackText.setTypeface(appFont,Typeface.BOLD);
        }
        if(docCategory.equalsIgnoreCase("4")){//photo selfie set hint accordingly
            frontHint.setText("Please upload your selfie/photo");
            frontCaption.setText("Selfie/Photo");
        }
        // The on-screen back arrow follows the same cancel path as the system back button.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCancel();
            }
        });
        //photo selfie category uses its own capture intent
        frontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is set before the permission check, so a capture started later by
                // onRequestPermissionsResult or onResume also lands in the front slot.
                imageSlot=1;
                // All three permissions must be granted. If any one is missing, all three are
                // requested together under code 1.
                if ((ContextCompat.checkSelfPermission(ImageCapture.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)&&
                        (ContextCompat.checkSelfPermission(ImageCapture.this,
                        Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED)&&
                        (ContextCompat.checkSelfPermission(ImageCapture.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)) {

                    // The file is created before launch and its path is kept so onActivityResult
                    // can load the photo when the result carries no URI.
                    File mediaFile = cameraHelper.createImageFile(ImageCapture.this);
                    currentPhotoPath = mediaFile.getAbsolutePath();
                    Intent intent;
                    // Category "4" uses the selfie capture intent, and every other category uses
                    // the standard one.
                    if(!docCategory.equalsIgnoreCase("4")) {
                         intent = cameraHelper.createCaptureIntent(mediaFile);
                    }
                    else
                    {
                         intent= cameraHelper.createSelfieCaptureIntent(mediaFile,true,false);
                    }
                    startActivityForResult(intent, 999);
                }
                else
                {
                    ActivityCompat.requestPermissions(ImageCapture.this, new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                }
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The back slot always uses the standard capture intent.
                imageSlot=2;
                if ((ContextCompat.checkSelfPermission(ImageCapture.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)&&
                        (ContextCompat.checkSelfPermission(ImageCapture.this,
                                Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED)&&
                        (ContextCompat.checkSelfPermission(ImageCapture.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)) {

                    File mediaFile =cameraHelper.createImageFile(ImageCapture.this);
                    currentPhotoPath = mediaFile.getAbsolutePath();
                    Intent intent = cameraHelper.createCaptureIntent(mediaFile);
                    startActivityForResult(intent, 999);
                }
                else
                {
                    ActivityCompat.requestPermissions(ImageCapture.this, new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                }
            }
        });
        removeFrontLayout.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     // Restores the camera placeholder, clears the flag
                                                     // and re-enables taps, then starts a new front
                                                     // capture at once, so removing works as a retake.
                                                     frontImage.setBackgroundResource(R.drawable.camera);
                                                     frontImage.setImageBitmap(null);
                                                     frontHint.setVisibility(View.VISIBLE);
                                                     frontCaption.setVisibility(View.GONE);
                                                     removeFrontLayout.setVisibility(View.GONE);
                                                     frontCaptured = false;
                                                     frontImage.setClickable(true);
                                                     imageSlot = 1;
                                                     File mediaFile =cameraHelper.createImageFile(ImageCapture.this);
                                                     currentPhotoPath = mediaFile.getAbsolutePath();
                                                     Intent intent;
                                                     if(!docCategory.equalsIgnoreCase("4")) {
                                                         intent = cameraHelper.createCaptureIntent(mediaFile);
                                                     }
                                                     else
                                                     {
                                                         intent= cameraHelper.createSelfieCaptureIntent(mediaFile,true,false);
                                                     }
                                                     startActivityForResult(intent, 999);
                                                 }
                                             });
        removeBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same retake flow as the front, for slot 2, using the standard capture intent.
                backImage.setBackgroundResource(R.drawable.camera);
                backImage.setImageBitmap(null);
                backHint.setVisibility(View.VISIBLE);
                backCaption.setVisibility(View.GONE);
                removeBackLayout.setVisibility(View.GONE);
                backCaptured = false;
                backImage.setClickable(true);
                imageSlot = 2;
                File mediaFile =cameraHelper.createImageFile(ImageCapture.this);
                currentPhotoPath = mediaFile.getAbsolutePath();
                Intent intent = cameraHelper.createCaptureIntent(mediaFile);
                startActivityForResult(intent, 999);
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outcomes: no images shows "Please upload images"; back only asks for the front;
                // front only asks for the back unless the category is "4"; front with back, or
                // front alone in category "4", saves and returns. Only failure paths reach the
                // toast.
                String toastMsg = "";
                if(!frontCaptured && !backCaptured){
                    toastMsg="Please upload images";
                }
                else if(frontCaptured){
                    // The cast holds because setImageBitmap gave the view a BitmapDrawable.
                    Bitmap bitmap =  ((BitmapDrawable)frontImage.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG quality 70. Base64.DEFAULT inserts line breaks into the encoded text.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                    byte[] imageBytes = stream.toByteArray();
                    String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    // The front is added before the back is checked. The list is reset first, so a
                    // later proceed after a missing back adds the front only once.
                    encodedImages = new ArrayList<>();
                    encodedImages.add(encodedImage);
                    // Category "4" needs only the front image, so it saves right away.
                    if(docCategory.equalsIgnoreCase("4")){
                        saveDocumentAndFinish();
                        return;
                    }
                    else {
                        if (backCaptured) {
                            if(docCategory.equalsIgnoreCase("4")){//photo category not required
                                return;
                            }
                            // The back is appended after the front, so the payload's "image" array
                            // is ordered front, back.
                            Bitmap bitmap1 = ((BitmapDrawable) backImage.getDrawable()).getBitmap();
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 70, stream1);
                            byte[] imageBytes1 = stream1.toByteArray();
                            String encodedImage1 = Base64.encodeToString(imageBytes1, Base64.DEFAULT);
                            encodedImages.add(encodedImage1);
                            saveDocumentAndFinish();
                            return;
                        } else {//back image not selected
                            toastMsg = "Please upload Back image";
                        }
                    }
                }
                else {//front image not selected
                    toastMsg="Please upload Front image";
                }
                // Reached only when validation fails; every successful path returns before this
                // line.
                Toast.makeText(ImageCapture.this,toastMsg, Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1, used by both slot taps, is handled; any other code is ignored.
        switch (requestCode){
            case 1:
            {
                // Results follow the request order camera, write storage, read storage. Only the
                // first two are checked here.
                if (grantResults.length >1) {

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                        // Clears the flag so onResume does not start a second capture.
                        returnedFromSettings = false;

                        File mediaFile =cameraHelper.createImageFile(ImageCapture.this);
                        currentPhotoPath = mediaFile.getAbsolutePath();
                        // Launches the standard capture. The imageSlot set by the earlier tap
                        // decides where the result goes.
                        Intent intent = cameraHelper.createCaptureIntent(mediaFile);
                        startActivityForResult(intent, 999);
                    }
                    else if(grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED){
                        // Rationale checks exist only from Android 6.0 (API 23); on older versions
                        // a denial shows nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Only the camera entry is checked. If a rationale may still be shown,
                            // nothing happens and the user can tap again to be asked.
                            if (!shouldShowRequestPermissionRationale(permissions[0])) {
                                // user denied the camera permission and no rationale can be shown,
                                // e.g. when "Never Ask Again" was chosen
                                showPermissionDialog("To take a picture we need to access camera. Please provide permission to access Camera and Storage.");
                            }
                        }
                    }
                }
                break;
            }
            default: {
                return;
            }
        }
    }
    /**
     * Runs on every resume, including the first start and the return from a capture; it acts only
     * while returnedFromSettings is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(returnedFromSettings) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)&&(
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                // The flag is cleared before launching, so the resume that follows the capture
                // does not start another one.
                returnedFromSettings = false;
                File mediaFile = cameraHelper.createImageFile(ImageCapture.this);
                currentPhotoPath = mediaFile.getAbsolutePath();
                // Uses the standard capture intent, and the result goes into the slot last chosen
                // by a tap.
                Intent intent = cameraHelper.createCaptureIntent(mediaFile);
                startActivityForResult(intent, 999);
            }else {
                // If any permission is still missing, the dialog is shown again and the flag stays
                // set. Choosing Cancel also leaves it set, so the next resume checks once more.
                String errorMsg = "To take a picture we need to access camera and gallery. Please provide permission to access Camera and Storage.";
                showPermissionDialog(errorMsg);
            }
        }
    }
}
