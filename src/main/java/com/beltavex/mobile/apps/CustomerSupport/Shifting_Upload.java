/*
 * Lets the customer attach images to one document of a shifting request. The documents come from
 * the Imagedata extra. An absent or empty list gets one blank DocumentItem, so the selected
 * position always names a document. Each picked image is read in full through the content
 * resolver; its base64 text is appended to the static base64Images list and its URI is added to
 * the selected document. Done returns the list with the image type and the position.
 */
package com.beltavex.mobile.apps.CustomerSupport;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beltavex.mobile.apps.R;
import com.beltavex.mobile.apps.models.DocumentItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Proof images of a shifting request: the customer picks images for the selected document
 * (extras "Imagedata", "ImageType", "selectedposition"); each image is kept base64-encoded in
 * base64Images for the upload and its address is added to the document. Done hands the documents
 * back (RESULT_OK, same extras).
 */
public class Shifting_Upload extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;

    /** The images picked so far, base64-encoded, in the order they were added. */
    public static ArrayList<String> base64Images = new ArrayList<>();

    private ArrayList<DocumentItem> documents;
    private int imageType;
    private int selectedPosition;
    private TextView imageCount;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shifting_upload);
        Bundle extras = getIntent().getExtras();
        documents = extras == null ? null : (ArrayList<DocumentItem>) extras.getSerializable("Imagedata");
        if (documents == null) {
            documents = new ArrayList<>();
        }
        if (documents.isEmpty()) {
            documents.add(new DocumentItem());
        }
        imageType = extras == null ? 0 : extras.getInt("ImageType");
        // The position is clamped into the list: with three documents, 5 becomes 2 and -1 becomes
        // 0.
        selectedPosition = extras == null ? 0 : Math.min(Math.max(extras.getInt("selectedposition"), 0), documents.size() - 1);
        ((TextView) findViewById(R.id.uploadDocumentName)).setText(documents.get(selectedPosition).documentName);
        imageCount = findViewById(R.id.uploadImageCount);
        showCount();
        ((Button) findViewById(R.id.uploadAddImage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for an image that can be opened
                // as a stream.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(pick, PICK_IMAGE);
            }
        });
        ((Button) findViewById(R.id.uploadDone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // The whole list goes back, holding the URIs added on this screen along with any
                // it arrived with.
                result.putExtra("Imagedata", documents);
                result.putExtra("ImageType", imageType);
                result.putExtra("selectedposition", selectedPosition);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing URI changes nothing.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // A null stream reads nothing. Otherwise the loop copies 8 KB chunks until read
            // reports the end.
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The base64 text is added before the URI, and both are added only after the read
            // succeeds, so a failed read adds to neither list.
            base64Images.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            documents.get(selectedPosition).imageUris.add(uri.toString());
        } catch (Exception e) {
            // Any failure replaces the count with the unreadable message. The count comes back on
            // the next successful pick.
            imageCount.setText(getString(R.string.shifting_image_unreadable));
            return;
        }
        showCount();
    }

    private void showCount() {
        // The selected document's URI count picks the plural form and is also the number shown.
        imageCount.setText(getResources().getQuantityString(R.plurals.shifting_images_added,
                documents.get(selectedPosition).imageUris.size(), documents.get(selectedPosition).imageUris.size()));
    }
}
