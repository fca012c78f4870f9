package com.ralrobex.moblie.clean.particle.updater;

import android.view.animation.Interpolator;

import com.ralrobex.moblie.clean.particle.system.Particle;

/**
 * Alters the alpha level of a particle based upon the elapsed time. When a hold phase is given, the alpha moves
 * smoothly through the following:
 * <p/>
 * start -&gt; hold
 * hold -&gt; hold
 * hold -&gt; end
 * <p/>
 * Otherwise it moves directly from start to end.
 */
public class AlphaKeyframeUpdater implements ParticleUpdater {
    private int startAlpha;
    private int endAlpha;
    private int holdAlpha;
    private long startTime;
    private long phaseOneEnd;
    private long phaseTwoStart;
    private long endTime;
    private float totalDuration;
    private float alphaRange;
    private Interpolator interpolator;

    /**
     * Constructs an alpha keyframe updater
     *
     * @param startAlpha    the starting alpha
     * @param holdAlpha     the alpha held between the end of phase one and the start of phase two
     * @param endAlpha      the final alpha
     * @param startTime     the time the alpha starts to change
     * @param phaseOneEnd   the time the hold alpha is reached
     * @param phaseTwoStart the time the alpha starts to move to the end alpha
     * @param endTime       the time the end alpha is reached
     * @param interpolator  the interpolator for the transitions
     */
    public AlphaKeyframeUpdater(int startAlpha, int holdAlpha, int endAlpha, long startTime, long phaseOneEnd, long phaseTwoStart, long endTime, Interpolator interpolator) {
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.holdAlpha = holdAlpha;
        this.startTime = startTime;
        this.phaseOneEnd = phaseOneEnd;
        this.phaseTwoStart = phaseTwoStart;
        this.endTime = endTime;
        // Stored as float so the division below is not integer division.
        this.totalDuration = this.endTime - this.startTime;
        this.alphaRange = this.endAlpha - this.startAlpha;
        this.interpolator = interpolator;
    }

    @Override
    public void update(Particle p, long time) {
        // Both being zero selects direct start-to-end mode. A real hold at alpha 0 ending at time
        // 0 also lands here.
        if (phaseOneEnd == 0 && holdAlpha == 0) {
            // time is the elapsed ms since the particle started, as passed by Particle.update.
            if (time < startTime)
                p.alpha = startAlpha;
            else if (time > endTime)
                p.alpha = endAlpha;
            else
                p.alpha = (int) (startAlpha + alphaRange * interpolator.getInterpolation(((float) (time - startTime)) * 1 / totalDuration));
        } else if (time < startTime) {
            p.alpha = startAlpha;
        } else if (time < phaseOneEnd) {
            // With start 0, hold 255, startTime 0, phaseOneEnd 400 and time 200, a linear
            // interpolator gives 127 (127.5 truncated).
            p.alpha = (int) (startAlpha + ((holdAlpha - startAlpha) * interpolator.getInterpolation(((float) (time - startTime) * 1) / (phaseOneEnd - startTime))));
        } else if (time < phaseTwoStart) {
            p.alpha = holdAlpha;
        } else if (time < endTime) {
            // The float cast comes before the division so the fraction is not truncated to 0.
            p.alpha = (int) (holdAlpha + ((endAlpha - holdAlpha) * interpolator.getInterpolation((time - phaseTwoStart) * 1 / (float) (endTime - phaseTwoStart))));
        } else {
            // After endTime the alpha stays at endAlpha.
            p.alpha = endAlpha;
        }
    }
}
