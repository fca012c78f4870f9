/*
 * Drives AppManagerActivity against a fake package manager holding one user app and one system
 * app, each with seeded storage stats. It checks each tab's count, total size and rows, that a row
 * starts its app and the uninstall icon starts a delete request for result, and that an OK result
 * reloads the list. The helpers wait out the worker-thread load and advance the main looper after
 * each tap.
 */
package com.ralrobex.moblie.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.common.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {
    /**
     * Set in the test and read by the helpers, so they only work after setup.
     */
    private AppManagerActivity manager;

    @Test
    public void tabsListTheirAppsAndUninstallReloads() throws Exception {
        // Sizes are in bytes: 3 MB code, 2 MB data and 1 MB cache, so the user tab should total 6
        // MB.
        install("com.example.notes", "Notes", 0, 3 << 20, 2 << 20, 1 << 20);
        // FLAG_SYSTEM puts this app under the system tab; its 10 MB is code only.
        install("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, 10 << 20, 0, 0);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.notes";
        launcher.activityInfo.name = "com.example.notes.Main";
        // Registers a launcher activity for the notes package so a launch intent can be resolved
        // when its row is tapped.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.example.notes"), launcher);

        manager = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        waitForList();
        assertSummary(1, 6 << 20);
        View row = list().getChildAt(0);
        assertEquals("Notes", text(row, R.id.app_name));
        assertEquals(FileSizeFormatter.formatBytes(6 << 20), text(row, R.id.app_size));
        assertEquals("2024-03-15", text(row, R.id.app_install_time));

        tap(manager.findViewById(R.id.system_app_btn));
        assertTrue(manager.findViewById(R.id.system_app_btn).isSelected());
        assertSummary(1, 10 << 20);
        assertEquals("Phone", text(list().getChildAt(0), R.id.app_name));
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.app_uninstall).getVisibility());

        // A user app's row opens it; its uninstall icon asks the system to remove it.
        tap(manager.findViewById(R.id.user_app_btn));
        tap(list().getChildAt(0));
        assertEquals("com.example.notes", shadowOf(manager).getNextStartedActivity().getComponent().getPackageName());
        tap(list().getChildAt(0).findViewById(R.id.app_uninstall));
        ShadowActivity.IntentForResult delete = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, delete.intent.getAction());
        assertEquals("package:com.example.notes", delete.intent.getDataString());
        assertEquals(AppManagerActivity.CODE_UNINSTALL, delete.requestCode);

        // The package is removed before the result arrives, so the reload that the OK result
        // triggers finds only the system app.
        packages.deletePackage("com.example.notes");
        shadowOf(manager).receiveResult(delete.intent, Activity.RESULT_OK, null);
        // The overlay is up at once, before any waiting, which shows the reload started on the
        // result.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.rl_progress).getVisibility());
        // A tab tapped during the reload: the reload ends on the user tab, which it lists.
        manager.findViewById(R.id.system_app_btn).performClick();
        waitForList();
        assertTrue(manager.findViewById(R.id.user_app_btn).isSelected());
        assertSummary(0, 0);
        assertEquals(0, list().getChildCount());
        tap(manager.findViewById(R.id.system_app_btn));
        assertSummary(1, 10 << 20);

        tap(manager.findViewById(R.id.user_back));
        assertTrue(manager.isFinishing());
    }

    private void install(String name, String label, int flags, long code, long data, long cache) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // Noon in the default zone, so converting back to a local date gives the same day whatever
        // the zone.
        info.firstInstallTime = LocalDate.of(2024, 3, 15).atTime(12, 0)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(context.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.codeBytes = code;
        stats.dataBytes = data;
        stats.cacheBytes = cache;
        // Stats are keyed by volume, package and the current user, matching the UUID_DEFAULT given
        // to the package.
        shadowOf((StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, name, Process.myUserHandle(), stats);
    }

    /** The apps load on a worker thread behind the progress overlay. */
    private void waitForList() throws InterruptedException {
        View progress = manager.findViewById(R.id.rl_progress);
        // Polls for up to 10 seconds: each pass sleeps 10 ms to let the worker run, then idles the
        // main looper so results it posted are applied.
        long end = System.currentTimeMillis() + 10000;
        while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        // A further 100 ms lets anything posted after the overlay closes run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void assertSummary(int count, long size) {
        assertEquals(String.valueOf(count), text(manager.getWindow().getDecorView(), R.id.app_count));
        assertEquals(FileSizeFormatter.formatBytes(size), text(manager.getWindow().getDecorView(), R.id.app_occupied));
    }

    private ListView list() {
        return manager.findViewById(R.id.user_listview);
    }

    private static void tap(View view) {
        view.performClick();
        // Idling 100 ms after each click runs what the click posted and re-arms the click
        // debouncer, so the next tap is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
