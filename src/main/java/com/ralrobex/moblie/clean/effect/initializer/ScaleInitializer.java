package com.ralrobex.moblie.clean.effect.initializer;

import com.ralrobex.moblie.clean.particle.system.Particle;

import java.util.Random;

/**
 * Sets the starting scale of the particle based on a scale range
 */
public class ScaleInitializer implements ParticleInitializer {
    /** The minimum scale for a particle */
    private float minScale;
    /** The maximum scale for a particle */
    private float maxScale;

    /**
     * Constructs a scale initializer that can be used by particle fields
     *
     * @param minScale the minimum starting scale
     * @param maxScale the maximum starting scale
     */
    public ScaleInitializer(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    @Override
    public void initialize(Particle p, Random r) {
        // Uniform in [minScale, maxScale). With 0.5 and 1.5 and a draw of 0.25, the result is
        // 0.75. Scale is applied about the bitmap center.
        p.scale = minScale + (r.nextFloat() * (maxScale - minScale));
    }
}
