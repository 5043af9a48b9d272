// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only the members the app calls; draws plain line charts.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
}
