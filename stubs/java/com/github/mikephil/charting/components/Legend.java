// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only the members the app calls; draws plain line charts.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private boolean mWordWrap;

    public void setWordWrapEnabled(boolean enabled) { mWordWrap = enabled; }
    public boolean isWordWrapEnabled() { return mWordWrap; }
}
