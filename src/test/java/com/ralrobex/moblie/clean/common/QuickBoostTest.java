/*
 * Follows the quick boost chain: CleanQuickActivity starts MemoryCleanService, then the splash
 * screen opens, then FinishQuickActivity shows its result label in place of a size. Robolectric
 * only records the service start, so the test builds the service by hand. A second test cancels at
 * once and watches long enough to see that nothing is started.
 */
package com.ralrobex.moblie.clean.common;

import static com.ralrobex.moblie.clean.memory.BoostTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The quick boost entry: it stops background apps and ends on the quick result screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickBoostTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void quickBoostEndsOnFinishQuickActivity() throws Exception {
        CleanQuickActivity quick = Robolectric.buildActivity(CleanQuickActivity.class).setup().get();
        // The service is only recorded as started; building it from the same intent and calling
        // startCommand is what runs it.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MemoryCleanService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MemoryCleanService.class, service).create().startCommand(0, 1);

        // Two delays of two seconds each, on threads of their own.
        Intent splash = waitFor(() -> shadowOf(quick).getNextStartedActivity());
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Advances the main looper by two seconds before reading what the splash screen started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent result = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(FinishQuickActivity.class.getName(), result.getComponent().getClassName());

        FinishQuickActivity finish = Robolectric.buildActivity(FinishQuickActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.result_label), ((TextView) finish.findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void cancelStopsTheQuickBoost() throws Exception {
        CleanQuickActivity quick = Robolectric.buildActivity(CleanQuickActivity.class).setup().get();
        quick.findViewById(R.id.quick_cancel_button).performClick();
        // Past both delays, with room to spare.
        long end = System.nanoTime() + 6_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNull(shadowOf(quick).getNextStartedActivity());
    }
}
