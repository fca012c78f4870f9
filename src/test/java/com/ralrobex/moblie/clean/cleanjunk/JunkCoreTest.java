/*
 * Builds a tree of junk and kept files on the emulated external storage, runs one JunkCore scan
 * against the real rule file and a fixed set of installed packages, and compares every path the
 * scan posts with an expected set. The two subscribers collect posts that arrive from the scan's
 * threads into synchronized sets. The test polls until four distinct indices have arrived, then
 * compares. Each posted path is keyed with its item's dataType, so a path reported under the wrong
 * type fails the test too.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.ralrobex.moblie.clean.cleanjunk.model.JunkItem;
import com.ralrobex.moblie.clean.common.event.IndexHolder;
import com.ralrobex.moblie.clean.common.event.JunkItemHolder;
import com.ralrobex.moblie.clean.common.util.RuleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** What a JunkCore scan with the rules of assets/cleardb posts, and what it leaves out. */
@RunWith(RobolectricTestRunner.class)
public class JunkCoreTest {

    private final File ext = Environment.getExternalStorageDirectory();
    /**
     * Sorted, so a failing assertEquals prints the expected and posted sets in the same order.
     * Synchronized because the scan posts from threads other than the test's.
     */
    private final Set<String> posted = Collections.synchronizedSet(new TreeSet<String>());
    private final Set<Integer> done = Collections.synchronizedSet(new HashSet<Integer>());

    @Subscribe
    public void onItem(JunkItemHolder event) {
        JunkItem item = event.getItem();
        // An item can carry groups of paths, a single absolutePath, or both. Each path becomes its
        // own "dataType path" entry, and a path posted twice counts once.
        for (Set<?> paths : Arrays.asList(item.ignoredPaths, item.extraPaths)) {
            if (paths != null) for (Object path : paths) posted.add(item.dataType + " " + path);
        }
        if (item.absolutePath != null) posted.add(item.dataType + " " + item.absolutePath);
    }

    @Subscribe
    public void onDone(IndexHolder event) {
        done.add(event.getIndex());
    }

    @Test
    public void scanPostsResidualsOfUninstalledAppsAndSkipsWhitelistedPaths() throws Exception {
        String[] junk = {
                "Android/data/com.facebook.katana/cache/video_1/a", // "<<<" cache rule, app installed
                "kugou/imgcache/a", // "<<<" residual rule
                "MobiSystems/com.mobisystems.office/a", // ">>>" residual rule: children are packages
                "Download/old.apk",
                "app/logs/old/app.log", // four folders down the volume
        };
        String[] kept = {
                "Android/data/com.facebook.katana/cache/other/a", // matches no rule
                "Android/data/com.android.chrome/cache/image_cache/a", // whitelisted cache rule folder
                "UCDownloads/a", // residual of an installed app (one of its "+" names)
                "kugou/music/a", // matches no "<<<" child
                "Saved/keep.apk", // in a whitelisted folder
                ".estrongs/a", // residual folder of an app that is not installed, whitelisted
        };
        for (String path : junk) file(path);
        // A second volume: a "<<<" cache rule is matched there too once the first volume posted.
        File card = new File(ext.getParentFile(), "second-volume");
        file("../second-volume/Android/data/com.facebook.katana/cache/video_2/a");
        for (String path : kept) file(path);
        new File(ext, "Empty").mkdirs();
        new File(ext, "Keep").mkdirs();

        // The scan's context is a service (SecurityService in the app).
        Context context = new Service() {
            {
                // Runs in the instance initializer so the service has a base context before
                // rules.load and JunkCore use it.
                attachBaseContext(RuntimeEnvironment.getApplication());
            }

            @Override
            public IBinder onBind(Intent intent) {
                return null;
            }
        };
        RuleManager rules = new RuleManager();
        rules.load(context);
        Map<String, String> installed = new HashMap<>();
        installed.put("com.android.chrome", "chrome");
        installed.put("com.facebook.katana", "facebook");
        installed.put("com.uc.browser.en", "uc browser");
        Set<String> whitelist = new HashSet<>(Arrays.asList(path("Saved"), path("Keep"), path(".estrongs"),
                path("Android/data/com.android.chrome/cache/image_cache")));

        EventBus.getDefault().register(this);
        try {
            new JunkCore(context, Arrays.asList(ext.getPath(), card.getPath()), rules.getCustomPaths(), new HashSet(),
                    whitelist, installed, rules.getAppRules(), rules.getResidualRules()).startScan();
            // Twenty seconds, checked every 20 ms. The assertion fails the test once the deadline
            // passes with fewer than four indices.
            long end = System.nanoTime() + 20_000_000_000L;
            while (done.size() < 4) {
                assertTrue("scan timed out", System.nanoTime() < end);
                Thread.sleep(20);
            }
        } finally {
            // Unregistering in finally keeps this object off the default bus even when the wait
            // times out, so later tests do not feed it.
            EventBus.getDefault().unregister(this);
        }

        // Rule matches are posted as the matched folder rather than the file inside it. The loose
        // apk and the deeply nested log are posted as files. The empty folder is posted but the
        // whitelisted empty Keep is not, and nothing from kept appears.
        assertEquals(new TreeSet<>(Arrays.asList(
                "2 " + path("Android/data/com.facebook.katana/cache/video_1"),
                "2 " + new File(card, "Android/data/com.facebook.katana/cache/video_2").getPath(),
                "5 " + path("kugou/imgcache"),
                "5 " + path("MobiSystems/com.mobisystems.office"),
                "1 " + path("Download/old.apk"),
                "10 " + path("app/logs/old/app.log"),
                "10 " + path("Empty"))), posted);
    }

    private String path(String relative) {
        return new File(ext, relative).getPath();
    }

    private void file(String relative) throws Exception {
        File f = new File(ext, relative);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Gives each file a nonzero length; the content itself is never read by the test.
            out.write(new byte[100]);
        }
    }
}
