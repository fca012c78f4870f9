/*
 * Exercises the junk cleaner through Robolectric on a 360x640 dp screen. Files written to fake
 * external storage and apps with fake storage stats feed a real scan run by SecurityService, and
 * the list screen groups and sizes the results. Helpers wait on the scanning view in real time and
 * read rows either by building every adapter view or by looking only at drawn children. They also
 * read the header total. The BlockingSleep shadow makes SystemClock.sleep really block. Two
 * smaller tests check the cache grouping and the delete helpers directly.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.cleanjunk.model.BaseJunk;
import com.ralrobex.moblie.clean.cleanjunk.model.CacheStats;
import com.ralrobex.moblie.clean.cleanjunk.model.ClearModel;
import com.ralrobex.moblie.clean.cleanjunk.model.ExpandableContent;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkCategory;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkItem;
import com.ralrobex.moblie.clean.common.SecurityService;
import com.ralrobex.moblie.clean.common.util.AppPaths;
import com.ralrobex.moblie.clean.common.util.AppUtils;
import com.ralrobex.moblie.clean.common.util.RecycleBinHelper;
import com.ralrobex.moblie.clean.common.util.ShellExecutor;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The junk clean job: the screen starts SecurityService, the scan lists each kind of junk in its
 * group with its size, clean deletes the ticked rows only (drawn on a phone-sized screen or not),
 * then the animation and the result screen follow; a second scan in the same process lists
 * everything again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = JunkCleanTest.BlockingSleep.class)
public class JunkCleanTest {

    /**
     * On a device SystemClock.sleep blocks the thread; Robolectric's only moves its clock, so the
     * screen's 200 ms handshake loop would run its 15 s timeout out at once.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class BlockingSleep extends ShadowPausedSystemClock {
        /**
         * Unlike the inherited version, this sleep does not move Robolectric's clock; only wall
         * time passes, and uptime still advances only with the looper.
         */
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Thread.sleep clears the interrupt flag when it throws, so the flag is set again
                // for the caller to see.
                Thread.currentThread().interrupt();
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's fake external storage root; every file the tests write lives under it.
     */
    private final File ext = Environment.getExternalStorageDirectory();

    @Test
    public void scanListsTheJunkAndCleanDeletesTheTickedRows() throws Exception {
        // The scan runs with both external storage permissions granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The cache row, and the deletion checked later, concern the image_cache folder, not the
        // single file in it.
        File cache = file("Android/data/com.android.chrome/cache/image_cache/a.jpg", 2048).getParentFile();
        File apk = file("Download/old.apk", 5120);
        File empty = new File(ext, "Empty");
        empty.mkdirs();
        File log = file("logs/app.log", 700);
        // The .estrongs folder is the residual entry, listed under ES File Explorer.
        File residual = file(".estrongs/recent.db", 3072).getParentFile();
        // The photo is not junk: it must stay out of the list and survive the clean.
        File photo = file("DCIM/photo.jpg", 100);
        // Chrome gets 0 bytes, so it owns the cache folder but stays out of the memory group.
        install("com.android.chrome", "Chrome", 0);
        for (int i = 0; i < 12; i++) {
            // 2 << 20 is 2,097,152 bytes, shown as 2.0MB in each memory row.
            install("com.example.app" + i, "App " + i, 2 << 20);
        }

        ActivityController<JunkCleanActivity> firstScreen = Robolectric.buildActivity(JunkCleanActivity.class).setup();
        JunkCleanActivity first = firstScreen.get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SecurityService.class.getName(), started.getComponent().getClassName());
        ServiceController<SecurityService> service =
                Robolectric.buildService(SecurityService.class, started).create().startCommand(0, 1);
        awaitScan(first);
        List<String> rows = rows(first);
        // Sizes use KB of 1024 bytes: 2048 is 2.0KB, 5120 is 5.0KB and 3072 is 3.0KB. The 700-byte
        // log is 0.68KB, which is also the Ad Caches header total, because the empty folder adds
        // 0.
        List<String> files = Arrays.asList(
                "0 Cache Junk 2.0KB: Chrome cache 2.0KB",
                "1 Obsolete APKs 5.0KB: old.apk 5.0KB",
                "2 Residual Files 3.0KB: ES File Explorer 3.0KB",
                "3 Ad Caches 0.68KB: Empty folders 0.00KB",
                "3 Ad Caches 0.68KB: Log files 0.68KB");
        assertEquals(files, rows.subList(0, 5));
        // Rows from index 5 belong to header 4; only the first is checked, and any of the twelve
        // apps may be it.
        assertTrue("running apps", rows.size() > 5 && rows.get(5).matches("4 Memory Cache .*: App \\d+ 2.0MB"));
        first.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The first screen is torn down fully before the second is built, in the same process and
        // with the same service.
        firstScreen.pause().stop().destroy();

        // A second scan in the same process lists the files and the running apps again.
        // Only what the screen draws is built: the rows below the fold never are.
        JunkCleanActivity second = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        awaitScan(second);
        StickyListHeadersListView list = second.findViewById(R.id.list);
        StickyListHeadersAdapter adapter = list.getAdapter();
        // The adapter's last item is a running app, so the second scan has listed the memory group
        // again.
        JunkItem last = (JunkItem) ((BaseJunk) adapter.getItem(adapter.getCount() - 1)).getData();
        assertTrue("running apps", last.label.matches("App \\d+"));
        // row() sees only views the 640 dp screen has drawn; these two rows are in the adapter but
        // lie below the fold.
        assertNull(row(list, "ES File Explorer"));
        assertNull(row(list, "Log files"));

        // Untick the memory group, then the APK row: only the APK's 5 KB comes off. Then clean.
        adapter.getHeaderView(adapter.getCount() - 1, null, list).findViewById(R.id.check).performClick();
        assertEquals("10KB", headerSize(second));
        row(list, "old.apk").findViewById(R.id.check).performClick();
        assertEquals("5KB", headerSize(second));
        // The clean acts on the ticked items, including the residual and log rows that were never
        // drawn.
        second.findViewById(R.id.junk_clear_bottom_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cache.exists());
        assertFalse(residual.exists());
        assertFalse(empty.exists());
        assertFalse(log.exists());
        assertTrue(apk.exists());
        assertTrue(photo.exists());

        Intent cleaning = shadowOf(second).getNextStartedActivity();
        assertEquals(CleaningJunkActivity.class.getName(), cleaning.getComponent().getClassName());
        CleaningJunkActivity animation = Robolectric.buildActivity(CleaningJunkActivity.class, cleaning).setup().get();
        // Ten seconds of looper time plays the whole animation, and exactly one activity, the
        // result screen, is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent result = shadowOf(animation).getNextStartedActivity();
        assertEquals(JunkCleanFinishActivity.class.getName(), result.getComponent().getClassName());
        assertNull(shadowOf(animation).getNextStartedActivity());
        JunkCleanFinishActivity finish = Robolectric.buildActivity(JunkCleanFinishActivity.class, result).setup().get();
        // The result screen shows the same 5KB that was left ticked.
        assertEquals("5KB", ((TextView) finish.findViewById(R.id.size)).getText().toString());

        // Within five minutes of a clean the screen goes straight to the result.
        JunkCleanActivity again = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        assertEquals(JunkCleanFinishActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        service.destroy();
        // EventBus.getDefault is process-wide, so the service is also taken off it and cannot
        // receive events in later tests.
        EventBus.getDefault().unregister(service.get());
    }

    /**
     * The cache group merges an app's rule items into one row: a file or folder that the scan
     * reports again under the same app is listed, sized and cleaned once, and every row counts
     * in the group's total.
     */
    @Test
    public void cacheGroupCountsEachPathOnce() {
        JunkCategory group = new JunkCategory();
        group.setData(new CacheStats());
        group.addClearModel(cacheItem("com.android.chrome", "/a", 100, null));
        group.addClearModel(cacheItem("com.android.chrome", "/b", 200, null));
        group.addClearModel(cacheItem("com.android.chrome", "/b", 200, null));
        group.addClearModel(cacheItem("com.facebook.katana", "/v1", 300, "@1/<<<video_.*"));
        group.addClearModel(cacheItem("com.facebook.katana", "/v1", 300, "@1/<<<video_.*"));
        List<String> rows = new ArrayList<>();
        for (BaseJunk row : group.children) {
            List<Object> paths = new ArrayList<>();
            for (Object o : ((ClearModel) row).getItems()) {
                ExpandableContent content = (ExpandableContent) o;
                paths.add(content.isFolder ? content.subPaths : content.path);
            }
            rows.add(((JunkItem) row.getData()).name + " " + ((JunkItem) row.getData()).size + " " + paths);
        }
        // /b comes twice but counts once, giving Chrome 100+200 = 300. The folder item is listed
        // by its subPaths, [/v1], once, with 300. Together that makes 600 bytes.
        assertEquals(Arrays.asList("com.android.chrome 300 [/a, /b]", "com.facebook.katana 300 [[/v1]]"), rows);
        assertEquals(600, ((CacheStats) group.getData()).totalBytes);
    }

    /** A checked cache rule item as the scan reports it; a key makes it a folder. */
    private static ClearModel cacheItem(String pkg, String path, long size, String key) {
        JunkItem item = new JunkItem(2, null, size, pkg, 2, true, "", pkg, path, null);
        if (key != null) {
            item.folder = true;
            item.key = key;
        }
        ClearModel model = new ClearModel();
        model.setData(item);
        return model;
    }

    /** What a clean deletes with: the recycle bin keeps a copy of a big image, the shell runs each command. */
    @Test
    public void recycleBinKeepsTheImageAndTheShellRunsEachCommand() throws Throwable {
        File photo = file("DCIM/big.jpg", 600 * 1024);
        // The 600 KB image is copied to dat_0, in a folder named for the current date under
        // AppPaths.rootDir.
        assertTrue(RecycleBinHelper.saveToRecycle(app, photo.getPath()));
        File saved = new File(AppPaths.rootDir + "Recycle/" + AppUtils.getCurrentDate() + "/dat_0");
        // Equal length shows that the whole image was copied.
        assertEquals(photo.length(), saved.length());

        File one = file("logs/one.log", 10);
        File two = file("logs/two.log", 10);
        // Each path is single-quoted inside the command; running two commands in a row checks that
        // the second still runs after the first.
        ShellExecutor.runShellCommand("rm -r '" + one.getPath() + "'");
        ShellExecutor.runShellCommand("rm -r '" + two.getPath() + "'");
        assertFalse(one.exists());
        assertFalse(two.exists());
    }

    /**
     * Polls in real time for up to 20 s, running the main looper every 10 ms, until the scanning
     * overlay is no longer visible.
     */
    private static void awaitScan(JunkCleanActivity screen) throws Exception {
        View scanning = screen.findViewById(R.id.rl_junk_scaning);
        long end = System.nanoTime() + 20_000_000_000L;
        while (scanning.getVisibility() == View.VISIBLE) {
            assertTrue("scan timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Builds every row, each as "group header: label size", "Empty" rows left out. */
    private static List<String> rows(JunkCleanActivity screen) {
        StickyListHeadersListView list = screen.findViewById(R.id.list);
        StickyListHeadersAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row and header view is built fresh from the adapter with no convert view, so
            // rows below the fold are included too.
            View row = adapter.getView(i, null, list);
            View header = adapter.getHeaderView(i, null, list);
            String label = ((TextView) row.findViewById(R.id.name)).getText().toString();
            if (!label.equals("Empty")) {
                // getHeaderId puts the group number at the front of each row, from 0 for cache
                // junk to 4 for memory.
                rows.add(adapter.getHeaderId(i) + " " + ((TextView) header.findViewById(R.id.name)).getText()
                        + " " + ((TextView) header.findViewById(R.id.size)).getText() + ": " + label
                        + " " + ((TextView) row.findViewById(R.id.size)).getText());
            }
        }
        return rows;
    }

    /** The row with this label among those that the screen has drawn, or null. */
    private static View row(StickyListHeadersListView list, String label) {
        for (int i = 0; i < list.getListChildCount(); i++) {
            View row = list.getListChildAt(i);
            // contentEquals compares with the CharSequence the TextView holds, which need not be a
            // String.
            if (label.contentEquals(((TextView) row.findViewById(R.id.name)).getText())) return row;
        }
        return null;
    }

    private static String headerSize(JunkCleanActivity screen) {
        // Joins the number view and the unit view, so "5" and "KB" read as "5KB".
        return ((TextView) screen.findViewById(R.id.junk_size_text)).getText().toString()
                + ((TextView) screen.findViewById(R.id.unit)).getText();
    }

    private File file(String path, int size) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file holds size zero bytes, so its length is exactly size.
            out.write(new byte[size]);
        }
        return f;
    }

    /** An installed user app; with bytes above 0 it also has storage, so the memory scan lists it. */
    private void install(String pkg, String label, long bytes) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        // The storage UUID, package and user must match the stats added below for the lookup to
        // find them.
        info.storageUuid = StorageManager.UUID_DEFAULT;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        StorageStats stats = new StorageStats();
        stats.codeBytes = bytes;
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }
}
