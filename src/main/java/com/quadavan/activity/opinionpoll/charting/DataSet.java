/*
 * Holds one set's entries, label, switches and colour list; a new set starts with one default
 * colour, and either setColors replaces the whole list instead of adding to it. The charts ask
 * getColor for each entry by its position, which cycles through the colours.
 */
package com.quadavan.activity.opinionpoll.charting;

import java.util.ArrayList;
import java.util.List;

/** The entries of one data set with their colours. */
public class DataSet<E extends Entry> {

    private final List<E> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<Integer>();
    private boolean drawValues = true;
    private boolean highlightEnabled = true;

    public DataSet(List<E> entries, String label) {
        // A null list becomes an empty one, so charts see zero entries.
        this.entries = entries != null ? entries : new ArrayList<E>();
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public List<E> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(int[] colors) {
        this.colors.clear();
        // A null array throws NullPointerException from this loop, after the old colours are
        // already cleared.
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    /** The colour of the entry at index; colours repeat when there are fewer than entries. */
    public int getColor(int index) {
        // With 3 colours, index 4 takes colour 1 (4 mod 3); an empty list yields a fixed fallback
        // instead of a modulo by zero.
        return colors.isEmpty() ? 0xFF000000 : colors.get(index % colors.size());
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }
}
