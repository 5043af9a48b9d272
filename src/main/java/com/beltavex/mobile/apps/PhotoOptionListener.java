/*
 * Turns a choice in the upload screen's photo menu into a permission request followed by a pick,
 * passing true for the camera and false for the gallery.
 */
package com.beltavex.mobile.apps;

import android.view.MenuItem;
import android.widget.PopupMenu;

/** The photo menu of the upload screen: take a photo with the camera or pick one from the gallery. */
class PhotoOptionListener implements PopupMenu.OnMenuItemClickListener {

    final UploadDocument screen;

    PhotoOptionListener(UploadDocument screen) {
        this.screen = screen;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.camera) {
            screen.requestPermissionsAndPick(true);
            return true;
        } else if (item.getItemId() == R.id.gallery) {
            screen.requestPermissionsAndPick(false);
            return true;
        }
        // Any other item returns false, which reports the click as not handled.
        return false;
    }
}
