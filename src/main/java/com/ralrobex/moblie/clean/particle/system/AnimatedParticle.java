package com.ralrobex.moblie.clean.particle.system;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

/**
 * A particle whose bitmap is the AnimationDrawable frame for the elapsed time, looping or stopping
 * per isOneShot.
 */
public class AnimatedParticle extends Particle {
    /** The animation to play */
    private AnimationDrawable animation;
    /** The duration of the animation (in milliseconds) */
    private int totalDuration;
    public AnimatedParticle(AnimationDrawable animation) {
        this.animation = animation;
        // Set the initial frame
        this.bitmap = ((BitmapDrawable) this.animation.getFrame(0)).getBitmap();
        // Add up the total duration of the sequence of animation
        totalDuration = 0;
        for (int i = 0; i < this.animation.getNumberOfFrames(); i++) {
            totalDuration += this.animation.getDuration(i);
        }
    }
    /**
     * Override the update method to cycle through the frames of the animation
     *
     * @see Particle#update(long)
     */
    @Override
    public boolean update(long time) {
        // The lifetime check and motion update run first, so an expired particle is dropped
        // whatever the frame.
        boolean keepParticle = super.update(time);
        if (keepParticle) {
            // Cycle through the frames in our animation
            long durationInMillis = time - startTime;
            if (durationInMillis > totalDuration) {
                // A one-shot animation has finished, so we are done.
                if (this.animation.isOneShot()) {
                    return false;
                } else {
                    // Looping animation: wrap the elapsed time
                    durationInMillis = durationInMillis % totalDuration;
                }
            }
            long endOfPreviousFrames = 0;
            for (int i = 0; i < this.animation.getNumberOfFrames(); i++) {
                long endOfCurrentFrame = endOfPreviousFrames + (long) this.animation.getDuration(i);
                // Frame i covers [endOfPreviousFrames, endOfCurrentFrame).
                if (endOfCurrentFrame > durationInMillis) {
                    bitmap = ((BitmapDrawable) this.animation.getFrame(i)).getBitmap();
                    break;
                }
                endOfPreviousFrames = endOfCurrentFrame;
            }
        }
        // The pivot stays as computed from the frame present at setup, even if later frames differ
        // in size.
        return keepParticle;
    }
}
