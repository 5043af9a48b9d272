/*
 * Lets the user add a photo of a document, taken with the camera or picked from the gallery, and
 * returns the choice to the caller through PhotoPicker's result. The popup menu and
 * requestPermissionsAndPick start a capture (request code 999) or a gallery pick (code 99), and
 * onActivityResult sends the image to a worker thread. processBitmap, shared by both paths,
 * reduces the image to a square JPEG thumbnail, turns it upright, and saves it to private storage,
 * recording the path in thumbnailPath. loadImage makes the same kind of thumbnail for an
 * ImageView. Static fields hold the state of the new-customer document screen.
 */
package com.beltavex.mobile.apps;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.utility.Analytics;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UploadDocument extends BaseActivity implements View.OnClickListener
{
    /**
     * Image type read from the "ImageType" extra.
     */
    int imageType;
    TextView additionalDetailsLabel;
    Button nextButton;
    Button cancelButton;
    /**
     * 24dp converted to pixels in buildLayout.
     */
    float iconSize = 0;

    private PhotoPicker photoPicker;
    /**
     * Absolute path of the file handed to the camera; it is empty before any capture and after the
     * file could not be created.
     */
    String cameraImagePath = "";
    /**
     * Path of the latest saved thumbnail; saveBitmap deletes the file it names before each new
     * save, and sets it to null when writing fails.
     */
    String thumbnailPath = "";
    int rotation = -1;

    /**
     * Replaced in buildLayout by the "Imagedata" extra.
     */
    public ArrayList imageList = new ArrayList();

    // What the new-customer AddDocuments screen reads and sends: the pages taken per proof, the
    // users verified per proof, the chosen document types, and its one-shot refresh flags.
    public static ArrayList<String> selectedImages = new ArrayList<>(), idProofImages = new ArrayList<>(),
            addressProofImages = new ArrayList<>(), otherProofImages = new ArrayList<>();
    public static String addressUserId = "", idUserId = "", selectedUserId = "";
    public static int getIdProofType, getAddressProofType;
    public static boolean idSelectionReset, idDocumentCleared, addressDocumentCleared;

    @Override
    public void buildLayout()
    {
        contentView = layoutInflater.inflate(R.layout.upload_documents, null);
        contentFrame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Analytics.trackScreen("DocUploadScreen");
        /*
            MAIN MENU
         */
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        SpannableString spannableString = new SpannableString("Upload Documents");
        spannableString.setSpan(new TypefaceSpan("sans-serif"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableString);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

        /*
            TOOLBAR
         */
        toolbar.setNavigationOnClickListener(new UploadBackListener(this));


        additionalDetailsLabel = (TextView) contentView.findViewById(R.id.additionalDetailsLabel);
        nextButton = (Button) contentView.findViewById(R.id.nextButton);
        cancelButton = (Button) contentView.findViewById(R.id.cancelButton);

        currentActivity = this;

        additionalDetailsLabel.setPadding(spacing, spacing, spacing, spacing);
        nextButton.setPadding(padding, spacing, padding, spacing);
        nextButton.setTextSize(largeTextSize);
        additionalDetailsLabel.setTextSize(textSize);

        nextButton.setOnClickListener(this);



        cancelButton.setPadding(padding, spacing, padding, spacing);
        cancelButton.setTextSize(largeTextSize);
        cancelButton.setOnClickListener(this);

        iconSize = DisplayUtils.dpToPx(24);

        // Both extras are read without a null check, so the starting intent must carry them.
        imageType = getIntent().getExtras().getInt("ImageType");
        imageList = (ArrayList) getIntent().getExtras().getSerializable("Imagedata");

        // PhotoPicker gets this activity; its result() is what Next returns to the caller.
        photoPicker = new PhotoPicker(this);
    }

    @Override
    public void onRequestComplete(WebServiceType type)
    {

    }

    @Override
    public void handleResponse(ServiceResponse response, WebServiceType type)
    {

    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.nextButton:
            {
                Analytics.trackEvent("NextButton", "UploadDocNext", "UploadDocs");
                // Next returns RESULT_OK with PhotoPicker's result; Cancel only finishes, so the
                // caller gets the default canceled result.
                setResult(RESULT_OK, photoPicker.result());
                finish();
            }
            break;
            case R.id.cancelButton: {
                Analytics.trackEvent("Cancel", "CancelUploadProcess", "CancelUpload");
                finish();
            }
            break;
        }
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.photo_upload_option, popup.getMenu());
        // PhotoOptionListener receives the option the user chooses from the photo_upload_option
        // menu.
        popup.setOnMenuItemClickListener(new PhotoOptionListener(this));
        popup.show();
    }

    @Override
    public void loadImage(final String path, final ImageView imageView)
    {
        // Decoding, cropping and rotating all run on the UI thread; any exception, such as from a
        // null bitmap for an undecodable file, is caught and leaves the ImageView as it was.
        runOnUiThread(new Runnable(){
            public void run(){
                Bitmap bitmap = null;
                try
                {
                    // This local rotation shadows the field of the same name.
                    int rotation = getExifRotation(path);

                    bitmap = BitmapFactory.decodeFile(path);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    // The side is the shorter edge capped at 800, e.g. 3000x4000 gives 800, while
                    // 600x400 gives 400.
                    int size = 800;
                    int reqWidth = width;
                    int reqHeight = height;
                    if(reqWidth >= reqHeight) {
                        reqWidth = reqHeight;
                    }
                    if(reqWidth <= size) {
                        size = reqWidth;
                    }

                    // extractThumbnail crops a centred square of that size, and
                    // OPTIONS_RECYCLE_INPUT frees the full-size bitmap.
                    Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

                    // -1 means no usable EXIF orientation, so the thumbnail is kept as decoded.
                    if(rotation != -1) {
                        thumbImage = rotateBitmap(rotation, thumbImage);
                    }

                    imageView.setImageBitmap(thumbImage);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Camera path: the work runs on a new thread, so thumbnailPath changes only after this method
     * returns, and any exception is swallowed.
     */
    private void decodeInBackground(final String path) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int rot = getExifRotation(path);

                    Bitmap bmp = null;
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    // With inJustDecodeBounds only the size is read and no pixels are loaded.
                    BitmapFactory.decodeFile(path, bounds);

                    // The decoder reports -1 dimensions when it cannot read the file, so nothing
                    // is saved.
                    if ((bounds.outWidth == -1) || (bounds.outHeight == -1)) {
                        return ;
                    }

                    // The sample size is the shorter side divided by 512. For example, 3000x4000
                    // gives 5, which the decoder rounds down to 4 for a 750x1000 bitmap; a side
                    // under 512 gives 0, which decodes at full size.
                    int originalSize = (bounds.outHeight > bounds.outWidth) ? bounds.outWidth : bounds.outHeight;

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = originalSize / 512;
                    bmp = BitmapFactory.decodeFile(path, opts);

                    processBitmap(bmp, rot);

                } catch (final Exception e) {
                }
            }
        });

        thread.start();
    }

    /**
     * A null bitmap does nothing. Otherwise the same square sizing as loadImage is used, e.g. a
     * 750x1000 bitmap gives a 750x750 thumbnail, and the result is written to thumbnailPath from
     * the calling worker thread.
     */
    private void processBitmap(Bitmap bitmap, int rotation) {
        if(bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int size = 800;
            int reqWidth = width;
            if (reqWidth >= height) {
                reqWidth = height;
            }
            if (reqWidth <= size) {
                size = reqWidth;
            }

            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            if (rotation != -1) {
                thumbImage = rotateBitmap(rotation, thumbImage);
            }
            // The file is named with the current time in milliseconds plus ".jpg".
            thumbnailPath = saveBitmap(thumbImage, System.currentTimeMillis() + ".jpg");
        }
    }

    private String saveBitmap(Bitmap bitmap, String fileName) {
        // Thumbnails are written to the app's private Pictures directory, so they are removed
        // with the app.
        String path = new File(getFilesDir(), Environment.DIRECTORY_PICTURES)+"/";

        File newDir = new File(path);
        newDir.mkdirs();

        String filePath;
        try {
            filePath = newDir.toString() + File.separator + fileName;

            // In the camera flow thumbnailPath still holds the captured photo's path at this
            // point, so that file is the one deleted once its thumbnail is written.
            if(!TextUtils.isEmpty(thumbnailPath)) {
                if(new File(thumbnailPath).exists()) {
                    new File(thumbnailPath).delete();
                }
            }

            FileOutputStream out = new FileOutputStream(filePath);

            BufferedOutputStream bos = new BufferedOutputStream(out);

            // JPEG quality 70 of 100; closing the buffered stream also closes the file stream
            // under it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);

            bos.flush();
            bos.close();

        } catch (FileNotFoundException file) {
            // Any write failure makes the method return null.
            filePath = null;
        } catch (IOException io) {
            filePath = null;
        }

        return filePath;
    }


    private void processUri(final Uri uri) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = getContentResolver().openInputStream(uri);
                    // decodeStream returns null for data it can't decode, which processBitmap then
                    // ignores.
                    Bitmap bm = BitmapFactory.decodeStream(in);
                    in.close();

                    // Gallery images take their rotation in degrees from MediaStore, not EXIF;
                    // rotateBitmap rotates 90, 180 and 270 and leaves 0 unchanged.
                    processBitmap(bm, getImageOrientation(uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

    public static int getExifRotation(String imgPath) {
        // -1 stays the result for mirrored orientation codes, unknown codes and files whose EXIF
        // can't be read.
        int rotationParam = -1;
        try {
            ExifInterface exif = new ExifInterface(imgPath);

            int rotationParam1 = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // A missing tag reads as ORIENTATION_NORMAL (1), which gives 0; codes 6, 3 and 8 are
            // the clockwise turns of 90, 180 and 270.
            switch (rotationParam1)
            {
                case 1:
                    rotationParam = 0;
                    break;
                case 6:
                    rotationParam = 90;
                    break;
                case 3:
                    rotationParam = 180;
                    break;
                case 8:
                    rotationParam = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotationParam;
    }


    /**
     * Doubles the factor while both halved sides still exceed the request. For example, a 4000
     * wide by 3000 high image with a 800x600 request goes 1, 2, 4 and stops because 1500/4 = 375
     * is not above 600, giving 4 and a 1000x750 decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if(height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Create a file for saving an image
     */
    public File createImageFile() throws IOException {
        return createTempImageFile();
    }

    /**
     * Create a temporary image file in the app's documents folder, which its file provider shares
     */
    public File createTempImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String timestamp = timeStamp;
        String imageFileName = "IMG_" + timestamp + "_";
        File dir = new File(getFilesDir(), "documents");
        dir.mkdirs();
        // createTempFile adds unique characters between the prefix and ".jpg", so two captures
        // within the same second still get separate files.
        File tempFile = File.createTempFile(imageFileName, ".jpg", dir);
        return tempFile;
    }

    /**
     * Returns the orientation column in degrees for the URI: 0 when the query returns no cursor,
     * no row or a null value.
     */
    public int getImageOrientation(Uri selectedimg){

        String[] filePathColumn = { MediaStore.Images.Media.ORIENTATION };
        Cursor cursor = getContentResolver().query(selectedimg, filePathColumn, null, null, null);
        if (cursor == null) {
            return 0;
        }

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

        int orientation = 0;
        if (cursor.moveToFirst()) {
            orientation = cursor.isNull(columnIndex) ? 0 : cursor.getInt(columnIndex);
        }

        cursor.close();

        return orientation;
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // 1 is the EXIF code for normal, so the bitmap comes back untouched.
        if(degree != 1){
            try {
                // Angles of 90 and above rotate freely; smaller values are EXIF orientation codes
                int orientation;
                // Values of 90 and above become a plain rotation under ORIENTATION_NORMAL, with
                // 270 turned into -90; below 90 the value is an EXIF code and the angle is
                // cleared, e.g. 6 picks the 90-degree case and 3 the 180-degree one.
                if(degree >= 90) {
                    if (degree == 270) {
                        degree = -90;
                    }
                    orientation = 1;
                } else {
                    orientation = degree;
                    degree = 0;
                }

                Matrix matrix = new Matrix();
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            matrix.setRotate(degree);
                            break;
                        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                            matrix.setScale(-1, 1);
                            break;
                        case 3:
                            matrix.setRotate(90 * 2);
                            break;
                        case ExifInterface.ORIENTATION_FLIP_VERTICAL:                           // 180
                            matrix.setRotate(90 * 2);
                            matrix.postScale(-1, 1);
                            break;
                        case ExifInterface.ORIENTATION_TRANSPOSE:                               // Flip Horizontal, 90
                            matrix.setRotate(90);
                            matrix.postScale(-1, 1);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:                                 // 90 degree
                            matrix.setRotate(90);

                            break;
                        case ExifInterface.ORIENTATION_TRANSVERSE:                                // Flip Horizontal, 270
                            matrix.setRotate(-90);
                            matrix.postScale(-1, 1);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:                                // 270
                            matrix.setRotate(-90);
                            break;
                        // Any other value returns the input unchanged, e.g. the degree 0 that
                        // getExifRotation gives for an upright photo.
                        default:
                            return bitmap;
                    }
                    try {
                        // On success the source is recycled, so callers must use the returned
                        // bitmap; on OutOfMemoryError the unrotated input is returned still
                        // usable.
                        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        bitmap.recycle();
                        return bmp;
                    } catch (OutOfMemoryError oome) {
                        oome.printStackTrace();
                        return bitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
            }
        }
        return bitmap;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The gallery result needs data, because the image arrives as its URI.
        if (requestCode == 99 && resultCode == RESULT_OK && null != data)
        {
            try
            {
                // processUri returns as soon as its thread starts, so photoPicker.show() can run
                // before thumbnailPath holds the new thumbnail.
                processUri(data.getData());
                photoPicker.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                hideProgress();
            }
        }
        else if (requestCode == 999 && resultCode == RESULT_OK)
        {
            try
            {
                // The camera wrote into the file created before launch, so its path becomes the
                // source to decode.
                thumbnailPath = cameraImagePath;
                decodeInBackground(thumbnailPath);
                photoPicker.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    void requestPermissionsAndPick(boolean pickCamera)
    {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int requestCode;

        // Storage write and camera permissions must both be granted, even for a gallery pick.
        if (writePermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED)
        {
            if (pickCamera)
            {
                captureFromCamera();
            }
            else
            {
                pickFromGallery();
            }
        }
        else
        {
            // Whether or not a rationale would be shown, the same two permissions are requested,
            // with code 1 for a camera pick and 2 for a gallery pick.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
            {
                if (pickCamera)
                {
                    requestCode = 1;
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode);
                }
                else
                {
                    requestCode = 2;
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode);
                }
            }
            else
            {
                if (pickCamera)
                {
                    requestCode = 1;
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode);
                }
                else
                {
                    requestCode = 2;
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode);
                }
            }
        }
    }

    private void pickFromGallery()
    {
        // The chosen image's URI returns to onActivityResult under request code 99.
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhotoIntent, 99);
    }

    private void captureFromCamera()
    {
        try
        {
            // If the file can't be created the path is reset to empty and the camera is not
            // launched.
            File tempImage = createImageFile();
            cameraImagePath = tempImage.getAbsolutePath();
            // The camera app writes the full image to this file rather than returning it in the
            // result intent; it gets the file through the app's file provider, as a file URI may
            // not leave the app from Android 7 on.
            Intent cameraIntent = new CameraHelper().createCaptureIntent(tempImage);
            startActivityForResult(cameraIntent, 999);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            cameraImagePath = "";
        }
    }

}
