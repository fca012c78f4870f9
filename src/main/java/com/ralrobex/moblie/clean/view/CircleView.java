/*
 * Draws a ring-style indicator: a full white track circle with a colored arc on top that starts at
 * the top of the view and sweeps clockwise by sweepAngle degrees. The arc bounds are worked out in
 * onSizeChanged and reused by every onDraw, while the two paints are built once by initPaints from
 * either constructor. setEndAngle and setPaintColor change the arc and redraw. setPaintStrokeWidth
 * also drops the track, so only the arc is drawn after that.
 */
package com.ralrobex.moblie.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.moblie.clean.util.ColorHelper;

public class CircleView extends View {

    private RectF arcBounds;
    private int sweepAngle = 120;
    private Paint progressPaint;
    private Paint trackPaint;
    /**
     * Default arc color used by initPaints; setPaintColor replaces both this string and the paint
     * color.
     */
    private String colorHex = "#ffd20e";

    public CircleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    /**
     * Both paints stroke at 8dp with butt caps, so the arc ends are cut square. arcBounds starts
     * empty here and is only filled once the view gets a size.
     */
    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setStrokeWidth(ColorHelper.dpToPx(8.0F));
        progressPaint.setColor(Color.parseColor(colorHex));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.BUTT);

        arcBounds = new RectF();

        trackPaint = new Paint();
        trackPaint.setStrokeWidth(ColorHelper.dpToPx(8.0F));
        trackPaint.setColor(Color.parseColor("#FFFFFF"));
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // trackPaint is null after setPaintStrokeWidth, and the full 360-degree track is then
        // skipped.
        if (trackPaint != null) canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // An angle of -90 puts the start at twelve o'clock, and a positive sweep runs clockwise,
        // so the default 120 ends at four o'clock.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The radius is half the smaller padded side, while the center uses the full measured
        // size. For example, 300x200 with 10px padding on every side gives min(280, 180) / 2 = 90,
        // a center of (150, 100) and bounds 60, 10, 240, 190.
        int arcRadius = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;

        arcBounds.left = centerX - arcRadius;
        arcBounds.top = centerY - arcRadius;
        arcBounds.right = centerX + arcRadius;
        arcBounds.bottom = centerY + arcRadius;
    }

    /**
     * The value is the arc length in degrees from the top, not an end position: 360 closes the
     * ring.
     */
    public void setEndAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
     * happens before the field is redrawn.
     */
    public void setPaintColor(String colorHex) {
        this.colorHex = colorHex;
        progressPaint.setColor(Color.parseColor(colorHex));
        invalidate();
    }

    /**
     * Only the arc paint gets the new width. The track is removed for the life of this view,
     * because nothing shown recreates trackPaint.
     */
    public void setPaintStrokeWidth(float width) {
        progressPaint.setStrokeWidth(width);
        trackPaint = null;
        invalidate();
    }

    public CircleView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaints();
    }

}
