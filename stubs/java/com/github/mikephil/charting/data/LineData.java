// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), because no registry here serves it.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    // Nothing is cached: the chart reads the entries each time it draws.
    public void notifyDataChanged() {
    }
}
