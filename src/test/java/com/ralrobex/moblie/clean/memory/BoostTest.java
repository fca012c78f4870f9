/*
 * Holds the main boost test and the shared helpers that other test classes import. installApps
 * fakes installed packages with storage sizes, openBoost opens the boost screen and brings up the
 * SecurityService it starts, rows reads the list's entries, and waitFor polls the main looper. The
 * service controller is static so one service serves every openBoost call in a test until
 * stopService drops it. Each test using openBoost must call stopService afterwards, or the next
 * test would reuse a service from a finished application.
 */
package com.ralrobex.moblie.clean.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.activity.MainPageActivity;
import com.ralrobex.moblie.clean.bean.FileEntry;
import com.ralrobex.moblie.clean.common.CleanQuickActivity;
import com.ralrobex.moblie.clean.common.SecurityService;
import com.ralrobex.moblie.clean.common.event.StateHolder;
import com.ralrobex.moblie.clean.common.util.FileSizeFormatter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The memory boost from the main page: the installed apps are listed with their sizes, Boost stops
 * the ticked ones and the result screen shows the size freed. TaskCleaner leaves out about three
 * apps in ten at random, so the checks hold for whichever apps are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostTest {

    /**
     * Static so the static helpers and the classes importing them share it; setUp refreshes it for
     * each test.
     */
    static Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first openBoost in a test and again after stopService; openBoost builds a
     * service only while this is null.
     */
    private static ServiceController<SecurityService> service;

    @Before
    public void setUp() {
        // Each test runs with an application of its own.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        stopService();
    }

    static void stopService() {
        // SecurityService.onDestroy leaves the service itself registered.
        EventBus.getDefault().unregister(service.get());
        service.destroy();
        // Clearing it makes the next openBoost build a fresh service instead of reusing this
        // destroyed one.
        service = null;
    }

    @Test
    public void boostStopsTheTickedAppsAndShowsTheFreedSize() throws Exception {
        List<String> installed = installApps(12);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        main.findViewById(R.id.ll_memory_boost).performClick();
        BoostActivity boost = openBoost(shadowOf(main).getNextStartedActivity());

        ListView list = boost.findViewById(R.id.swipProcessList);
        List<FileEntry> rows = rows(list);
        // More than one row, so one can be unticked while at least one stays ticked to be stopped.
        assertTrue(rows.size() > 1);
        for (FileEntry row : rows) {
            int index = installed.indexOf(row.title);
            // Rows are titled with the package name, and its install index gives the rest:
            // com.example.app3 is "App 3" with 4 << 20 bytes, shown as "4.0MB".
            assertEquals("App " + index, row.getName());
            assertEquals((index + 1) + ".0MB", row.getPath());
            assertTrue(row.selected);
        }
        FileEntry unticked = rows.get(0);
        // Child 0 is the list's header, so child 1 is the row of rows.get(0).
        list.getChildAt(1).findViewById(R.id.check_layout).performClick();
        long freed = 0;
        // The expected freed size sums only the rows still ticked.
        for (FileEntry row : rows.subList(1, rows.size())) freed += row.getSize();
        assertEquals(String.valueOf(rows.size() - 1), text(boost, R.id.boost_selected_count));

        boost.findViewById(R.id.speedupBoost).performClick();
        Intent result = waitFor(() -> shadowOf(boost).getNextStartedActivity());
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            FileEntry entry = (FileEntry) row.getTag(R.string.abc_action_bar_home_description);
            // Ticked rows have slid left, while the unticked row stays in place.
            assertEquals(entry.selected, row.getTranslationX() < 0);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        for (FileEntry row : rows.subList(1, rows.size())) {
            // Each stop is waited for rather than assumed done when the result screen starts.
            waitFor(() -> shadowOf(am).isPackageForceStopped(row.title) ? true : null);
        }
        for (String pkg : installed) {
            // A package is stopped exactly when it was listed and ticked. Apps TaskCleaner left
            // out and the unticked one keep running.
            assertEquals(pkg, byTitle(rows, pkg) != null && !pkg.equals(unticked.title),
                    shadowOf(am).isPackageForceStopped(pkg));
        }
        // This app was given a size too, so it would qualify by size alone, yet it must never be
        // stopped.
        assertFalse(shadowOf(am).isPackageForceStopped(app.getPackageName()));

        assertEquals(BoostFinishActivity.class.getName(), result.getComponent().getClassName());
        BoostFinishActivity finish = Robolectric.buildActivity(BoostFinishActivity.class, result).setup().get();
        assertEquals(FileSizeFormatter.formatBytes(freed), text(finish, R.id.size));

        // A boost within three minutes of the last goes straight to the result screen.
        BoostActivity again = Robolectric.buildActivity(BoostActivity.class, new Intent(app, BoostActivity.class)).setup().get();
        Intent straight = waitFor(() -> shadowOf(again).getNextStartedActivity());
        assertEquals(BoostFinishActivity.class.getName(), straight.getComponent().getClassName());
        assertEquals(CleanQuickActivity.class.getSimpleName(), straight.getStringExtra("from"));
    }

    /** A state-1 result empties the list: it shows no row, and scrolling it finds none. */
    @Test
    public void aStateOneResultEmptiesTheShownList() throws Exception {
        installApps(12);
        BoostActivity boost = openBoost(new Intent(app, BoostActivity.class));
        ListView list = boost.findViewById(R.id.swipProcessList);
        assertTrue(list.getChildCount() > 1);

        EventBus.getDefault().post(new StateHolder(1));
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling makes the list lay out its children again from the adapter, so row views left
        // over from before the change are not counted.
        list.scrollListBy(200);
        // The one child left is the header.
        assertEquals(1, list.getChildCount());
    }

    /** Installs n user apps, "App i" of i+1 MB each, and gives this app a size too. */
    static List<String> installApps(int n) {
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            packages.add("com.example.app" + i);
            // App 0 gets 1 << 20 bytes (1 MiB), up to n MiB for the last app. Uids from 10100 up
            // are distinct and lie in Android's range for user apps.
            install("com.example.app" + i, "App " + i, (i + 1) << 20, 10100 + i);
        }
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The storage stats entries are registered under UUID_DEFAULT, so this app needs that
        // storageUuid too for its 50 MiB entry to be found.
        own.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        storage(app.getPackageName(), 50 << 20);
        return packages;
    }

    private static void install(String pkg, String label, long bytes, int uid) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        info.uid = uid;
        info.storageUuid = StorageManager.UUID_DEFAULT;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        storage(pkg, bytes);
    }

    private static void storage(String pkg, long bytes) {
        StorageStats stats = new StorageStats();
        // Only codeBytes is set; the listed sizes the main test expects equal this value.
        stats.codeBytes = bytes;
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /** Creates the screen, then the service it starts, and waits for the scan to end. */
    static BoostActivity openBoost(Intent intent) throws Exception {
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class, intent).setup().get();
        // Only the first openBoost in a test builds the service; later calls reuse it, since the
        // screen's start request is only recorded.
        if (service == null) {
            Intent started = waitFor(() -> shadowOf(app).getNextStartedService());
            service = Robolectric.buildService(SecurityService.class, started).create().startCommand(0, 1);
        }
        View button = boost.findViewById(R.id.speedupBoost);
        // The test uses the boost button turning clickable as the sign that the scan has ended.
        waitFor(() -> button.isClickable() ? button : null);
        return boost;
    }

    static List<FileEntry> rows(ListView list) {
        List<FileEntry> rows = new ArrayList<>();
        // Reads the adapter rather than the child views, so rows scrolled off screen are included
        // and header items are skipped.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add((FileEntry) list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static FileEntry byTitle(List<FileEntry> rows, String pkg) {
        for (FileEntry row : rows) if (row.title.equals(pkg)) return row;
        return null;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition gives a value, for up to ten seconds. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        // Ten seconds of real time. Each round advances the main looper by 100 ms of its clock,
        // then sleeps 20 ms so background threads can progress.
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.call();
            // Any non-null value ends the wait and is returned, so callers pass "? true : null"
            // for plain conditions or return the object they need.
            if (value != null) return value;
            Thread.sleep(20);
        }
        // An AssertionError makes a timeout fail the test like any other assertion.
        throw new AssertionError("timed out");
    }
}

