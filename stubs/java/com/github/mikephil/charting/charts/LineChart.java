// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), because no registry here serves it.
// Draws the first data set against the left axis; the chart takes no touch input.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
    private static final int GRID_LINES = 5;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Path linePath = new Path();
    private final Path fillPath = new Path();
    private LineData data;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setStrokeWidth(dp(1f));
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Only redraws here; MPAndroidChart also recomputes the data ranges and axes first.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * These setters ignore their argument, while in MPAndroidChart each changes gesture handling
     * or what is drawn.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) return;

        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            // Five evenly spaced lines in the axis text colour at low alpha; MPAndroidChart puts
            // grid lines at the axis labels in the axis grid colour.
            gridPaint.setColor((axisLeft.getTextColor() & 0x00FFFFFF) | 0x40000000);
            for (int i = 0; i < GRID_LINES; i++) {
                float y = top + (bottom - top) * i / (float) (GRID_LINES - 1);
                canvas.drawLine(left, y, right, y, gridPaint);
            }
        }

        if (data == null || data.getDataSetCount() == 0) return;
        LineDataSet set = data.getDataSetByIndex(0);
        List<Entry> values = set.getValues();
        if (values == null || values.isEmpty()) return;

        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        for (Entry e : values) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
        }
        float spanX = maxX > minX ? maxX - minX : 1f;
        float minY = axisLeft.getAxisMinimum();
        float spanY = axisLeft.getAxisMaximum() - minY;
        if (spanY == 0f) spanY = 1f;

        linePath.reset();
        float firstX = 0f;
        float prevX = 0f;
        float prevY = 0f;
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            float x = left + (e.getX() - minX) / spanX * (right - left);
            float y = bottom - (e.getY() - minY) / spanY * (bottom - top);
            if (i == 0) {
                linePath.moveTo(x, y);
                firstX = x;
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // Control points sit at the midpoint between neighbours, unlike MPAndroidChart,
                // whose cubic mode scales them by the set's cubic intensity.
                float midX = (prevX + x) / 2f;
                linePath.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                linePath.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }

        Drawable fill = set.getFillDrawable();
        if (set.isDrawFilledEnabled() && fill != null) {
            fillPath.set(linePath);
            fillPath.lineTo(prevX, bottom);
            fillPath.lineTo(firstX, bottom);
            fillPath.close();
            canvas.save();
            canvas.clipPath(fillPath);
            fill.setBounds(left, top, right, bottom);
            fill.setAlpha(set.getFillAlpha());
            fill.draw(canvas);
            canvas.restore();
        }

        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(linePath, linePaint);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
