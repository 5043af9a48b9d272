/*
 * Mutable holder for two bitmaps, mrz and idImage, which can be filled through the two-argument
 * constructor, through setMrzImages or one at a time.
 */
package com.scanlibrary;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
public class MrzImages {

    /**
     * Package-private, so classes in com.scanlibrary can set these directly without the setters;
     * the no-argument constructor leaves both null.
     */
    Bitmap mrz;
    Bitmap idImage;


    public MrzImages(){

    }

    public MrzImages(Bitmap mrz, Bitmap idImage){
        this.mrz = mrz;
        this.idImage = idImage;
    }
    public Bitmap getIdImage() {
        return idImage;
    }

    public Bitmap getMrz() {
        return mrz;
    }

    public void setIdImage(Bitmap idImage) {
        this.idImage = idImage;
    }

    public void setMrz(Bitmap mrz) {
        this.mrz = mrz;
    }

    public void setMrzImages(Bitmap mrz, Bitmap idImage){
        this.mrz = mrz;
        this.idImage = idImage;
    }
}
