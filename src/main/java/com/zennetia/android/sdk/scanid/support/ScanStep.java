/*
 * An immutable value: every field is public, final and set once by a constructor. The
 * four-argument form passes retries of 1 to the full one.
 */
package com.zennetia.android.sdk.scanid.support;

/**
 * One page the scanner reads: how (1 code: QR/barcode, 2 text), whether it reads the machine
 * readable zone and the printed text, which side it is, and how many extra tries it gets.
 */
public class ScanStep {

    public final int scanType;
    public final boolean readMrz;
    public final boolean readText;
    public final boolean frontSide;
    /**
     * A signed byte, so counts above 127 cannot be stored: casting 200 gives -56.
     */
    public final byte retries;

    public ScanStep(int scanType, boolean readMrz, boolean readText, boolean frontSide, byte retries) {
        this.scanType = scanType;
        this.readMrz = readMrz;
        this.readText = readText;
        this.frontSide = frontSide;
        this.retries = retries;
    }

    public ScanStep(int scanType, boolean readMrz, boolean readText, boolean frontSide) {
        this(scanType, readMrz, readText, frontSide, (byte) 1);
    }
}
