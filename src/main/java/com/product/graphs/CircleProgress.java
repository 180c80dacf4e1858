/*
 * Draws a percentage ring sized to the smaller side of the view inside its padding, with the
 * stroke and text scaled from that size. setProgress clamps the value and setValueText stores the
 * label; both only invalidate. onDraw recomputes all geometry from the current size on every pass,
 * so nothing has to be recalculated on resize. The label is drawn on its own and need not match
 * the progress.
 */
package com.product.graphs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that shows a percentage: a grey background ring, an arc from the top, clockwise, for the
 * progress, and the value text with "%" in the centre.
 */
public class CircleProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;
    private String valueText = "0";

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Percentage of the ring to fill; values outside 0-100 are drawn as 0 or 100.
     */
    public void setProgress(int percent) {
        // For example, 150 becomes 100 and -5 becomes 0, so the sweep below stays within 0 to 360
        // degrees.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // A view with no room inside its padding draws nothing.
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the radius, so taking half a stroke off keeps the ring inside
        // the square. With size 120, the stroke is 10 and the radius 55, so the ring spans 50 to
        // 60 from the centre.
        float radius = (size - stroke) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // -90 degrees is the top. A progress of 25 sweeps 90 degrees clockwise, to the right side.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, arcPaint);

        textPaint.setTextSize(size / 5f);
        // Centres the text vertically on its ascent and descent.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(valueText + "%", cx, textY, textPaint);
    }
}
