package com.ralrobex.moblie.clean.particle.updater;

import com.ralrobex.moblie.clean.particle.system.Particle;

/**
 * Interface that allows developers to specify any number of modifications to be applied to each particle, allowing for additional customization.
 */
public interface ParticleUpdater {
    /**
     * This method will be called by the particle system to apply custom logic for this particle. The particles will have their positions and velocities updated before calling this
     * method.
     */
    void update(Particle p, long time);
}
