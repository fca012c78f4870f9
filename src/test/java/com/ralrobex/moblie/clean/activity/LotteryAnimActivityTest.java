/*
 * Checks LotteryAnimActivity's animations with frames driven by the test clock: the bulb turns on
 * its own after start, a pointer click spins the dial, which is partway after one second and ends
 * between 2000 and 2500 degrees later, and the back icon finishes the activity.
 */
package com.ralrobex.moblie.clean.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralrobex.moblie.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LotteryAnimActivityTest {

    @Test
    public void bulbTurnsAndPointerSpinsTheDial() {
        // Frames come with the clock, so the turning bulb can be seen mid-way.
        ShadowChoreographer.setPaused(true);
        LotteryAnimActivity lottery = Robolectric.buildActivity(LotteryAnimActivity.class).setup().get();
        View bulb = lottery.findViewById(R.id.lottery_bulb);
        View dial = lottery.findViewById(R.id.lottery_dial);
        // Two simulated seconds, 120 frames, are enough for the bulb's rotation to move off zero.
        idle(2);
        assertTrue(bulb.getRotation() > 0);

        lottery.findViewById(R.id.lottery_pointer).performClick();
        idle(1);
        // After one second the dial has moved but is below 2000 degrees; six more seconds then
        // bound where it ends up.
        assertTrue(dial.getRotation() > 0 && dial.getRotation() < 2000);
        idle(6);
        assertTrue(dial.getRotation() >= 2000 && dial.getRotation() < 2500);

        lottery.findViewById(R.id.icon_back).performClick();
        assertTrue(lottery.isFinishing());
    }

    /** Steps the clock a frame at a time, as the screen would see it. */
    private static void idle(int seconds) {
        // 60 steps of 16 ms make each second here 960 ms of clock.
        for (int i = 0; i < seconds * 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
