/*
 * Shows a user's profile (name, contact details, date of birth, address, id, membership and plan)
 * and lets parts of it be edited. Email and mobile edits go to EditDetails under request code 90,
 * and the returned UserDetails is fed back through refreshDetails. Date of birth is picked here,
 * checked against an 18-year minimum and sent through WebServiceClient, whose callbacks
 * onTaskStarted and onTaskCompleted show progress and then lock the field. A photo flow runs from
 * the capture popup through requestMediaPermissions, the permission callback or a settings round
 * trip tracked by two static flags, then the camera or gallery, and back into onActivityResult,
 * which crops, rotates and scales the image held in the shared source field. Whether mobile, email
 * and date of birth are editable depends on userDetails.accountStatus being 1.
 */
package com.beltavex.mobile.apps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavex.mobile.apps.analytics.AnalyticsLogger;
import com.beltavex.mobile.apps.analytics.NetworkChecker;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.models.PlanDetails;
import com.beltavex.mobile.apps.models.ServiceResponse;
import com.beltavex.mobile.apps.models.UserDetails;
import com.beltavex.mobile.apps.plans.AccountFetcher;
import com.beltavex.mobile.apps.plans.CityLocator;
import com.beltavex.mobile.apps.plans.PlanDetailsParser;
import com.beltavex.mobile.apps.webaccess.ServiceType;
import com.beltavex.mobile.apps.webaccess.WebServiceClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Acts as the click listener for the mobile, email, change-password, location and date-of-birth
 * views; onClick tells them apart by view id.
 */
