/*
 * Lets the user file a newly taken or picked photo under one of the upload screen's documents, and
 * builds the intent that the screen returns. show displays the photo beside the document names,
 * and a tap calls addPage. addPage appends the photo's path to that document, sets its status, and
 * adds the path to one of UploadDocument's static proof lists, chosen by the PROOF_TYPE extra. The
 * document names chosen for address and ID proof are kept here, seeded from the incoming intent,
 * and result reports them.
 */
package com.beltavex.mobile.apps;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import com.beltavex.mobile.apps.models.DocumentItem;

import java.util.ArrayList;

/**
 * Shown by the upload screen once a photo is taken or picked: the photo, and the documents of the
 * screen's list to say which one it is a page of. The chosen document gets the page, and the page
 * goes to the images of the proof being uploaded (PROOF_TYPE 1 address, 2 ID, 3 photograph).
 */
class PhotoPicker {

    final UploadDocument screen;
    /**
     * Name of the document chosen for address proof. It stays null until one is passed in or
     * chosen here, and result reports null as an empty string.
     */
    String addressDocument;
    String idDocument;

    PhotoPicker(UploadDocument screen) {
        this.screen = screen;
        addressDocument = screen.getIntent().getStringExtra("selectedDocument_add");
        idDocument = screen.getIntent().getStringExtra("selectedDocument_id");
    }

    void show() {
        // A null list gives a dialog with only the preview and the cancel button. The tap indexes
        // this same list object, so row i is always document i.
        ArrayList documents = screen.imageList == null ? new ArrayList() : screen.imageList;
        String[] names = new String[documents.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((DocumentItem) documents.get(i)).name;
        }
        ImageView preview = new ImageView(screen);
        preview.setAdjustViewBounds(true);
        screen.loadImage(screen.thumbnailPath, preview);
        new AlertDialog.Builder(screen)
                .setTitle(R.string.photo_picker_title_docs)
                .setView(preview)
                .setItems(names, (dialog, which) -> addPage((DocumentItem) documents.get(which)))
                .setNegativeButton(R.string.photo_picker_cancel_docs, null)
                .show();
    }

    /** The photo (the latest thumbnail) becomes a page of the document. */
    void addPage(DocumentItem document) {
        String page = screen.thumbnailPath;
        document.images.add(page);
        document.status = 1;
        // A missing extra reads as 0 and, like 3, falls to the default branch. For example,
        // PROOF_TYPE 2 adds the path to idProofImages and records the document's typeId and name.
        switch (screen.getIntent().getIntExtra("PROOF_TYPE", 0)) {
            case 1:
                UploadDocument.addressProofImages.add(page);
                UploadDocument.getAddressProofType = document.typeId;
                addressDocument = document.name;
                break;
            case 2:
                UploadDocument.idProofImages.add(page);
                UploadDocument.getIdProofType = document.typeId;
                idDocument = document.name;
                break;
            default:
                UploadDocument.otherProofImages.add(page);
                break;
        }
    }

    /** What the upload screen hands back: the documents with their pages and the chosen ones. */
    Intent result() {
        return new Intent()
                .putExtra("Imagedata", screen.imageList)
                .putExtra("ImageType", screen.imageType)
                .putExtra("selectedposition_add", addressDocument == null ? "" : addressDocument)
                .putExtra("selectedposition_id", idDocument == null ? "" : idDocument)
                .putExtra("pros_id", screen.getIntent().getStringExtra("pros_id"));
    }
}
