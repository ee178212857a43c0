/*
 * Draws a ring in onDraw with two paints that share stroke width and style: a full light grey
 * circle, then a coloured arc whose sweep is the clamped progress as a share of 360°. Both setters
 * change state and call invalidate, so the next frame redraws.
 */
package pin.ezlife.com.pin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round gauge of a score on the 0–1000 scale: a grey track and an arc clockwise from the top.
 */
public class CircularSeekBar extends View {
    private static final long MAX = 1000;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private long progress;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        trackPaint.setColor(Color.LTGRAY);
        // set copies every setting of trackPaint, so the arc gets the same width and style before
        // its own cap and colour are applied.
        progressPaint.set(trackPaint);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.BLUE);
    }

    public void setProgress(long progress) {
        // Clamped to 0–1000 so the sweep stays between 0° and 360°.
        this.progress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    public void setCircleProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the view. Start angle −90 is
        // twelve o'clock, and a score of 650 sweeps 360 × 650 / 1000 = 234°.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        canvas.drawArc(bounds, -90, 360f * progress / MAX, false, progressPaint);
    }
}
