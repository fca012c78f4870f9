/*
 * Shows a short star-particle animation and then hands over to the navigation browser screen. One
 * emitter starts near the bottom-right corner, and a CountDownTimer ticking every 40 ms for 1.3 s
 * moves it up the screen on a swaying path. When the timer ends, a second system bursts from the
 * clean container, and 700 ms later the browser screen opens and this one finishes. onDestroy
 * stops whatever is still running.
 */
package com.ralrobex.moblie.clean.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.common.BaseActivity;
import com.ralrobex.moblie.clean.particle.system.ParticleSystem;
import com.ralrobex.moblie.clean.particle.updater.AlphaKeyframeUpdater;

public class ClearIngActivity extends BaseActivity {

    private ParticleSystem animator, burstAnimator;

    private FrameLayout cleanContainer;

    private CountDownTimer riseTimer;

    /**
     * Created with the activity on the main thread, so the delayed task runs there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_animation);
        cleanContainer = (FrameLayout) findViewById(R.id.clean_container);

        animator = new ParticleSystem(this, 150, R.drawable.star, 700);
        animator.addScaleRange(0.3f, 0.5f);
        animator.addRandomVelocity(0.01f, 0.7f);
        animator.addModifier(new AlphaKeyframeUpdater(50, 200, 50, 0, 300, 200, 700, new DecelerateInterpolator()));
        animator.addAngleRange(0.07f, 0.08f, 0, 180);
        animator.addRotationSpeed(90, 180);

        final int width = getResources().getDisplayMetrics().widthPixels;
        final int height = getResources().getDisplayMetrics().heightPixels;
        animator.startAt(width - 100, height - 100, 150);

        riseTimer = new CountDownTimer(1300, 40) {
        	// Starts at the full screen height and drops by height/20 each tick. With a height of
        	// 1920 the step is 96, so after 20 ticks (about 800 ms) it reaches 0 and the remaining
        	// ticks only stop the emitter.
        	int remainingHeight = height;

            @Override
            public void onTick(long millisUntilFinished) {
                // x is width·(1 + 0.8·cos(3π·h/H))/2, so it stays between 10% and 90% of the
                // width: at h = H the cosine is −1 and x is 0.1·width, and at h = H/2 the cosine
                // is 0 and x is half the width.
                if (this.remainingHeight > 0) {
                    // Sway the emitter horizontally while moving it up the screen
                    animator.setOriginPoint((int) (width * (1.0 + 0.8 * Math.cos(3 * this.remainingHeight * Math.PI / height)) / 2.0), this.remainingHeight);
                    this.remainingHeight -= (height / 20);
                } else {
                    animator.stop();
                }
            }

            @Override
            public void onFinish() {
                animator.stop();
                // Built with the same scale, speed, rotation and fade as the rising emitter, but
                // without an angle range.
                burstAnimator = new ParticleSystem(ClearIngActivity.this, 150, R.drawable.star, 700);
                burstAnimator.addScaleRange(0.3f, 0.5f);
                burstAnimator.addRandomVelocity(0.01f, 0.7f);
                burstAnimator.addRotationSpeed(90, 180);
                burstAnimator.addModifier(new AlphaKeyframeUpdater(50, 200, 50, 0, 300, 200, 700, new DecelerateInterpolator()));
                burstAnimator.emitFromView(cleanContainer, 150);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openBrowser();
                    }
                }, 700);
            }
        }.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the emitter's Timer. When the screen is left before the end, the climb and the
        // pending return to the browser end too, so neither runs on it once it is gone.
        animator.cancel();
        riseTimer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts the browser without a state extra, so it opens with the search bar hidden; finish
     * keeps this screen out of the back stack.
     */
    private void openBrowser() {
        startActivity(new Intent(ClearIngActivity.this, NavigationBrowserActivity.class));
        finish();
    }
}
