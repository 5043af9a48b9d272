// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only the members the app calls; draws plain line charts.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) { this.x = x; this.y = y; }

    public static MPPointF getInstance(float x, float y) { return new MPPointF(x, y); }

    public static MPPointF getInstance(MPPointF copy) { return new MPPointF(copy.x, copy.y); }

    /**
     * Does nothing; MPAndroidChart returns the point to its pool.
     */
    public static void recycleInstance(MPPointF instance) { }
}
