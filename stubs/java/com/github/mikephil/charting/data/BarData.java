// Stand-in for MPAndroidChart (com.github.mikephil.charting, no registry serves it): the data of a bar chart.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The x labels of a bar chart and its data sets. With several sets the bars of one x index stand
 * side by side as a group, in the order of the sets.
 */
public class BarData {
    private final List<String> xVals;
    private final List<BarDataSet> dataSets;
    private float groupSpace = 80f;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    /** The space between two groups, in percent of one bar's width. */
    public void setGroupSpace(float percent) {
        this.groupSpace = percent;
    }

    public float getGroupSpace() {
        return groupSpace;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    /** The largest value of all sets, 0 when there is none above 0. */
    public float getYMax() {
        float max = 0;
        for (BarDataSet set : dataSets) {
            for (BarEntry entry : set.getEntries()) {
                max = Math.max(max, entry.getVal());
            }
        }
        return max;
    }
}
