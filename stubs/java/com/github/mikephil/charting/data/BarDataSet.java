// Stand-in for MPAndroidChart (com.github.mikephil.charting, no registry serves it): one labelled, coloured series of bars.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * A series of bars drawn in one colour and named in the legend by its label.
 */
public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }
}
