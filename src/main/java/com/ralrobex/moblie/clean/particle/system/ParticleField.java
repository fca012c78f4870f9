/*
 * Draws the particle list handed to it by ParticleSystem, holding that list's lock while drawing
 * so that updates from another thread cannot change it mid-draw.
 */
package com.ralrobex.moblie.clean.particle.system;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

class ParticleField extends View {
    public ParticleField(Context context) {
        super(context);
    }

    public ParticleField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticleField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be set through setParticles before the first draw, because onDraw locks on this list.
     */
    private ArrayList<Particle> particles;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized(particles) {
            for(int i=0;i<particles.size();i++) {
                particles.get(i).draw(canvas);
            }
        }
    }

    public void setParticles(
            ArrayList<Particle> activeParticles) {
        particles = activeParticles;
    }
}
