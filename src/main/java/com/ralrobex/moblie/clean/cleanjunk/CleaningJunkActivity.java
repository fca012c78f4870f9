/*
 * Plays a timed cleaning animation for a junk size passed in by intent, then hands off to the
 * finish screen. onCreate reads the size and unit and picks how many times the ring animations
 * repeat. It then starts the rings through initViews and counts the shown number down to zero
 * alongside them. The end of a ring's scaleX animation opens JunkCleanFinishActivity. Looping
 * stars animations started with each ring are kept in a list so onDestroy can stop them.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CleaningJunkActivity extends BaseActivity {

    private ImageView outerRing1;//外环
    private ImageView outerRing2;//外环
    private ImageView innerRing1;//内环
    private ImageView innerRing2;//内环

    private int junkSize;//垃圾大小
    private String unit;
    private TextView sizeText;
    /**
     * Extra repeats for every ring animator; with the default 3, each ring runs 4 cycles of 2000
     * ms, 8000 ms in all.
     */
    private int repeatCount = 3;
    /** The looping stars animations, cancelled when the screen is destroyed. */
    private final List<Animator> starsAnimators = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaning_junk);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.ad_banner_layout);

        Intent intent = getIntent();
        // Size defaults to 0 when the extra is absent.
        junkSize = intent.getIntExtra("size", 0);
        unit = intent.getStringExtra("unit");

        sizeText = (TextView) findViewById(R.id.junk_cleaning_size);
        // Shows the size with its unit, e.g. 120 and "MB" give "120MB", until the countdown
        // overwrites it with bare numbers.
        sizeText.setText(junkSize + unit);

        // && binds tighter than ||, so repeats drop to 0 for a size under 50 in MB, or for any
        // size in KB. E.g. 30 MB and 900 KB both give a single 2000 ms ring cycle, while 200 MB
        // keeps 3 repeats.
        if (junkSize < 50 && unit.equalsIgnoreCase("MB") || unit.equalsIgnoreCase("KB")) {
            repeatCount = 0;
        }
        // Rings and countdown must start after repeatCount is settled, since both read it when
        // their animators are built.
        initViews();

        animateCountdown();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ring animators end on their own; only the infinite stars sets need cancelling here.
        for (Animator animator : starsAnimators) {
            animator.cancel();
        }
    }

    /**
     * Scales and fades one ring with three parallel animators of equal length and repeat count, so
     * they finish together. Only the scaleX one carries the listener that leaves the screen.
     */
    private void animateRing(final View view, final float scaleSize) {
        final ObjectAnimator oa = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scaleSize);
        oa.setDuration(2000);
        oa.setRepeatMode(ValueAnimator.RESTART);
        oa.setRepeatCount(repeatCount);
        oa.setInterpolator(new LinearInterpolator());
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                outerRing1.clearAnimation();
                outerRing2.clearAnimation();
                innerRing1.clearAnimation();
                innerRing2.clearAnimation();
                // Each of the three animated rings has its own end listener. The first calls
                // finish(), so the later ones see isFinishing() true and open no second finish
                // screen.
                if (!isFinishing()) {
                    gotoFinishActivity();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });

        oa.start();

        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scaleSize);
        oa2.setDuration(2000);
        oa2.setRepeatMode(ValueAnimator.RESTART);
        oa2.setRepeatCount(repeatCount);
        oa2.setInterpolator(new LinearInterpolator());
        oa2.start();

        ObjectAnimator oa3 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.5f);
        oa3.setDuration(2000);
        oa3.setRepeatMode(ValueAnimator.RESTART);
        oa3.setRepeatCount(repeatCount);
        oa3.setInterpolator(new LinearInterpolator());
        oa3.start();

        // A stars set is started on every animateRing call, all on the same stars view, and each
        // is recorded for cancelling in onDestroy.
        AnimatorSet animatorSet1 = new AnimatorSet();//组合动画
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(findViewById(R.id.stars), "scaleX", 2.5f, 0.2f);
        // -1 is ValueAnimator.INFINITE, so the stars loop until the screen is destroyed.
        animator1.setRepeatCount(-1);
        animator1.setRepeatMode(ObjectAnimator.RESTART);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(findViewById(R.id.stars), "scaleY", 2.5f, 0.2f);
        animator2.setRepeatCount(-1);
        animator2.setRepeatMode(ObjectAnimator.RESTART);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(findViewById(R.id.stars), "alpha", 0f, 1f);
        animator3.setRepeatCount(-1);
        animator3.setRepeatMode(ObjectAnimator.RESTART);
        animatorSet1.setInterpolator(new LinearInterpolator());
        animatorSet1.setDuration(1200);
        animatorSet1.playTogether(animator1, animator2, animator3);
        animatorSet1.start();
        starsAnimators.add(animatorSet1);
        findViewById(R.id.stars).setVisibility(View.VISIBLE);

    }

    private void initViews() {

        outerRing1 = (ImageView) findViewById(R.id.junk_cleaning_outer1);
        outerRing2 = (ImageView) findViewById(R.id.junk_cleaning_outer2);
        innerRing1 = (ImageView) findViewById(R.id.junk_cleaning_inner1);
        innerRing2 = (ImageView) findViewById(R.id.junk_cleaning_inner2);

        animateRing(outerRing1, 1.3f);
        animateRing(outerRing2, 1.3f);
        animateRing(innerRing1, 1.5f);
    }

    /**
     * Duration is repeatCount × 2000 ms: 6000 ms for 3 repeats, shorter than the rings' 8000 ms,
     * so the number rests at 0 before the screen leaves. With 0 repeats the duration is 0 and 0
     * shows at once.
     */
    private void animateCountdown() {
        ValueAnimator countdownAnimator = ValueAnimator.ofInt(junkSize, 0);
        countdownAnimator.setDuration(repeatCount * 2000);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                // Only the number is shown during the countdown; the unit is dropped.
                sizeText.setText(value + "");
            }
        });
        countdownAnimator.start();
    }

    private void gotoFinishActivity() {
        Intent intent = new Intent(this, JunkCleanFinishActivity.class);
        // Sends the size as first received, with its unit, e.g. "120MB", not the counted-down
        // value.
        intent.putExtra("size", junkSize + unit);
        intent.putExtra("from", JunkCleanActivity.class.getSimpleName());
        intent.putExtra("isJustCleaned", false);
        startActivity(intent);
        // Removing this screen keeps back navigation from replaying the animation.
        finish();
    }
}