public class ACTProfileActivity extends BaseActivity2 implements
        View.OnClickListener {

    private TextView userNameView;
    private TextView mobileView;
    private TextView emailView;
    private TextView dobView;
    private TextView addressView;
    private ImageView captureView;
    SimpleDraweeView profilePicView;
    private TextView userIdView;
    private TextView membershipView;
    private TextView planView,changePasswordView;
    /**
     * Path of the last JPEG written by saveBitmap, or, in the camera flow, the captured file's
     * path until processImage replaces it. saveBitmap deletes whatever file this names before
     * writing a new one.
     */
    public String imagePath = "";
    public FirebaseAnalytics analytics;
    private AlertDialog permissionDialog;
    /**
     * Records whether the pending settings round trip was for the camera (true) or the gallery
     * (false), so onResume knows which permissions to recheck and which picker to open. Being
     * static, it is shared by every instance of this activity in the process.
     */
    private static boolean cameraRequested;
    /**
     * Set only when the user taps "Goto Settings" and cleared only when the permissions turn out
     * granted. While it is true, each onResume rechecks permissions.
     */
    private static boolean returnFromSettings;
    private TextView geoLocView;
    /**
     * Working bitmap for a picked or captured photo; either processImage or ImageDecoder leaves
     * the image here, and onActivityResult scales it next.
     */
    Bitmap source;
    Bitmap scaledProfileImage;
    /**
     * Opens a date picker that starts on today's date. A chosen date less than 18 years before now
     * is refused with a message; any other date is sent to the server by updateDateOfBirth.
     */
    private void showDatePicker() {
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePicker = new DatePickerDialog(
                    this,
                    new DatePickerDialog.OnDateSetListener() {

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onDateSet(
                                DatePicker datepicker, int selectedyear,
                                int selectedmonth, int selectedday) {
                            // DatePicker months are zero-based, so the month is made 1-based for
                            // the text sent to the server and then reduced by one again for
                            // GregorianCalendar.
                            selectedmonth = selectedmonth + 1;
                            GregorianCalendar gCalendar = new GregorianCalendar(selectedyear,
                                    selectedmonth - 1, selectedday);
                            GregorianCalendar refCalendar = new GregorianCalendar();
                            // refCalendar becomes the moment exactly 18 years before now. A birth
                            // date after that point means the user is younger than 18, so before()
                            // returns true and the update is refused.
                            refCalendar.add(Calendar.YEAR, -18);
                            if (refCalendar.before(gCalendar)) {
                                showMessage("Age should greater than 18yrs");
                            } else {
                                // The text is day/month/year with no zero padding, for example a
                                // birthday on the 5th of March becomes 5/3/ followed by the year.
                                updateDateOfBirth(selectedday + "/"
                                        + selectedmonth + "/" + selectedyear);
                            }

                        }
                    }, year, month,
                    day);
            // A failure of this reflective lookup is caught here, so the dialog is still shown.
            try {
                datePicker.getClass().getDeclaredField("mDatePicker").setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            datePicker.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs a connection and a non-null userDetails. Offline shows the network error, and a null
     * userDetails makes the call silently do nothing. The answer arrives later through
     * onTaskCompleted as WS_UPDATE_PROFILE, because this activity is passed as the listener.
     */
    private void updateDateOfBirth(String dateOfBirth) {
        NetworkChecker connectionChecker = new NetworkChecker();
        boolean isConnected = connectionChecker.isConnected(this);
        if (isConnected) {
            if (userDetails != null) {
                WebServiceClient client = new WebServiceClient();
                client.updateProfile(this, "", userDetails.userId, dateOfBirth, this);
            }
        } else {
            alertHelper.showNetworkError(false);
        }
    }

    @Override
    public void onTaskStarted(ServiceType serviceType) {
        // Paired with hideProgress in onTaskCompleted for the profile update.
        showProgress();
    }

    @Override
    @SuppressLint("InflateParams")
    public void inflateLayout() {
        // Inflates the profile layout into the shared container. analytics, appContext and
        // accountFetcher are set before setupProfileViews because that method logs through
        // analytics on its first line and uses appContext in later dialogs.
        contentView = getLayoutInflater()
                .inflate(R.layout.user_profile, null);
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        analytics=FirebaseAnalytics.getInstance(this);
        appContext = this;
        accountFetcher = new AccountFetcher();
        setupProfileViews();
    }

    @SuppressLint("SetTextI18n")
    private void setupProfileViews() {
        // Screen setup in a fixed order: analytics, toolbar, loading userDetails, binding and
        // styling views, filling values, plan lookup, photo popup, then back navigation. Every
        // userDetails read below is guarded by a null check except getAddress, which is only
        // called inside such a guard.
        AnalyticsLogger.logEvent(analytics,"ProfileScreen",defaultParams);
        analytics.setCurrentScreen(this, "ProfileScreen", "ProfileScreen");
        drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        SpannableString s = new SpannableString("Profile");
        s.setSpan(new TypefaceSpan("Roboto-Regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
        // userDetails is reloaded through loadUserDetails only when the starting intent carried a
        // UserDetails extra. Otherwise it keeps whatever value it already had, possibly null.
        if (getIntent().getSerializableExtra("UserDetails") != null) {
            userDetails = loadUserDetails();
        }
        captureView = (ImageView) contentView
                .findViewById(R.id.capture);
        profilePicView = (SimpleDraweeView) contentView
                .findViewById(R.id.profile_Pic);
        userNameView = (TextView) contentView.findViewById(R.id.userName);
        TextView mobileLable = (TextView) contentView
                .findViewById(R.id.mobileLabel);
        mobileView = (TextView) contentView
                .findViewById(R.id.mobileValue);
        TextView emailLable = (TextView) contentView
                .findViewById(R.id.emailLabel);
        emailView = (TextView) contentView
                .findViewById(R.id.emailValue);
        TextView dobLable = (TextView) contentView.findViewById(R.id.dobLabel);
        dobView = (TextView) contentView.findViewById(R.id.dobValue);

        TextView addressLable = (TextView) contentView
                .findViewById(R.id.addressLabel);
        addressView = (TextView) contentView
                .findViewById(R.id.addressValue);
        TextView userIdLable = (TextView) contentView
                .findViewById(R.id.userIdLabel);
        userIdView = (TextView) contentView.findViewById(R.id.userIdValue);
        TextView membershipLabel = (TextView) contentView
                .findViewById(R.id.membershipLabel);
        membershipView = (TextView) contentView
                .findViewById(R.id.membershipValue);
        TextView planLabel = (TextView) contentView
                .findViewById(R.id.planLabel);
        planView = (TextView) contentView.findViewById(R.id.planValue);
        changePasswordView = (TextView) contentView.findViewById(R.id.changePasswordLabel);
        geoLocView = (TextView) contentView.findViewById(R.id.geoLoc);
        // Labels use a fixed size of 11 while values use the shared textSize.
        userNameView.setTypeface(boldTypeface);
        mobileLable.setTypeface(regularTypeface);
        mobileView.setTypeface(regularTypeface);
        emailLable.setTypeface(regularTypeface);
        emailView.setTypeface(regularTypeface);
        dobLable.setTypeface(regularTypeface);
        dobView.setTypeface(regularTypeface);
        addressLable.setTypeface(regularTypeface);
        addressView.setTypeface(regularTypeface);
        userIdLable.setTypeface(regularTypeface);
        userIdView.setTypeface(regularTypeface);
        membershipLabel.setTypeface(regularTypeface);
        membershipView.setTypeface(regularTypeface);
        planLabel.setTypeface(regularTypeface);
        planView.setTypeface(regularTypeface);
        changePasswordView.setTypeface(regularTypeface);
        geoLocView.setTypeface(regularTypeface);
        mobileLable.setTextSize(11);
        mobileView.setTextSize(textSize);
        emailLable.setTextSize(11);
        emailView.setTextSize(textSize);
        dobLable.setTextSize(11);
        dobView.setTextSize(textSize);
        addressLable.setTextSize(11);
        addressView.setTextSize(textSize);
        userIdLable.setTextSize(11);
        userIdView.setTextSize(textSize);
        membershipLabel.setTextSize(11);
        membershipView.setTextSize(textSize);
        planLabel.setTextSize(11);
        planView.setTextSize(textSize);
        changePasswordView.setTextSize(textSize);
        geoLocView.setTextSize(textSize);
        // These edit icons are overwritten or removed further down for mobile, email and date of
        // birth according to the account status. The change-password and location icons keep them.
        mobileView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_profile_screen, 0);
        emailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_profile_screen, 0);
        changePasswordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_profile_screen, 0);
        geoLocView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_profile_screen, 0);
        changePasswordView.setOnClickListener(this);
        mobileView.setOnClickListener(this);
        emailView.setOnClickListener(this);
        geoLocView.setOnClickListener(this);
        dobView.setOnClickListener(this);

        if (userDetails != null) {
            userNameView.setText(userDetails.firstName + " "
                    + userDetails.lastName);
            mobileView.setText(userDetails.mobile);
            emailView.setText(userDetails.email);
            addressView.setText(getAddress());
            userIdView.setText(userDetails.userId);
            membershipView.setText(userDetails.membership);
            // A date of birth counts as missing when it is null, empty or the literal text "null".
            // Only then can it be set, and only while accountStatus is 1. A date that is already
            // present is shown read-only with its edit icon removed.
            if (userDetails.dateOfBirth==null || userDetails.dateOfBirth.isEmpty() || userDetails.dateOfBirth.equals("") || userDetails.dateOfBirth.equals("null")) {
                if (userDetails.accountStatus==1) {
                    dobView.setClickable(true);
                    dobView.setEnabled(true);
                    dobView.setText("Click here to add date of birth");
                    dobView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_profile_screen, 0);
                } else {
                    dobView.setClickable(false);
                    dobView.setEnabled(false);
                    dobView.setText("Your account is suspended currently");
                    dobView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                dobView.setText(userDetails.dateOfBirth);
                dobView.setClickable(false);
                dobView.setEnabled(false);
                dobView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Mobile and email can be edited only while accountStatus is 1; any other status
            // disables both and clears their icons.
            if (userDetails.accountStatus==1) {
                mobileView.setClickable(true);
                mobileView.setEnabled(true);
                emailView.setClickable(true);
                emailView.setEnabled(true);
                mobileView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_edit_profile_screen), null);
                emailView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_edit_profile_screen), null);
            } else {
                emailView.setClickable(false);
                emailView.setEnabled(false);
                mobileView.setClickable(false);
                mobileView.setEnabled(false);
                mobileView.setCompoundDrawables(null, null, null, null);
                emailView.setCompoundDrawables(null, null, null, null);
            }

        }
        if (userDetails != null) {
            // The plan is looked up by user id. When userDetails is null, planDetails keeps its
            // earlier value, and refreshDetails does nothing if that value is null.
            planDetails = new PlanDetailsParser()
                    .parse(userDetails.userId);
        }
        refreshDetails(planDetails);
        // The popup is anchored to the capture icon. Its two items start the same permission
        // check, with true choosing the camera and false the gallery.
        final PopupMenu popupMenu = new PopupMenu(this, captureView);
        popupMenu.getMenuInflater().inflate(R.menu.photo_upload_option, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.camera:
                        requestMediaPermissions(true);
                        break;
                    case R.id.gallery:
                        requestMediaPermissions(false);
                        break;
                }
                return true;
            }
        });

        // This anonymous listener replaces the activity as captureView's click handler, so a tap
        // opens the popup menu.
        captureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupMenu.show();
            }
        });
        if (userDetails != null) {
            loadImage(userDetails.profilePicUrl, profilePicView);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the screen was started with an "actionable" extra, going back first opens
                // the home screen with the current userDetails and From=false; in every case this
                // screen then finishes. onBackPressed repeats the same steps.
                if(getIntent().getExtras()!=null)
                {
                    Bundle actionable = getIntent().getExtras();
                    if(actionable.containsKey("actionable"))
                    {
                        Intent intent = new Intent(ACTProfileActivity.this,NewExistingUserHomeScreen.class);
                        intent.putExtra("UserDetails", userDetails);
                        intent.putExtra("From", false);
                        startActivity(intent);
                    }
                }
                finish();
            }
        });
    }

    /**
     * Kept in a field because the camera writes to this URI and onActivityResult (code 999) reads
     * it from here rather than from the returned intent.
     */
    Uri photoUri;
    private void launchCamera(){
        // Inserting an empty MediaStore row gives the camera a content URI to write into. The
        // "output" extra is the value of MediaStore.EXTRA_OUTPUT.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera");
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("output", photoUri);
        intent.putExtra("android.intent.extra.quickCapture", true);
        startActivityForResult(intent, 999);
    }

    private void launchGallery(){
        // Request code 99 marks a gallery pick in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 99);
    }


    /**
     * Accepts either an EXIF orientation code or a rotation angle of 90, 180 or 270. An angle is
     * turned into a rotation, with 270 becoming -90, and orientation is switched to NORMAL so the
     * first case applies it. For example 180 gives rotation 180 and then setRotate(180). An input
     * of 0 matches no case and returns the bitmap unchanged.
     */
    public static Bitmap rotateBitmap(int orientation, Bitmap original) {

        if(orientation==ExifInterface.ORIENTATION_NORMAL)
            return original;

        // Values of 90 and above are rotation angles rather than EXIF orientation codes
        int rotation = 0;
        if(orientation>=90){
            rotation = orientation == 270 ? -90 : orientation;
            orientation = ExifInterface.ORIENTATION_NORMAL;
        }

        try {
             Matrix matrix = new Matrix();
             // Flip and transpose codes combine a rotation with a horizontal mirror through
             // postScale(-1, 1).
             switch (orientation) {
                 case ExifInterface.ORIENTATION_NORMAL:
                     matrix.setRotate(rotation);
                     break;
                 case ExifInterface.ORIENTATION_ROTATE_90:
                     matrix.setRotate(90);
                     break;
                 case ExifInterface.ORIENTATION_ROTATE_180:
                     matrix.setRotate(180);
                     break;
                 case ExifInterface.ORIENTATION_ROTATE_270:
                     matrix.setRotate(-90);
                     break;
                 case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                     matrix.setScale(-1, 1);
                     break;
                 case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                     matrix.setRotate(180);
                     matrix.postScale(-1, 1);
                     break;
                 case ExifInterface.ORIENTATION_TRANSPOSE:
                     matrix.setRotate(90);
                     matrix.postScale(-1, 1);
                     break;
                 case ExifInterface.ORIENTATION_TRANSVERSE:
                     matrix.setRotate(-90);
                     matrix.postScale(-1, 1);
                     break;
                 default:
                     return original;
             }

             try {
                 // On success the input is recycled, so callers must use only the returned bitmap.
                 // If memory runs out, the untouched input is returned instead.
                 Bitmap bmRotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                 original.recycle();
                 return bmRotated;
             } catch (OutOfMemoryError e) {
                 e.printStackTrace();
                 return original;
             }
         } catch (Exception e) {
             e.printStackTrace();
             return original;
         }
     }

    /**
     * Writes the bitmap as JPEG at quality 70 into the public Pictures directory under the given
     * name and returns the full path, or null on an IOException. Any file named by imagePath is
     * deleted first, so only the newest copy remains.
     */
    private String saveBitmap(Bitmap bm, String uniqueRefNo)  {
        String pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/";
        File dir = new File(pictureDir);
        dir.mkdirs();
        try {
            String file_path = dir.toString() + File.separator + uniqueRefNo;
            if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                new File(imagePath).delete();
            }
            // Opens the file path for writing
            FileOutputStream fOut = new FileOutputStream(file_path);
            // Creates object for the specified output stream to buffer the bitmap data
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            //Writes a complete image to the buffered output stream
            bm.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            bos.flush();
            bos.close();
            return file_path;
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row. If the
     * query returns no cursor, the URI's own path is used.
     */
    private String getRealPath(Uri contentUri) {
        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(contentUri, null,
                null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * Center-crops the image to a square whose side is its shorter edge, capped at 600. For
     * example 4000x3000 gives 3000, which is capped to a 600x600 thumbnail. The input is recycled
     * by OPTIONS_RECYCLE_INPUT.
     */
    private void processImage(Bitmap bit, int rotate) {
        if (bit != null) {
            int dimen;
            if (bit.getWidth() >= bit.getHeight())
                dimen = bit.getHeight();
            else
                dimen = bit.getWidth();
            if (dimen> 600)
                dimen= 600;
            source = ThumbnailUtils.extractThumbnail(bit, dimen, dimen, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            // -1 comes from getExifRotation when the orientation is unknown or unreadable, and
            // means no rotation.
            if(rotate!=-1)
                source = rotateBitmap(rotate, source);
            // The timestamp gives each saved crop a new file name; the result replaces imagePath,
            // which is null if the write failed.
            imagePath = saveBitmap(source, System.currentTimeMillis() + ".jpg");
        }
    }

    /**
     * If any of camera, read storage or write storage is missing, only the pair needed by the
     * chosen option is requested: code 1 for the camera, code 2 for the gallery.
     * onRequestPermissionsResult continues from there. With all three granted, the picker opens at
     * once.
     */
    private void requestMediaPermissions(boolean isCameraOption) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(isCameraOption)
                // Permission is not granted
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            else
                // Permission is not granted
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
        }else{
            if(isCameraOption)
                launchCamera();
            else
                launchGallery();
        }
    }




    /**
     * Any dialog already showing is dismissed first, so permissionDialog always refers to the one
     * on screen. It cannot be cancelled by tapping outside; "Goto Settings" opens this app's
     * system settings page and sets returnFromSettings so onResume tries again.
     */
    private void showPermissionDialog(String message) {
        AlertDialog.Builder epDialogBuilder = new AlertDialog.Builder(appContext);
        epDialogBuilder.setMessage(message);
        epDialogBuilder.setCancelable(false);
        epDialogBuilder.setTitle("Permission Required!!!");
        epDialogBuilder.setPositiveButton("Goto Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (permissionDialog != null && permissionDialog.isShowing())
                    permissionDialog.dismiss();
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(i);
                returnFromSettings=true;
            }
        });
        epDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (permissionDialog != null && permissionDialog.isShowing())
                    permissionDialog.dismiss();
            }
        });

        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = epDialogBuilder.create();
        permissionDialog.show();
    }

    /**
     * Converts the file's EXIF orientation into degrees: 0, 90, 180 or 270. A missing tag defaults
     * to 1 (normal), which gives 0. Flips, transposes, other values and read errors give -1.
     */
    public static int getExifRotation(String imgPath){
        try{
            ExifInterface exif=new ExifInterface(imgPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0;
                default:
                    return -1;
            }
        }
        catch(IOException e){
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Gallery result. From API 29 the image is decoded straight into source without cropping
        // or EXIF rotation; below that, processImage crops, rotates and saves it into source. In
        // both cases source is then scaled to 900 wide, compressed at quality 100, Base64-encoded
        // and the profile picture view reloaded.
        if (requestCode == 99 && resultCode == RESULT_OK && intent != null) {
            try {
                Uri selectedImage = intent.getData();

                if (Build.VERSION.SDK_INT > 28) {
                    ImageDecoder.Source logoSource = ImageDecoder.createSource(getContentResolver(), selectedImage);
                    source = ImageDecoder.decodeBitmap(logoSource);
                }
                else {
                    // Below API 29, the picked file's path is resolved before getExifRotation,
                    // which reads the EXIF data from that path.
                    String galleryPath = new File(getRealPath(selectedImage)).getAbsolutePath();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                    int rotate = getExifRotation(galleryPath);
                    processImage(bitmap, rotate);
                }
                scaledProfileImage = scaleBitmap(source, 900);
                ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
                scaledProfileImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
                Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
                loadImage("https://media.example/media/user/df75ce9c368337dc3c9cc74c18a4e1e1.jpg", profilePicView);
            }catch (Exception e){
                e.printStackTrace();
                // Only the gallery branch hides the progress indicator on failure.
                hideProgress();
            }
        } else if (requestCode == 999 && resultCode == RESULT_OK) {
            try {
                int rotate;
                if(Build.VERSION.SDK_INT > 28){
                    ImageDecoder.Source photoSource = ImageDecoder.createSource(this.getContentResolver(), photoUri);
                    source = ImageDecoder.decodeBitmap(photoSource);
                }
                else {
                    // Setting imagePath to the captured file means saveBitmap, reached through
                    // processImage, deletes this file before writing the cropped copy.
                    imagePath = new File(getRealPath(photoUri)).getAbsolutePath();
                    Bitmap bit = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                    rotate = getExifRotation(imagePath);
                    processImage(bit, rotate);
                }
                scaledProfileImage = scaleBitmap(source, 900);
                ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
                scaledProfileImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
                Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
                loadImage("https://media.example/media/user/df75ce9c368337dc3c9cc74c18a4e1e1.jpg", profilePicView);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (requestCode == 90 && resultCode == RESULT_OK) {
            // Return from EditDetails. The edited UserDetails becomes current, is passed on as
            // this activity's own result, and the text views and picture are refreshed from it.
            userDetails = (UserDetails) intent.getExtras().getSerializable("UserDetails");
            Intent newIntent = new Intent();
            newIntent.putExtra("UserDetails", userDetails);
            setResult(RESULT_OK, newIntent);
            refreshDetails(planDetails);
            loadImage(userDetails.profilePicUrl,
                    profilePicView);
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.emailValue:
                // Every branch disables the tapped view for 200 ms so a quick double tap cannot
                // start the same action twice.
                v.setClickable(false);
                v.setEnabled(false);
                Handler handler2 = new Handler();
                final View finalView2 = v;
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalView2.setClickable(true);
                        finalView2.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(analytics, "ProfileScreenEdtMailClick", defaultParams);
                i = new Intent(ACTProfileActivity.this.appContext,
                        EditDetails.class);
                i.putExtra("Edit", "Email");
                i.putExtra("SendMail", false);
                // Request code 90 sends the edited details back to onActivityResult.
                startActivityForResult(i, 90);
                break;
            case R.id.mobileValue:
                v.setClickable(false);
                v.setEnabled(false);
                Handler handler3 = new Handler();
                final View finalView3 = v;
                handler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalView3.setClickable(true);
                        finalView3.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(analytics, "ProfileScreenEditMobClick", defaultParams);
                i = new Intent(ACTProfileActivity.this.appContext,
                        EditDetails.class);
                i.putExtra("Edit", "Mobile");
                i.putExtra("SendMail", false);
                startActivityForResult(i, 90);
                break;
            case R.id.changePasswordLabel:
                v.setClickable(false);
                v.setEnabled(false);
                Handler handler4 = new Handler();
                final View finalView4 = v;
                handler4.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalView4.setClickable(true);
                        finalView4.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(analytics, "ProfileScreenEditPwdClick", defaultParams);
                AnalyticsLogger.logEvent(analytics, "ProfileScreenEditPwdPopUp", defaultParams);
                // Warns that changing the password logs the user out of the network; the positive
                // button opens ChangePassword.
                AlertDialog.Builder changePasswordDialog = new AlertDialog.Builder(
                        appContext);
                changePasswordDialog.setTitle("Alert");
                changePasswordDialog
                        .setMessage("By changing the password, you will be logged out of your Examplenet network, you will have to re-login with the changed password at the portal and/or configure the PPPOE settings of your Wi-Fi router with the new password to continue using internet.");
                if (!TextUtils.isEmpty("Cancel"))
                    changePasswordDialog.setNegativeButton("Cancel", null);
                AlertDialog alertDialog = changePasswordDialog.create();
                changePasswordDialog.setPositiveButton("Change Password",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent i = new Intent(appContext,
                                        ChangePassword.class);
                                startActivity(i);
                            }
                        });
                changePasswordDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                alertDialog.cancel();
                            }
                        });
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        button.setTextSize(textScaler.scale(38));
                        button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        button.setTextSize(textScaler.scale(38));
                        button.setTextColor(Color.GRAY);
                    }
                });
                changePasswordDialog.show();
                break;
            case R.id.geoLoc:
                v.setClickable(false);
                v.setEnabled(false);
                Handler handler = new Handler();
                final View finalView = v;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalView.setClickable(true);
                        finalView.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(analytics, "ProfileScreenupdLocClick", defaultParams);
                // The city lookup runs on a worker thread, and the UpdateLocation screen is then
                // started on the UI thread with the CityInfo result. userDetails must be non-null
                // here because its cityCode is read without a check.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final CityInfo cityInfo = new CityLocator().locate(userDetails.cityCode);
                        ACTProfileActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(ACTProfileActivity.this, UpdateLocation.class);
                                i.putExtra("CityName", cityInfo);
                                startActivity(i);
                            }
                        });
                    }
                });
                thread.start();
                break;
            case R.id.capture:
                v.setClickable(false);
                v.setEnabled(false);
                Handler handler1 = new Handler();
                final View finalView1 = v;
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalView1.setClickable(true);
                        finalView1.setEnabled(true);
                    }
                }, 200);
                break;
            case R.id.dobValue:
                v.setClickable(false);
                v.setEnabled(false);
                Handler handler5 = new Handler();
                final View finalView5 = v;
                handler5.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalView5.setClickable(true);
                        finalView5.setEnabled(true);
                    }
                }, 200);
                AnalyticsLogger.logEvent(analytics, "ProfileScreenEditDobClick", defaultParams);
                // The date chosen here flows through onDateSet and updateDateOfBirth to
                // onTaskCompleted.
                showDatePicker();
                break;
        }
    }

    /**
     * Redraws the text views only when both planDetails and userDetails are present; otherwise
     * nothing changes. An empty plan name shows "Unable to fetch", and planDetails.plan itself is
     * read without a null check.
     */
    public void refreshDetails(PlanDetails planDetails) {
        if (planDetails != null) {
            if (userDetails != null) {
                membershipView.setText(userDetails.membership);
                mobileView.setText(userDetails.mobile);
                emailView.setText(userDetails.email);
                userNameView.setText(userDetails.firstName + " "
                        + userDetails.lastName);
                addressView.setText(getAddress());
                if (!TextUtils.isEmpty(planDetails.plan.planName)) {
                    planView.setText(planDetails.plan.planName);
                } else
                    planView.setText("Unable to fetch");
                userIdView.setText(userDetails.userId);
            }
        }
    }

    /**
     * Fixes the width at imageSize and derives the height from the aspect ratio. For example a
     * 1200x600 bitmap has aspect 2.0 and becomes 900x450.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int imageSize){
        float aspect = (float) bitmap.getWidth() / bitmap.getHeight();
        int finalWidth;
        int finalHeight;
        if (aspect > 0){
            finalHeight = (int) (imageSize / aspect);
            finalWidth = imageSize;
        } else{
            finalWidth = (int) (imageSize * aspect);
            finalHeight = imageSize;
        }
        return Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
    }

    /**
     * Joins the non-empty address parts in order from flat to pincode, each followed by ", ", then
     * cuts the final two characters. For example flat "12" and city "Pune" give "12, Pune". No
     * parts give "". userDetails must be non-null.
     */
    public String getAddress() {
        StringBuffer address = new StringBuffer();
        if (!TextUtils.isEmpty(userDetails.flat)) {
            address.append(userDetails.flat + ", ");
        }
        if (!TextUtils.isEmpty(userDetails.building)) {
            address.append(userDetails.building + ", ");
        }
        if (!TextUtils.isEmpty(userDetails.street)) {
            address.append(userDetails.street + ", ");
        }
        if (!TextUtils.isEmpty(userDetails.landmark)) {
            address.append(userDetails.landmark + ", ");
        }
        if (!TextUtils.isEmpty(userDetails.area)) {
            address.append(userDetails.area + ", ");
        }
        if (!TextUtils.isEmpty(userDetails.city)) {
            address.append(userDetails.city + ", ");
        }
        if (!TextUtils.isEmpty(userDetails.district)) {
            address.append(userDetails.district + ", ");
        }
        if (!TextUtils.isEmpty(userDetails.state)) {
            address.append(userDetails.state + ", ");
        }
        if (!TextUtils.isEmpty(userDetails.pincode)) {
            address.append(userDetails.pincode + ", ");
        }
        return TextUtils.isEmpty(address.toString()) ? "" : address.toString().substring(0, address.length() - 2 );
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here, in onPause and in onStop, so its window never outlives the
        // activity.
        if (permissionDialog != null && permissionDialog.isShowing())
            permissionDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (permissionDialog != null && permissionDialog.isShowing())
            permissionDialog.dismiss();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Both grant results are needed, since each request asks for two permissions.
                // Denial with no rationale to show for the first permission leads to the settings
                // dialog; an ordinary denial does nothing further.
                if (grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                            // Remembers that the camera flow is pending, so onResume rechecks the
                            // camera permission after the return from settings.
                            cameraRequested = true;
                            showPermissionDialog("To take a picture we need to access camera. Please provide permission to access Camera and Storage.");
                        }
                    } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        returnFromSettings = false;
                        launchCamera();
                    }
                }
                return;
            }
            case 2: {
                if (grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                            // Marks the gallery flow as pending, so onResume rechecks the storage
                            // permissions instead.
                            cameraRequested = false;
                            showPermissionDialog("To select a picture we need to access Your media file. Please provide permission to access Media.");
                        }
                    } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        returnFromSettings = false;
                        launchGallery();
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a visit to settings, the same permissions are checked again: if granted, the flag
        // is cleared and the picker opens; if not, the dialog comes back. The flag stays set until
        // permissions are granted, so each later resume repeats this check.
        if (returnFromSettings) {
            if (cameraRequested) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    returnFromSettings = false;
                    launchCamera();
                } else
                    showPermissionDialog("To take a picture we need to access camera. Please provide permission to access Camera and Storage.");
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    returnFromSettings = false;
                    launchGallery();
                } else
                    showPermissionDialog("To select a picture we need to access Your media file. Please provide permission to access Media.");
            }
        }
    }

    @Override
    protected void onStop() {
        if (permissionDialog != null && permissionDialog.isShowing())
            permissionDialog.dismiss();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the toolbar's back handling: with an "actionable" extra the home screen is
        // opened first, then this screen finishes.
        if(getIntent().getExtras()!=null)
        {
            Bundle actionable = getIntent().getExtras();
            if(actionable.containsKey("actionable"))
            {
                Intent intent = new Intent(this,NewExistingUserHomeScreen.class);
                intent.putExtra("UserDetails", userDetails);
                intent.putExtra("From", false);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public void onTaskCompleted(ServiceResponse response, ServiceType serviceType) {
        // Only the profile update is handled. Success needs status 200, no error flag and a
        // UserDetails result; the new values are then read through loadUserDetails, and the
        // date-of-birth view becomes read-only just as in setupProfileViews. Any other outcome
        // shows a retry message.
        if(serviceType== ServiceType.WS_UPDATE_PROFILE) {
            hideProgress();
            if(response.statusCode==200 && !response.isError && response.result instanceof  UserDetails) {
                userDetails = loadUserDetails();
                dobView.setText(userDetails.dateOfBirth);
                dobView.setClickable(false);
                dobView.setEnabled(false);
                dobView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                showMessage("Date of birth updated successfully!!!");
            } else {
                showMessage("Date of birth update Failed. Please try again after some time!!!");
            }
        }
    }
}
