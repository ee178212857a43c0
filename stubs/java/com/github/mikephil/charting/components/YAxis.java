// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), because no registry here serves it.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    public enum AxisDependency { LEFT }

    private float axisMinimum = 0f;
    private float axisMaximum = 100f;
    private boolean drawGridLines;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setGranularityEnabled(boolean enabled) {
    }
}
