/*
 * Runs a lottery wheel: a bulb image turns 9 degrees on every 300 ms repeat of an endless animator
 * that starts 200 ms after creation, and tapping the pointer spins the dial and stops the bulb.
 * The dial animator is built once in bindViews, so its random duration and end angle hold for the
 * whole life of the activity. onDestroy cancels whichever animators are still running.
 */
package com.ralrobex.moblie.clean.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.common.BaseActivity;

import java.util.Random;

public class LotteryAnimActivity extends BaseActivity implements View.OnClickListener {
    private ObjectAnimator dialAnimator;
    private ValueAnimator bulbAnimator;
    private ImageView bulbView;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lottery_pointer:
                // A tap before the animator exists or while the dial is still spinning is ignored;
                // after a spin ends isStarted is false, so the next tap spins again from angle 0
                // to the same end angle.
                if (dialAnimator == null || dialAnimator.isStarted()) {
                    return;
                }
                dialAnimator.start();
                // The bulb is cancelled once the dial starts, and nothing here restarts it.
                if (bulbAnimator != null && bulbAnimator.isStarted()) {
                    bulbAnimator.cancel();
                }
                break;
            case R.id.icon_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_lottery);
        bindViews();
        bulbAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        bulbAnimator.setDuration(300);
        // The bulb ticks until cancelled.
        bulbAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The animated value itself is unused; only the repeat callback moves the bulb, so it
        // turns in steps rather than smoothly.
        bulbAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animator) {
                bulbView.setRotation(bulbView.getRotation() + 9.0f);
            }
        });
        bulbAnimator.setStartDelay(200);
        bulbAnimator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialAnimator != null && dialAnimator.isStarted()) {
            dialAnimator.cancel();
        }
        if (bulbAnimator != null && bulbAnimator.isStarted()) {
            bulbAnimator.cancel();
        }
    }

    private void bindViews() {
        findViewById(R.id.icon_back).setOnClickListener(this);
        ((ImageView) findViewById(R.id.lottery_pointer)).setOnClickListener(this);
        ImageView imageView = (ImageView) findViewById(R.id.lottery_dial);
        bulbView = (ImageView) findViewById(R.id.lottery_bulb);
        dialAnimator = createDialAnimator(imageView);
    }

    private ObjectAnimator createDialAnimator(View view) {
        // nextInt(1000) gives 0 to 999, so a spin lasts 5000 to 5999 ms; the end angle is 2000 to
        // 2499 degrees, e.g. 2300 is six full turns plus 140 degrees, slowing toward the stop.
        int duration = new Random().nextInt(1000) + 5000;
        float endRotation = (float) (new Random().nextInt(500) + 2000);
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(1.0f, endRotation));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, rotationHolder);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }
}
