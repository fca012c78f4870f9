package com.ralrobex.moblie.clean.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ralrobex.moblie.clean.R;

/**
 * Circular progress view that draws a ring arc in a single color or with a gradient.
 */
public class CircularProgressView extends View {

    /**
     * One paint is shared by the ring and the text, so style, shader and color are reset before
     * each use.
     */
    protected final Paint paint;

    /** Bounds for the ring */
    protected final RectF ringBounds;

    private Rect textBounds;

    /** Background color */
    protected int backgroundColor;

    /** Color of the ring */
    protected int ringColor;

    /** Ring colors */
    protected int[] ringColors;

    /** The gradient positions */
    protected float[] gradientPositions = null;

    /** Width of the ring */
    protected int ringWidth;

    private LinearGradient gradient;

    /** Angle that progress should be drawn up to */
    protected float progressAngle;

    /** Constructs a progress view */

    public CircularProgressView(Context context) {
        // With null attrs the styled attribute lookups fall back to their defaults.
        this(context, null);
    }

    private float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, this.getContext().getResources().getDisplayMetrics());
    }

    /** Returns the current progress, a fraction [0,1] */
    public float getProgress() {
        // progressAngle holds negative degrees. A progress of 0.25 is stored as -90, and -90 /
        // -360 gives back 0.25.
        return progressAngle / -360f;
    }

    /** Returns the color of the ring that depicts progress */
    public int getRingColor() {
        return ringColor;
    }

    /** Returns the width of the ring (in pixels) */
    public int getRingWidth() {
        return ringWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Calculate the bounds for an arc, that will be a fraction of the height (of the view)
        float radius = Math.min(canvas.getHeight(), canvas.getWidth()) / 2;
        // Adjust for ring width
        radius -= ringWidth / 2;

        // Calculate the bounds of the circle, based on the view width, and radius.
        final float width = canvas.getWidth();
        final float left = (width - (2 * radius)) / 2;
        final float top = (canvas.getHeight() - (2 * radius)) / 2;
        // The ring is inset again by half the width. With a width of 300 and ringWidth 20, radius
        // is 140, left is 10 and ringBounds.left is 20.
        float adjust = ringWidth / 2;
        final float right = left + (2 * radius);
        final float bottom = top + (2 * radius);

        // Set up some draw defaults
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Create the oval to draw on
        ringBounds.set(left + adjust, top + adjust, right - adjust, bottom - adjust);
        if (backgroundColor != 0) {
            paint.setColor(backgroundColor);
        } else {
            paint.setColor(Color.GRAY);
        }
        // The background ring is drawn whole, under the progress arc.
        canvas.drawArc(ringBounds, 0, 360, false, paint);

        // Use a custom color if desired
        if (ringColor != 0) {
            paint.setColor(ringColor);
            // The arc starts at 3 o'clock and sweeps clockwise by -progressAngle, which is
            // positive.
            canvas.drawArc(ringBounds, 0, -progressAngle, false, paint);
        } else if (ringColors != null) {
            // The gradient is built once and cached until ringColors or the view size changes.
            // With neither a ring color nor ring colors, no progress arc is drawn.
            if (gradient == null) {
                gradient = new LinearGradient(0, 0, right, bottom, this.ringColors, this.gradientPositions, Shader.TileMode.CLAMP);
            }
            paint.setShader(gradient);
            canvas.drawArc(ringBounds, 0, -progressAngle, false, paint);
        }
        // progressAngle / 3.6 is the negated percent. -90 gives 25.
        int i = (int) (-(int) (progressAngle / 3.6));
        String str = "" + i + "%";
        // Clearing the shader keeps a cached gradient from staying on the shared paint for later
        // draws.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(spToPx(30));
        paint.getTextBounds(str, 0, str.length(), textBounds);

    }


    /** Sets the progress as a fraction [0,1] */
    @Keep
    public void setProgress(float progress) {
        // A progress of 0.5 becomes -180. Values outside [0,1] are stored unchanged.
        this.progressAngle = progress * -360f;
        invalidate();
    }

    public void setProgressTitle(String progressTitle) {
        invalidate();
    }

    /** Sets the color of the ring that depicts progress */
    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidate();
    }

    public void setRingColors(int[] ringColors) {
        this.ringColors = ringColors;
        gradient = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        gradient = null;
    }

    /** Sets the width of the ring (in pixels) */
    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        invalidate();
    }

    /**
     * Construct the progress view from a set of attributes.
     */
    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Setup our customizations
        TypedArray typedArray = this
                .getContext()
                .obtainStyledAttributes(attrs,
                        R.styleable.CircularProgressView);
        // Color.TRANSPARENT is 0.
        backgroundColor = typedArray
                .getColor(
                        R.styleable.CircularProgressView_progressBackgroundColor,
                        Color.TRANSPARENT);
        ringColor = typedArray
                .getColor(R.styleable.CircularProgressView_ringColor,
                        Color.TRANSPARENT);
        // The default of 20 is in raw pixels, and the cast truncates fractional dimensions.
        ringWidth = (int) typedArray
                .getDimension(R.styleable.CircularProgressView_ringWidth,
                        20);

        typedArray.getString(R.styleable.CircularProgressView_progressTitle);

        // The TypedArray must not be read after recycle.
        typedArray.recycle();

        // Set up defaults
        this.progressAngle = 0;
        paint = new Paint();
        paint.setAntiAlias(true);
        ringBounds = new RectF();
        textBounds = new Rect();
    }

    public void animateProgress(float progress, boolean animate) {

        AnimatorSet animatorSet = new AnimatorSet();

        // "progress" resolves to setProgress by reflection, and @Keep keeps that setter from being
        // stripped. The animation always starts from 0.
        ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(this, "progress",
                0f, progress);
        // Without animation the duration is 0, but the value still goes through the animator.
        progressAnimation.setDuration(animate ? 1000l : 0l);
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(progressAnimation);
        animatorSet.start();
    }
}
