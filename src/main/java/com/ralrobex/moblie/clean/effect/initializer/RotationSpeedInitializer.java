package com.ralrobex.moblie.clean.effect.initializer;

import com.ralrobex.moblie.clean.particle.system.Particle;

import java.util.Random;

/**
 * Sets the initial rotation speed of the particle based on a speed range
 */
public class RotationSpeedInitializer implements ParticleInitializer {
    /** The slowest speed that this particle can take on */
    private float minRotationSpeed;
    /** The fastest speed that this particle can take on */
    private float maxRotationSpeed;

    /**
     * Constructs a rotation speed initializer that can be used by particle fields.
     *
     * @param minRotationSpeed the slowest speed the particle can spin (in degrees per second)
     * @param maxRotationSpeed the fastest speed the particle can spin (in degrees per second)
     */
    public RotationSpeedInitializer(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
    }

    @Override
    public void initialize(Particle p, Random r) {
        // Degrees per second, where the sign sets the direction. With -180 and 180 and a draw of
        // 0.75, the result is 90 degrees per second.
        p.rotationSpeed = minRotationSpeed + (r.nextFloat() * (maxRotationSpeed - minRotationSpeed));
    }
}
