package com.ralrobex.moblie.clean.effect.initializer;

import com.ralrobex.moblie.clean.particle.system.Particle;

import java.util.Random;

/**
 * Sets the initial velocity of this particle based on a speed range, and an angle range.
 */
public class AngleVelocityInitializer implements ParticleInitializer {
    private float minSpeed;
    private float maxSpeed;
    private int minAngle;
    private int maxAngle;

    /**
     * Constructs a velocity initializer that can be used by particle fields
     *
     * @param minSpeed the starting speed
     * @param maxSpeed the maximum speed
     * @param minAngle the mininum angle that this particle can take on
     * @param maxAngle the maximum angle that this particle can take on
     */
    public AngleVelocityInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;

        // Make both angles non-negative
        while (this.minAngle < 0) {
            // For example, -90 becomes 270. The maximum turns with it, so a range across 0 such
            // as -30..30 stays narrow (330..390).
            this.minAngle += 360;
            this.maxAngle += 360;
        }

        while (this.maxAngle < 0) {
            this.maxAngle += 360;
        }

        // Swap the angles so that minAngle is not larger than maxAngle
        if (this.minAngle > this.maxAngle) {
            int t = this.minAngle;
            this.minAngle = this.maxAngle;
            this.maxAngle = t;
        }
    }

    @Override
    public void initialize(Particle p, Random r) {
        // Calculate a random speed for this particle, within the bounds
        float speed = minSpeed + (r.nextFloat() * (maxSpeed - minSpeed));
        // Calculate a random angle, based on the bounds
        int angle;
        // nextInt needs a positive bound, so equal angles are handled without calling it.
        if (maxAngle == minAngle) {
            angle = minAngle;
        } else {
            // The upper bound is exclusive, so maxAngle itself is never chosen, and only whole
            // degrees are used.
            angle = r.nextInt(maxAngle - minAngle) + minAngle;
        }

        // Set the particles velocity
        double angleInRadians = (float) (angle * Math.PI / 180f);
        // Screen y grows downward, so 0 degrees points right and 90 points down.
        p.velocityX = (float) (speed * Math.cos(angleInRadians));
        p.velocityY = (float) (speed * Math.sin(angleInRadians));

    }
}
