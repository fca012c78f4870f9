/*
 * Drives one WhitelistManager through the EventBus events the boost list posts, then drops it with
 * reset. It then checks that a fresh instance from getInstance reports the same ignored and kept
 * packages. The events are handled off the test thread, hence a waitFor before each next step.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import static com.ralrobex.moblie.clean.memory.BoostTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralrobex.moblie.clean.common.event.PackageSelectedEvent;
import com.ralrobex.moblie.clean.common.event.PackageDeselectedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The boost list's tick and untick choices outlive the manager that recorded them. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistManagerTest {

    @Test
    public void keptAndIgnoredPackagesStaySoForANewInstance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WhitelistManager first = WhitelistManager.getInstance(app);
        first.register();
        // As the list posts them: unticked is ignored, ticked again is kept.
        EventBus.getDefault().post(new PackageDeselectedEvent("com.example.ignored"));
        EventBus.getDefault().post(new PackageDeselectedEvent("com.example.kept"));
        // The select below must be handled after this deselect; waiting until kept shows as
        // ignored fixes that order.
        waitFor(() -> first.getAllIgnored().contains("com.example.kept") ? true : null);
        EventBus.getDefault().post(new PackageSelectedEvent("com.example.kept"));
        waitFor(() -> first.loadKeptPackageSet().contains("com.example.kept") ? true : null);
        // getInstance must return a new object after reset, so the second manager's answers cannot
        // come from the first one's fields.
        first.reset();

        WhitelistManager second = WhitelistManager.getInstance(app);
        assertNotSame(first, second);
        assertTrue(second.getAllIgnored().contains("com.example.ignored"));
        // Reselecting moves kept out of the ignored set and into the kept set, while ignored never
        // enters the kept set.
        assertFalse(second.getAllIgnored().contains("com.example.kept"));
        assertTrue(second.loadKeptPackageSet().contains("com.example.kept"));
        assertFalse(second.loadKeptPackageSet().contains("com.example.ignored"));
    }
}
