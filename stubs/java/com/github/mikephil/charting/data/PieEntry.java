/*
 * Stand-in for MPAndroidChart's PieEntry: one slice's value, label and attached data.
 */
package com.github.mikephil.charting.data;

/**
 * Not an Entry here, unlike MPAndroidChart, where it extends Entry.
 */
public class PieEntry {
    private final float value;
    private final String label;
    private final Object data;

    public PieEntry(float value, Object data) {
        this(value, null, data);
    }

    public PieEntry(float value, String label, Object data) {
        this.value = value;
        this.label = label;
        this.data = data;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public Object getData() {
        return data;
    }
}
