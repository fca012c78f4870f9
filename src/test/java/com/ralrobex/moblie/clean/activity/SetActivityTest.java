/*
 * Drives the settings screen through Robolectric, tapping each row in turn and checking the intent
 * it starts. The store row also sets the "is_comm" preference. The about row opens a page that
 * shows the version and closes on its title bar. The settings title finally closes the settings
 * screen itself. Every tap goes through one helper that clicks, runs the main looper for 100 ms
 * and takes the next started activity.
 */
package com.ralrobex.moblie.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.applock.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Test
    public void rowsDoTheirPart() {
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();

        Intent store = tap(settings, R.id.rl_mark);
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
        assertTrue(AppPrefs.getInstance().getBoolean("is_comm"));

        Intent privacy = tap(settings, R.id.rl_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://homepage.example/beranda", privacy.getDataString());

        Intent about = tap(settings, R.id.rl_about);
        assertEquals(AboutAppActivity.class.getName(), about.getComponent().getClassName());
        AboutAppActivity aboutPage = Robolectric.buildActivity(AboutAppActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) aboutPage.findViewById(R.id.tv_version)).getText().toString());
        tap(aboutPage, R.id.ll_title);
        assertTrue(aboutPage.isFinishing());

        // The about page's finish must not close the settings screen that opened it; only its own
        // title tap does.
        assertFalse(settings.isFinishing());
        tap(settings, R.id.ll_title);
        assertTrue(settings.isFinishing());
    }

    /**
     * Returns the next activity started since the last call, or null when the click started none,
     * as with the two title taps whose result is ignored.
     */
    private static Intent tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets ButterKnife's click debouncer re-arm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(activity).getNextStartedActivity();
    }
}
