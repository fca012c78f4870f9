/*
 * Loads the rule file from the application's assets through RuleManager and checks each of the
 * three maps it exposes: cache rules by package, residual folder rules by folder pattern, and
 * custom paths by path. The expected keys and rows mirror the test asset row for row, so a change
 * to that file must be matched here.
 */
package com.ralrobex.moblie.clean.common.util;

import static org.junit.Assert.assertEquals;

import com.ralrobex.moblie.clean.bean.PackageEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** assets/cleardb as RuleManager parses it into the maps the junk scan reads. */
@RunWith(RobolectricTestRunner.class)
public class RuleManagerTest {

    @Test
    public void ruleFileFillsEachSectionWithItsRows() {
        RuleManager rules = new RuleManager();
        rules.load(RuntimeEnvironment.getApplication());

        // cache: type 1 rows by package, "@1/@2/@3" expanded, "<<<" paths marked, an empty label
        // is "Cache"; the type 2 row (Downloads) is not a cache rule.
        Map<String, List<AppRule>> cache = rules.getAppRules();
        assertEquals(new HashSet<>(Arrays.asList("com.android.chrome", "com.facebook.katana")), cache.keySet());
        assertEquals(Arrays.asList(
                "/Android/data/com.android.chrome/cache/image_cache Image cache 0",
                "/Android/data/com.android.chrome/app_chrome/Offline Pages Offline pages 0"),
                describe(cache.get("com.android.chrome")));
        assertEquals(Arrays.asList(
                "/Android/data/com.facebook.katana/cache/<<<video_.* Video cache 1",
                "/Android/data/com.facebook.katana/files/logs Cache 0"),
                describe(cache.get("com.facebook.katana")));

        // app: the residual folders of apps, keyed by folder.
        Map<String, List<ResidualRule>> folders = rules.getResidualRules();
        assertEquals(new HashSet<>(Arrays.asList(".estrongs", "UCDownloads", "kugou/<<<.*cache",
                "MobiSystems/>>>com.mobisystems.*>>>")), folders.keySet());
        ResidualRule uc = folders.get("UCDownloads").get(0);
        // A rule naming several packages keeps them joined by "+" in a single packageName.
        assertEquals("com.UCMobile+com.uc.browser.en UC Browser", uc.packageName + " " + uc.label);

        // custompath: folders under each volume, with their labels.
        Map<String, PackageEntry> paths = rules.getCustomPaths();
        assertEquals(new HashSet<>(Arrays.asList("/baidu/tempdata", "/netease/cloudmusic/Cache")), paths.keySet());
        // The map values carry the row's label alongside its path key.
        assertEquals("Baidu temp data", paths.get("/baidu/tempdata").label);
    }

    private static List<String> describe(List<AppRule> rules) {
        List<String> result = new ArrayList<>();
        for (AppRule rule : rules) {
            // One string per rule, "path title matchMode", so a whole list compares in one
            // assertEquals and a mismatch shows every field.
            result.add(rule.path + " " + rule.title + " " + rule.matchMode);
        }
        return result;
    }
}
