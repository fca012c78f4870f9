/*
 * Emits particles from a fixed pool into a ParticleField that it adds to a parent ViewGroup. The
 * constructors fill the pool with maxParticles particles that share one bitmap or animation. The
 * add methods register initializers, applied to each particle as it is emitted, and modifiers,
 * passed to each particle when it starts, so they must be called before emitting. startAt emits
 * continuously on a 50 ms Timer until stop or cancel, while emitFromView fires one burst and lets
 * a ValueAnimator drive updates for the time to live. update moves particles between the active
 * list and the idle pool under a lock shared with the drawing view.
 */
package com.ralrobex.moblie.clean.particle.system;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ralrobex.moblie.clean.particle.updater.ParticleUpdater;
import com.ralrobex.moblie.clean.effect.initializer.AngleVelocityInitializer;
import com.ralrobex.moblie.clean.effect.initializer.ParticleInitializer;
import com.ralrobex.moblie.clean.effect.initializer.RotationSpeedInitializer;
import com.ralrobex.moblie.clean.effect.initializer.ScaleInitializer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ParticleSystem {
    private ValueAnimator animator;
    private ParticleField particleField;
    /**
     * Particles emitted since the current start; update compares this with emitRate times the
     * elapsed milliseconds.
     */
    private int emittedCount;
    private final ArrayList<Particle> activeParticles = new ArrayList<>();
    /**
     * Particles per millisecond.
     */
    private float emitRate;
    /**
     * Simulated time in milliseconds, advanced by 50 on each Timer tick.
     */
    private long elapsed = 0;
    private long duration;
    private List<ParticleUpdater> modifiers;
    private List<ParticleInitializer> initializers;
    private int count;
    private Timer timer;
    /**
     * -1 means emit with no end; a positive value stops new emissions at that time.
     */
    private long stopTime;
    private ArrayList<Particle> idleParticles;
    private float density;
    private ViewGroup parent;
    private UpdateTask task;
    private Random random = new Random();
    private int startY;
    private int startX;
    private int endY;
    private int endX;
    /**
     * The parent's window position, subtracted from window coordinates to make origins relative to
     * the parent.
     */
    private int parentLocation[] = new int[2];

    private ParticleSystem(ViewGroup aParent, int maxParticles, long timeToLive) {
        setParent(aParent);
        modifiers = new ArrayList<>();
        initializers = new ArrayList<>();
        count = maxParticles;
        idleParticles = new ArrayList<>();
        duration = timeToLive;
        // xdpi divided by 160; for example, an xdpi of 320 gives 2, so dp(10) returns 20 pixels.
        density = aParent.getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
    }//private ParticleSystem

    /**
     * The result includes the smaller bound and excludes the larger one; (10, 20) and (20, 10)
     * both give 10..19, and equal bounds return that value.
     */
    private int randomBetween(int min, int max) {
        if (min == max) {
            return min;
        } else if (min < max) {
            return min + random.nextInt(max - min);
        } else {
            return max + random.nextInt(min - max);
        }
    }//randomBetween

    public float dp(float value) {
        return value * density;
    }//dp

    public ParticleSystem addRandomVelocity(float min, float max) {
        initializers.add(new AngleVelocityInitializer(dp(min), dp(max), 0, 360));
        return this;
    }//addRandomVelocity

    public ParticleSystem addModifier(ParticleUpdater modifier) {
        modifiers.add(modifier);
        return this;
    }//addModifier

    public ParticleSystem addScaleRange(float minValue, float maxValue) {
        initializers.add(new ScaleInitializer(minValue, maxValue));
        return this;
    }

    /**
     * A point origin: start and end are equal, so every particle is placed exactly there.
     */
    private void setOrigin(int x, int y) {
        startX = x - parentLocation[0];
        endX = startX;
        startY = y - parentLocation[1];
        endY = startY;
    }//setOrigin

    public ParticleSystem addAngleRange(float minSpeedDp, float maxSpeedDp, int minAngle, int maxAngle) {
        // Lifts maxAngle so that the range can cross zero; for example, 300..60 becomes 300..420.
        while (maxAngle < minAngle) {
            maxAngle += 360;
        }
        initializers.add(new AngleVelocityInitializer(dp(minSpeedDp), dp(maxSpeedDp), minAngle, maxAngle));
        return this;
    }//addAngleRange

    public ParticleSystem addRotationSpeed(float min, float max) {
        initializers.add(new RotationSpeedInitializer(min, max));
        return this;
    }//addRotationSpeed


    /**
     * The parent's window position is read once here and reused by every later origin calculation.
     */
    public ParticleSystem setParent(ViewGroup aParent) {
        parent = aParent;
        if (parent != null) {
            parent.getLocationInWindow(parentLocation);
        }
        return this;
    }

    private void setOriginFromView(View emitter, int gravity) {
        int[] loc = new int[2];
        emitter.getLocationInWindow(loc);

        // LEFT and RIGHT are tested before CENTER_HORIZONTAL because both contain its bit; with
        // Gravity.CENTER only the centre test matches. TOP and BOTTOM likewise contain
        // CENTER_VERTICAL's bit.
        if (hasFlag(gravity, Gravity.LEFT)) {
            startX = loc[0] - parentLocation[0];
            endX = startX;
        } else if (hasFlag(gravity, Gravity.RIGHT)) {
            startX = loc[0] + emitter.getWidth() - parentLocation[0];
            endX = startX;
        } else if (hasFlag(gravity, Gravity.CENTER_HORIZONTAL)) {
            startX = loc[0] + emitter.getWidth() / 2 - parentLocation[0];
            endX = startX;
        } else {
            startX = loc[0] - parentLocation[0];
            endX = loc[0] + emitter.getWidth() - parentLocation[0];
        }

        if (hasFlag(gravity, Gravity.TOP)) {
            startY = loc[1] - parentLocation[1];
            endY = startY;
        } else if (hasFlag(gravity, Gravity.BOTTOM)) {
            startY = loc[1] + emitter.getHeight() - parentLocation[1];
            endY = startY;
        } else if (hasFlag(gravity, Gravity.CENTER_VERTICAL)) {
            startY = loc[1] + emitter.getHeight() / 2 - parentLocation[1];
            endY = startY;
        } else {
            startY = loc[1] - parentLocation[1];
            endY = loc[1] + emitter.getHeight() - parentLocation[1];
        }
    }//setOriginFromView

    private void startEmitting(int emissionRate) {
        // A second start first ends the Timer and drawing view of the one before.
        cancel();
        emittedCount = 0;
        // Converts particles per second to particles per millisecond; for example, 20 becomes
        // 0.02, which allows 10 emissions by 500 ms.
        emitRate = emissionRate / 1000f;

        particleField = new ParticleField(parent.getContext());
        parent.addView(particleField);
        stopTime = -1;
        particleField.setParticles(activeParticles);

        // Catches up with any time already counted in elapsed before the Timer starts; with
        // elapsed at 0 it does nothing.
        preSimulate(emissionRate);
        timer = new Timer();
        // update runs on the Timer thread every 50 ms, which is why it redraws with
        // postInvalidate. A TimerTask can be scheduled only once, so each start makes a new one.
        task = new UpdateTask(this);
        timer.schedule(task, 0, 50);
    }//startEmitting

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        this(parentView, maxParticles, timeToLive);
        // Each AnimatedParticle wraps the shared AnimationDrawable, while plain particles all
        // share a single bitmap.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            for(int i = 0; i< maxParticles; i++) {
                idleParticles.add(new AnimatedParticle(animationDrawable));
            }//for
        } else {
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // A drawable that is not a bitmap is rendered once, at its intrinsic size, into an
                // ARGB_8888 bitmap.
                bitmap = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }//else

            for(int i = 0; i< maxParticles; i++) {
                idleParticles.add(new Particle(bitmap));
            }//for
        }//else
    }//ParticleSystem

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        // Particles are drawn over the activity's content view.
        this(activity, maxParticles, activity.getResources().getDrawable(drawableResId), timeToLive,
                android.R.id.content);
    }//ParticleSystem

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive, int parentViewId) {
        this((ViewGroup) activity.findViewById(parentViewId), maxParticles, drawable, timeToLive);
    }//ParticleSystem

    /**
     * x and y are window coordinates; setOrigin turns them into coordinates relative to the
     * parent.
     */
    public void startAt(int x, int y, int emissionRate) {
        setOrigin(x, y);
        startEmitting(emissionRate);
    }//startAt

    /**
     * Only moves the origin; a running emission uses the new point for the particles it emits
     * afterwards.
     */
    public void setOriginPoint(int x,int y){
        setOrigin(x,y);
    }

    public void emitFromView(View emitter, int emissionRate) {
        emitFromViewWith(emitter, emissionRate, new LinearInterpolator());
    }//emitFromView

    public void emitFromViewWith(final View emitter, int emissionRate, Interpolator interpolator) {
        setOriginFromView(emitter, Gravity.CENTER);
        emittedCount = 0;
        stopTime = duration;
        // The burst holds at most count particles, one for each unit of emissionRate, and all
        // start at time 0.
        for(int i = 0; i < emissionRate && i < count; i++) {
            emitOne(0);
        }//for

        particleField = new ParticleField(parent.getContext());
        parent.addView(particleField);
        particleField.setParticles(activeParticles);
        // The animator's values run from 0 to duration and are fed to update as the simulated
        // time, so the interpolator shapes how particle time advances.
        animateEmission(interpolator, duration);
    }//emitFromViewWith

    /**
     * Only stops new emissions: update stops emitting once the time reaches stopTime, while
     * particles already out keep moving until they expire.
     */
    public void stop() {
        stopTime = elapsed;
    }//stop

    public void cancel() {
        // Ends the Timer thread that startAt began, which stop() leaves running, and takes that
        // start's drawing view off the parent.
        if (timer != null) {
            timer.cancel();
            parent.removeView(particleField);
        }
    }//cancel

    private static class UpdateTask extends TimerTask {
        private final WeakReference<ParticleSystem> system;

        public UpdateTask(ParticleSystem system) {
            this.system = new WeakReference<>(system);
        }//UpdateTask

        @Override
        public void run() {
            // The weak reference keeps the task from holding the system alive; once the system is
            // collected, each run does nothing while the Timer keeps firing.
            if (system.get() != null) {
                final ParticleSystem particleSystem = system.get();
                // The current time is used before it is advanced, so the first tick simulates time
                // 0.
                particleSystem.update(particleSystem.elapsed);
                particleSystem.elapsed += 50;
            }//if
        }//run
    }//UpdateTask

    private void animateEmission(Interpolator interpolator, long duration) {
        animator = ValueAnimator.ofInt(0, (int) duration);
        animator.setDuration(duration);
        final UpdateListener updateListener = new UpdateListener(this);
        animator.addUpdateListener(updateListener);
        animator.addListener(new AnimationEndListener(this));
        animator.setInterpolator(interpolator);
        animator.start();
    }//animateEmission

    private boolean hasFlag(int gravity, int checkedFlag) {
        return (gravity & checkedFlag) == checkedFlag;
    }//hasFlag

    private void preSimulate(int emissionRate) {
        // Replays the time already counted in steps; for example, elapsed 5000 at rate 2 gives len
        // 2 and step 2500, so it runs update(2501) and then update(5001).
        if (emissionRate != 0 && elapsed / 1000 / emissionRate != 0) {
            long step = elapsed / (elapsed / 1000 / emissionRate);
            long len = elapsed / 1000 / emissionRate;
            for(int i = 1; i <= len; i++) {
                update(i * step + 1);
            }//for
        }//if
    }//preSimulate

    private void update(long elapsedMillis) {
        // The drawing view reads activeParticles under this same lock on the UI thread, so it
        // never sees the list or a particle mid-update from the Timer thread.
        synchronized (activeParticles) {
            // Emit while still inside the emitting window (or emitting without end) and the rate allows it
            while(((stopTime > 0 && elapsedMillis < stopTime) || stopTime == -1) &&
                  !idleParticles.isEmpty() && emittedCount < emitRate * elapsedMillis) {
                emitOne(elapsedMillis);
            }//while

            // Any Throwable thrown while updating particles is caught here, so it neither ends the
            // Timer thread nor escapes into the animator callback.
            try {
                for(int i = 0; i < activeParticles.size(); i++) {
                    // A false return from update means the particle has expired: it goes back to
                    // the idle pool, and i is stepped back so the next particle is not skipped.
                    if (!activeParticles.get(i).update(elapsedMillis)) {
                        final Particle removed = activeParticles.remove(i);
                        i--;
                        idleParticles.add(removed);
                    }//if
                }//for
            } catch(Throwable ignore) {}
        }
        particleField.postInvalidate();
    }//update

    private void emitOne(long elapsedMillis) {
        // Takes the first idle particle, resets it, applies every initializer, then places it at a
        // random spot between the start and end points and starts it with the modifiers.
        Particle p = idleParticles.remove(0);
        p.reset();
        for(int i = 0; i < initializers.size(); i++) {
            initializers.get(i).initialize(p, random);
        }//for
        p.setup(duration, randomBetween(startX, endX), randomBetween(startY, endY));
        p.start(elapsedMillis, modifiers);
        activeParticles.add(p);
        emittedCount++;
    }//emitOne

    /**
     * Removes the drawing view and returns every active particle to the idle pool, so the same
     * pool can be emitted again.
     */
    private void onFinished() {
        parent.removeView(particleField);
        particleField = null;
        parent.postInvalidate();
        idleParticles.addAll(activeParticles);
        activeParticles.clear();
    }//onFinished

    /**
     * Cleans up through onFinished whether the emission animator ends or is cancelled.
     */
    class AnimationEndListener implements Animator.AnimatorListener {
        final ParticleSystem system;

        AnimationEndListener(ParticleSystem system) {
            this.system =system;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            system.onFinished();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            system.onFinished();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final ParticleSystem system;

        UpdateListener(ParticleSystem system) {
            this.system = system;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value is an Integer count of milliseconds from 0 to duration.
            system.update(((Integer) animation.getAnimatedValue()).intValue());
        }
    }
}
