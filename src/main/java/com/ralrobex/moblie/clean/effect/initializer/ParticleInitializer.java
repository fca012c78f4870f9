package com.ralrobex.moblie.clean.effect.initializer;

import com.ralrobex.moblie.clean.particle.system.Particle;

import java.util.Random;

/**
 * Sets one starting value on a particle, drawing randomness only from the given Random.
 */
public interface ParticleInitializer {
    void initialize(Particle p, Random r);
}
