/*
 * Checks that the splash screen's delayed jump to the main page is tied to its lifetime: a splash
 * destroyed after one second starts nothing, even two seconds later, while one left alive has
 * started the main page within two seconds.
 */
package com.ralrobex.moblie.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void leavingTheSplashEarlyOpensNothing() {
        // The system records every start in one list.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Together the two runs bound the delay: it is more than 1 s, since nothing had started
        // before the destroy, and at most 2 s. Reading the entry takes it off the app-wide list,
        // so the second check sees only the second splash's start.
        assertNull(app.getNextStartedActivity());

        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainPageActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
