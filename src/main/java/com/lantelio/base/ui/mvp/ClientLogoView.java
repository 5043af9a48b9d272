/*
 * Callbacks through which a presenter shows the client's logo or hides its banner.
 */
package com.lantelio.base.ui.mvp;

import android.graphics.Bitmap;

public interface ClientLogoView {
    void showClientLogo(Bitmap clientLogo);
    void hideLogoBanner();
}
