/*
 * Stand-in for the vendor's on-device OCR scan engine. It takes each camera frame as the page of
 * the current scan step (saved under files/octus/), tells the scanner screen a page is done and,
 * after the last step, hands over the result. No text recognition runs here, so the result holds
 * the page images and no read fields. In manual mode it waits until the scan button unpauses it.
 */
package com.scanner.android.sdk.core.engine;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.scanner.android.sdk.core.model.ScanResult;
import com.zennetia.android.sdk.scanid.activities.IDScannerActivity;
import com.zennetia.android.sdk.scanid.support.ScanStep;
import com.zennetia.android.sdk.scanid.util.Country;
import com.zennetia.android.sdk.scanid.util.Document;
import com.zennetia.android.sdk.scanid.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ScanEngine extends Detector<ScanResult> {

    public static volatile boolean scanPaused;

    /** The vendor's text, barcode and fallback recognisers; none in this stand-in. */
    public Detector<?> mainDetector;
    public Detector<?> auxiliaryDetector;
    public Detector<?> fallbackDetector;
    public Object cachedData;
    public ScanResult result = new ScanResult();

    private final IDScannerActivity activity;
    private final List<ScanStep> steps;
    private final Document documentType;
    private int position;
    private volatile boolean processing = true;

    public ScanEngine(IDScannerActivity activity, List<ScanStep> steps, String tesseractPath, String tessLanguage,
                      Document documentType, Utility.SubType subType, Country country, boolean camera2,
                      String aadhaarMaskStatus, Utility.Side side, Utility.Orientation orientation,
                      Utility.ScanMode scanMode) {
        this.activity = activity;
        this.steps = steps;
        this.documentType = documentType;
        scanPaused = scanMode == Utility.ScanMode.MANUAL;
    }

    @Override
    public synchronized SparseArray<ScanResult> detect(Frame frame) {
        SparseArray<ScanResult> found = new SparseArray<>();
        if (!processing || scanPaused || position >= steps.size() || frame.getBitmap() == null) {
            return found;
        }
        String side = steps.get(position).frontSide ? "front" : "back";
        result.imagePaths.put(side, save(frame.getBitmap(), side));
        position++;
        scanPaused = true;
        activity.onPageScanned(position, steps.size(), documentType);
        if (position >= steps.size()) {
            processing = false;
            found.put(0, result);
            activity.onScanDone(result, "scan");
        }
        return found;
    }

    /** Ends the scan with the pages taken so far. */
    public void completeScan() {
        processing = false;
        activity.onScanDone(result, "timeout");
    }

    public void stopProcessing() {
        processing = false;
    }

    private String save(Bitmap page, String side) {
        File dir = new File(activity.getFilesDir(), "octus");
        dir.mkdirs();
        File file = new File(dir, side + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
