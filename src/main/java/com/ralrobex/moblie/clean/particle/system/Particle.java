package com.ralrobex.moblie.clean.particle.system;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ralrobex.moblie.clean.particle.updater.ParticleUpdater;

import java.util.List;

/**
 * A single bitmap particle with position, rotation, scale and alpha
 */
public class Particle {
    /**
     * The pivot for rotation and scaling, which is the center of the bitmap
     */
    private int pivotX, pivotY;
    /**
     * the amount of time this particle should live
     */
    private long lifetime;
    /**
     * The start time in milliseconds
     */
    protected long startTime;
    /**
     * List of modifiers to update this particles values
     */
    private List<ParticleUpdater> modifiers;
    /**
     * Scale factor, which defaults to 1.0
     */
    public float scale = 1.0f;
    /**
     * The base alpha of the paint, which defaults to 255
     */
    public int alpha = 255;
    /**
     * the starting X position
     */
    private float startX;
    /**
     * the starting Y position
     */
    private float startY;
    /**
     * the current X position of the particle
     */
    public float positionX;
    /**
     * the current Y position of the particle
     */
    public float positionY;
    /**
     * starting rotation angle
     */
    public float startRotation = 0.0f;
    /**
     * rotation speed of the particle
     */
    public float rotationSpeed = 0f;
    /**
     * velocity of the particle in x and y planes
     */
    public float velocityX = 0f, velocityY = 0f;
    /**
     * acceleration of the particles in x and y planes
     */
    public float accelerationX;
    public float accelerationY;
    /**
     * current rotation angle
     */
    private float rotation;
    /**
     * Our particles bitmap
     */
    protected Bitmap bitmap;
    /**
     * The matrix we use to render particles
     */
    private Matrix matrix = new Matrix();
    /**
     * The paint used to render particles
     */
    private Paint paint = new Paint();

    /**
     * A basic constructor
     */
    protected Particle() {

    }

    /**
     * Reset particle to default properties
     */
    public void reset() {
        // Only scale and alpha go back to their defaults. Position is set again by setup, while
        // velocity, acceleration and rotation keep whatever was last assigned.
        scale = 1.0f;
        alpha = 255;
    }

    /**
     * Setup this particle with the given lifetime and start position
     *
     * @param time   the lifetime in ms
     * @param startX the start x position
     * @param startY the start y position
     */
    public void setup(long time, float startX, float startY) {
        // Set the pivot to the center of the bitmap
        pivotX = bitmap.getWidth() / 2;
        // setup reads the bitmap, so it must already be set. Integer division: a bitmap 33 px wide
        // gives pivotX 16.
        pivotY = bitmap.getHeight() / 2;

        // Offset the start position so that the bitmap center lands on it
        this.startX = startX - pivotX;
        // The stored start is the bitmap's top-left corner, because draw translates the bitmap
        // origin. A start of 100 with a 40 px wide bitmap gives 80.
        this.startY = startY - pivotY;
        positionX = this.startX;
        positionY = this.startY;

        lifetime = time;
    }

    /**
     * Constructs a particle for a normal bitmap
     *
     * @param bitmap The bitmap to use for this particle
     */
    public Particle(Bitmap bitmap) {
        this();
        this.bitmap = bitmap;
    }

    /**
     * Updates position, rotation and modifiers for the given time
     *
     * @param time the current time in ms
     * @return false once the lifetime of the particle has passed
     */
    public boolean update(long time) {
        // Time is measured from start(), which must run before update. Until then modifiers is
        // null and the loop below throws.
        long durationInMillis = time - startTime;
        // Strictly greater, so the particle still lives at exactly lifetime ms.
        if (durationInMillis > lifetime) {
            return false;
        }
        //将运动速度，持续时间，结合重力加速度，求出当前位置>修改当前particle的位置
        // Using the simple laws of uniform motion to find position
        positionX = startX + (velocityX * durationInMillis) + (accelerationX * durationInMillis * durationInMillis);
        // Velocity is px per ms and acceleration multiplies t squared directly. With velocityX
        // 0.1, accelerationX 0.0001 and t 1000, the offset is 100 + 100 = 200 px.
        positionY = startY + (velocityY * durationInMillis) + (accelerationY * durationInMillis * durationInMillis);

        // Rotation speed is in degrees per second
        rotation = startRotation + rotationSpeed * (durationInMillis) / 1000;
        // Run through the updaters
        for (int i = 0; i < modifiers.size(); i++) {
            // Modifiers get the elapsed ms, not the absolute time. They run after the motion step,
            // so values they set win for this frame.
            modifiers.get(i).update(this, durationInMillis);
        }
        return true;
    }

    public void draw(Canvas canvas) {
        // Setup the matrix with rotation, scale and position
        matrix.reset();
        // Rotate and scale about the bitmap center before translating. Translating first would
        // move the pivot off the bitmap.
        matrix.postRotate(rotation, pivotX, pivotY);
        matrix.postScale(this.scale, this.scale, pivotX, pivotY);
        matrix.postTranslate(positionX, positionY);
        // Set the alpha before drawing the particle
        paint.setAlpha(this.alpha);
        canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
    }

    /**
     * Starts the particle
     *
     * @param startTime the start time in ms
     * @param modifiers A list of modifiers to affect this particle
     * @return this particle
     */
    public Particle start(long startTime, List<ParticleUpdater> modifiers) {
        // The list is stored as given and read on every update.
        this.startTime = startTime;
        this.modifiers = modifiers;
        return this;
    }

}
