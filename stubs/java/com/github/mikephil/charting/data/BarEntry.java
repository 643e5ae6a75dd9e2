// Stand-in for MPAndroidChart (com.github.mikephil.charting, no registry serves it): one bar value.
package com.github.mikephil.charting.data;

/**
 * The value of one bar and the x index (group) it stands at.
 */
public class BarEntry {
    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
