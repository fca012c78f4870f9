/*
 * Scans device storage for deletable junk on four worker threads and reports each finding to
 * listeners through EventBus. startScan starts the threads that the static JunkCleanActivity flags
 * allow. One thread queries per-package sizes through PackageManager. One walks for APK files and
 * then scans custom, configured and known residual folders plus thumbnails. One matches the cache
 * rules of installed packages, and one looks for residue of uninstalled packages, Android/data
 * leftovers, empty folders and log and temp files. Every finding becomes a JunkItem sent through
 * postJunkItem, which drops it when a newer JunkCore exists or the scan was cancelled, and each
 * thread ends by posting an IndexHolder code that cancelScan also posts all at once.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.bean.PackageEntry;
import com.ralrobex.moblie.clean.bean.ScanResult;
import com.ralrobex.moblie.clean.bean.FileEntry;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkItem;
import com.ralrobex.moblie.clean.common.event.StateHolder;
import com.ralrobex.moblie.clean.common.event.IndexHolder;
import com.ralrobex.moblie.clean.common.event.JunkItemHolder;
import com.ralrobex.moblie.clean.common.event.NameHolder;
import com.ralrobex.moblie.clean.common.util.ResidualRule;
import com.ralrobex.moblie.clean.common.util.AppRule;
import com.ralrobex.moblie.clean.common.util.AppScanHelper;
import com.ralrobex.moblie.clean.common.util.FileHelper;
import com.ralrobex.moblie.clean.common.util.AppCacheCleaner;
import com.ralrobex.moblie.clean.common.util.AppUtils;
import com.ralrobex.moblie.clean.common.util.PackageNameLists;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JunkCore is mainly used to scan all the file junks that can be
 * deleted.
 */
final class JunkCore {

    /**
     * TAG
     */
    private static final String TAG = "JunkCore";

    /**
     * Counts constructed instances for the whole class. Every end-of-phase notice and every junk
     * item compares instanceId with this counter, so once a newer JunkCore is built, older
     * instances that are still running stop publishing results even if they are not cancelled.
     */
    private static long instanceCounter = 0;
    /**
     * Set once in the constructor from the incremented counter, and compared with instanceCounter
     * before posting; see instanceCounter for the effect.
     */
    private long instanceId;

    /**
     * Guards the final app-cache post in SizeQueryTask so it happens at most once per startScan;
     * startScan clears it and SizeQueryTask sets it just before posting.
     */
    private boolean callbackDone = false;
    /**
     * True while no package size query is in progress. queryPackageSizes sets it to false before
     * querying, and it goes back to true on the early return for SDK_INT above 29, on any failure
     * to invoke a size query, in cancelScan, and when SizeQueryTask finishes waiting. The
     * SizeQueryTask wait loop stops as soon as it reads true.
     */
    boolean scanFinished = true;
    /**
     * Set by cancelScan and cleared by startScan. Most scan loops check it between steps and
     * return early, and postScanPath and postJunkItem drop events while it is true, so a cancel
     * takes effect on the next check rather than at once.
     */
    private boolean cancelled = false;

    /**
     * 当前线程开始时间
     */
    private long threadStartTime = 0l;
    Context context;

    long pendingSize = 0;
    long packageCacheSize;
    /**
     * Reset to 0 by queryPackageSizes and handed to postAppCacheItem when SizeQueryTask finishes
     * waiting; postAppCacheItem posts nothing unless it is above 0, so a scan with no completed
     * size queries shows no app-cache item.
     */
    long totalCacheSize = 0;

    /**
     * Passed to every StatsObserver that queryPackageSize creates. SizeQueryTask assigns a
     * synchronized list before any query starts, and postAppCacheItem sorts this list in place
     * with SizeComparator and attaches the list itself to the posted item.
     */
    private List<FileEntry> appCacheEntries;
    /**
     * Compared with installedApp.size() in the SizeQueryTask wait loop, which keeps waiting while
     * it is smaller; queryPackageSizes resets it to 0 before the queries are issued.
     */
    int finishQueryPkgSizeSize = 0;
    /**
     * Empty folders found by scanEmptyAndLogFiles and scanFileTree. ResidualTask assigns a new set
     * before each walk, because scanEmptyAndLogFiles calls clear() first and the posted
     * empty-folder item keeps the set it was given.
     */
    private Set<String> emptyfolders;

    // Log files
    private Set<String> logfiles;
    /**
     * Shared target of collectDbFiles, collectFolderFiles and the collectAllPaths calls in
     * scanCaches. Each user assigns a new set before filling it, because postCacheRuleItem and
     * collectScanPaths attach the set itself to the posted item rather than a copy.
     */
    private Set<String> pathsToDelete;
    /**
     * Sum of getPathSize over every existing entry read by collectScanPaths. It counts the whole
     * entry even when only some of the files inside it are selected for deletion.
     */
    private long pathsSize;

    // temp files
    private Set<String> tfiles;
    /**
     * Resource label read once in the constructor and used as both the package-name and the
     * app-name argument of the thumbnails item.
     */
    private String thumbnailsFolder;


    /**
     * Target object of the reflective getPackageSizeInfo call in queryPackageSize.
     */
    private PackageManager packageManager;
    /**
     * Taken from CleanApp.getLastScanPathList at the start of scanApkFiles when the application
     * context is available; otherwise it keeps its previous value.
     */
    private Set scan_paths;
    /**
     * Start time of the current scanEmptyAndLogFiles run. scanFileTree stops descending once 30000
     * ms, that is 30 seconds, have passed since it, and the budget is shared by all roots of the
     * run together, not given to each root.
     */
    private long scanTime;
    /**
     * Keyed by a path relative to a volume, which may contain the ">>>" or "<<<" pattern markers,
     * with a list of ResidualRule values naming the packages and labels that own that path.
     * scanUninstalledResidual reads it in its second pass.
     */
    private Map residualMap;
    /**
     * Supplies installed app labels when none are passed to the constructor, and removePrefixes,
     * whose result is the string the wildcard patterns are matched against.
     */
    private AppScanHelper pathHelper;
    /**
     * Installed packages keyed by package name. Every installed check in this class reads the
     * keys; scanUninstalledResidual also compares a rule label with the values.
     */
    private Map installedApp;
    /**
     * Custom folders relative to a volume, each with a PackageEntry whose checked flag limits
     * collection to database files and whose label and enabled flag shape the posted item. The
     * caller's map is kept, not copied.
     */
    private Map<String, PackageEntry> initCustomFolder;
    /**
     * Paths excluded by the user. isIgnored looks them up as exact strings when it gets a null
     * rule list, and feeds them to the rule patterns when it gets a list.
     */
    private Set<String> ignoreSet;
    private Set observerApkList;
    /**
     * Storage roots. Every relative path from the rule maps and the fixed folder names is prefixed
     * with each volume in turn, so a folder can be reported once per volume. The caller's list is
     * kept, not copied.
     */
    private List<String> volumeList;
    /**
     * Cache rules per package name. A rule with matchMode 0 is a literal path appended to each
     * volume; any other matchMode is a wildcard path, handled by scanWildcardResidual or
     * postWildcardResidual only when it contains "/<<<".
     */
    private Map<String, List<AppRule>> cachesMap;

    /**
     * Apk file scanning thread
     */
    private Thread apkScanThread = new Thread(new ScanTask());

    /**
     * SizeQueryTask
     */
    private Thread sizeQueryThread = new Thread(new SizeQueryTask());

    /**
     * CacheTask
     */
    private Thread cacheScanThread = new Thread(new CacheTask());

    /**
     * resudual cache scan thread
     */
    private Thread residualScanThread = new Thread(new ResidualTask());


    /**
     * Resolved once when the class loads. scanApkFiles starts its walk here, while
     * scanEmptyAndLogFiles asks Environment again on each run.
     */
    private static final String externalStoragePath;


    static {
        externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Constructor of {@code JunkCore}
     *
     * @param context    The context
     */
    public JunkCore(Context context, List volumeList, Map initCustomFolderList, Set observerApkList, Set ignoreSet, Map installedApp, Map cachesMap, Map residualMap) {
        // Makes this the newest instance; from here on any older JunkCore fails the instanceId
        // checks in postJunkItem and the notify methods.
        instanceId = ++instanceCounter;
        this.context = context;
        // initialize the path helper
        pathHelper = new AppScanHelper(this.context);
        thumbnailsFolder = this.context.getResources().getString(R.string.thumbnails_folder);
        // With no installed-app map supplied, or an empty one, the labels come from pathHelper;
        // otherwise the given map is copied so later changes by the caller do not reach this scan.
        if (installedApp == null || installedApp.size() == 0) {
            this.installedApp = pathHelper.getInstalledAppLabels();
        } else {
            this.installedApp = new HashMap(installedApp);
        }
        // The sets and maps from here on are copied into new collections, while volumeList and
        // initCustomFolder keep the caller's objects.
        this.observerApkList = new HashSet(observerApkList);
        this.volumeList = volumeList;
        this.initCustomFolder = initCustomFolderList;
        this.ignoreSet = new HashSet(ignoreSet);
        this.cachesMap = new HashMap(cachesMap);
        this.residualMap = new HashMap(residualMap);
        this.packageManager = this.context.getPackageManager();
        Log.i(TAG, " [JunkCore Object is Created] " + this.toString());
    }

    /**
     * scanUninstalledResidual
     *
     * @throws JSONException if conversion failed
     */
    private static void scanUninstalledResidual(JunkCore core) throws JSONException {
        // Package name to app name for packages recorded in preferences that are no longer in
        // CleanApp's install map.
        Map map = new HashMap<>();
        if (core.cancelled) {
            return;
        }

        SharedPreferences mPreferences = CleanApp.getInstance().getGlobalSettingPreference();
        // The preference holds a JSON array of objects with packageName and appName; the default
        // "initial" and an empty value both mean nothing is recorded. A malformed value throws
        // JSONException, which ResidualTask catches, so the rest of this method, including the
        // residualMap pass, is skipped for that run.
        String jsonData = mPreferences.getString("uninstall_residual_Cache", "initial");
        if (!TextUtils.isEmpty(jsonData) && !jsonData.equals("initial")) {
            // convert JSONArray to Map
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                // An object missing either key makes getString throw JSONException, with the same
                // effect as a malformed array.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String packageName = jsonObject.getString("packageName");
                String appName = jsonObject.getString("appName");

                // Only packages missing from CleanApp's current install map are kept, so a package
                // reinstalled since it was recorded is not treated as residue.
                if (!CleanApp.getInstance().getInstallAppMap().containsKey(packageName)) {
                    map.put(packageName, appName);
                }
            }
        }

        // First pass: the cache rules of recorded uninstalled packages, handled the way
        // scanCachesMap handles installed ones, but posted through postFileItem with the recorded
        // app name.
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            if (core.cancelled) {
                return;
            }

            String packageName = iterator.next();
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }

            String pkg = packageName.trim();
            // The lookup uses the trimmed name, so a key stored with outer spaces has no trimmed
            // entry and is skipped.
            if (map.get(pkg) == null) {
                continue;
            }

            String appName = (String) map.get(pkg);

            if (core.cachesMap.containsKey(pkg)) {
                Iterator<AppRule> figure = core.cachesMap.get(pkg).iterator();
                while (figure.hasNext()) {
                    AppRule appRule = figure.next();

                    // A literal ignore entry equal to volume plus rule path on any volume skips
                    // the rule on every volume.
                    Iterator<String> iterator2 = core.volumeList.iterator();
                    Integer found = null;
                    while (iterator2.hasNext()) {
                        if (core.isIgnored(iterator2.next() + appRule.path, null)) {
                            found = 1;
                            break;
                        }
                    }

                    if (found == null) {
                        // matchMode 0 means the rule path is literal; it is posted as the scan
                        // path once, then checked on each volume.
                        if (appRule.matchMode == 0) {
                            // scan addition package cache item
                            core.postScanPath(appRule.path);

                            Iterator<String> it = core.volumeList.iterator();
                            while (it.hasNext()) {
                                String volume = it.next();
                                File file = new File(volume + appRule.path);
                                long size = getPathSize(file);

                                if (file.exists()) {
                                    // Posted only where the path exists, with the package name and
                                    // the recorded app name.
                                    core.postFileItem(file, pkg, appName, size);
                                }
                            }
                        } else {
                            // Wildcard rule: skipped when an ignore entry matches the rule's
                            // pattern, as isIgnored checks in list mode.
                            Iterator<String> itr = core.volumeList.iterator();
                            while (itr.hasNext()) {
                                if (core.isIgnored(itr.next() + appRule.path, core.cachesMap.get(pkg))) {
                                    found = 1;
                                    break;
                                }
                            }

                            if (found == null) {
                                try {
                                    // A failure in one wildcard rule, such as a pattern that does
                                    // not compile, is logged so the remaining rules still run.
                                    core.postWildcardResidual(appRule, pkg, appName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }


        // scan uninstalled residual item
        Iterator<String> residualIterator = core.residualMap.keySet().iterator();
        // Second pass: residualMap folders whose owners appear to be gone. Each key is checked
        // against the ignore list, then its rules decide whether an owner is still installed, and
        // only then is it searched on the volumes.
        while (residualIterator.hasNext()) {
            if (core.cancelled) {
                return;
            }
            String key = residualIterator.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String relativePath = key.trim();
            List<ResidualRule> residualRules = (List<ResidualRule>) core.residualMap.get(relativePath);
            // The rules are read with the trimmed key, so a key stored with outer spaces finds no
            // rules and is skipped.
            if (residualRules == null) {
                continue;
            }

            Iterator<String> volumeIterator = core.volumeList.iterator();
            Integer found = null;
            while (volumeIterator.hasNext()) {
                // An exact ignore entry for the folder, built as fullPath is further down, on any
                // volume skips the path on all volumes.
                if (core.isIgnored(volumeIterator.next() + File.separator + relativePath, null)) {
                    found = 1;
                    break;
                }
            }

            if (found == null) {
                Iterator<ResidualRule> itr = residualRules.iterator();
                while (itr.hasNext()) {
                    ResidualRule residualRule = itr.next();

                    // A key with two or more ">>>" markers leaves the rule loop at the first rule,
                    // so its owner checks are skipped and found stays null; the pattern search
                    // below checks each match against installed packages itself.
                    if (relativePath.contains(">>>")) {
                        if (relativePath.lastIndexOf(">>>") != relativePath.indexOf(">>>")) {
                            break;
                        }
                    }

                    // The folder is kept as soon as any rule names an installed package, including
                    // a "+"-joined list with one installed part, as isInstalledPackage reads it.
                    if (core.isInstalledPackage(residualRule.packageName)) {
                        found = 1;
                        break;
                    }

                    // 二次校验
                    if (!TextUtils.isEmpty(residualRule.label)) {
                        // Second check: the rule label, trimmed and lower-cased, is compared with
                        // the installedApp values; a match also keeps the folder. found is only
                        // non-null just before a break, so any single matching rule decides.
                        String appName = residualRule.label.trim().toLowerCase();
                        if (!TextUtils.isEmpty(appName)) {
                            if (core.installedApp.containsValue(appName)) {
                                found = 1;
                            } else {
                                found = null;
                            }
                        }

                        if (found != null) {
                            found = 1;
                            break;
                        }
                    }
                }

                // found is non-null only after a break above, meaning an owner of this folder is
                // still installed.
                if (found != null) {
                    continue;
                }

                // Each volume is tried with the same relative path. The path takes one of three
                // forms: a ">>>" pattern with at least two markers, a "<<<" segment pattern, or a
                // literal path.
                Iterator<String> volumes = core.volumeList.iterator();
                while (volumes.hasNext()) {
                    String volume = volumes.next();
                    String fullPath = volume + File.separator + relativePath;
                    List arrayList = new ArrayList();

                    // With two or more markers, the text before the first marker is a literal
                    // prefix and the whole path without markers is a regex. Example: relativePath
                    // "games/pre>>>[a-z.]+>>>" on volume "/v" gives path "/v/games/pre", parent
                    // folder "/v/games/" and regex "/v/games/pre[a-z.]+"; the child
                    // "/v/games/prefoo.bar" matches, and "foo.bar", its text after the prefix, is
                    // checked as a package name.
                    if (fullPath.contains(">>>") && relativePath.lastIndexOf(">>>") != relativePath.indexOf(">>>")) {
                        String param = fullPath.substring(fullPath.indexOf(">>>")).replace(">>>", "");
                        String path = fullPath.substring(0, fullPath.indexOf(">>>"));
                        String regex = fullPath.replace(">>>", "");

                        String File_sep = File.separator + relativePath;
                        String[] split = File_sep.split("/");
                        if (split != null) {
                            try {
                                // The listed folder is the one holding the prefix, up to and
                                // including its last separator, so siblings that do not start with
                                // the prefix are listed too and filtered by the regex.
                                File parentFolder = new File(path.substring(0, path.lastIndexOf(File.separator) + 1));
                                File[] listFiles = parentFolder.listFiles();
                                if (listFiles != null && listFiles.length != 0) {
                                    File[] fileArray = listFiles;
                                    int length = fileArray.length;
                                    int i = 0;
                                    while (i < length) {
                                        File child = fileArray[i];
                                        if (core.cancelled) {
                                            return;
                                        }

                                        if (child != null && child.exists()) {
                                            // The regex is compiled again for each child, and
                                            // find() lets it match anywhere in the child's
                                            // absolute path.
                                            Pattern compile = Pattern.compile(regex);
                                            core.pathHelper.removePrefixes(core.volumeList, child.getAbsolutePath());
                                            if (compile.matcher(child.getAbsolutePath()).find()) {
                                                // The text after the literal prefix is taken as the
                                                // package name; a child whose name after the prefix
                                                // is an installed package is not collected.
                                                param = child.getAbsolutePath().substring(path.length());

                                                if (!core.isInstalledPackage(param)) {
                                                    arrayList.add(child.getAbsolutePath());
                                                }
                                            }
                                        }
                                        i++;
                                    }
                                    try {
                                        if (arrayList.size() > 0) {
                                            // Each collected path that still exists is posted with
                                            // its text after the prefix as the package name and a
                                            // fixed residual label; the scan path posted is the
                                            // pattern path, not the match.
                                            for (String residualPath : (List<String>) arrayList) {
                                                File residualFile = new File(residualPath);
                                                if (residualFile.exists()) {
                                                    core.postScanPath(fullPath);
                                                    String residualFiles = core.context.getResources().getString(R.string.mobisystems_residual_files);
                                                    long size = getPathSize(residualFile);
                                                    core.postFileItem(residualFile, residualPath.substring(path.length()), residualFiles, size);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // "<<<" form: the folder before "/<<<" is listed, and each child that fits
                        // the pattern has its name put in place of the marker segment.
                        if (fullPath.contains("<<<")) {
                            String path = fullPath.substring(0, fullPath.indexOf("/<<<"));
                            String[] split2 = (File.separator + relativePath).split("/");
                            if (split2 == null) {
                                continue;
                            }

                            try {
                                File parentFolder = new File(path);
                                File[] listFiles = parentFolder.listFiles();
                                if (listFiles != null && listFiles.length != 0) {
                                    File[] fileArray2 = listFiles;
                                    int length2 = fileArray2.length;

                                    for (int i2 = 0; i2 < length2; i2++) {
                                        File child = fileArray2[i2];
                                        if (core.cancelled) {
                                            return;
                                        }

                                        if (child != null && child.exists()) {
                                            String removePrefixes = core.pathHelper.removePrefixes(core.volumeList, child.getAbsolutePath());
                                            StringBuilder stringBuilder = new StringBuilder();
                                            // Builds the pattern from the segments up to and
                                            // including the first "<<<" segment, then drops the
                                            // markers. Example: relativePath "data/<<<app\d+/tmp"
                                            // gives the pattern "/data/app\d+", which is searched
                                            // for in the child's path as returned by
                                            // removePrefixes.
                                            for (int j = 0; j < split2.length; j++) {
                                                if (core.cancelled) {
                                                    return;
                                                }
                                                if (!TextUtils.isEmpty(split2[j])) {
                                                    stringBuilder.append("/").append(split2[j]);
                                                }
                                                if (split2[j].startsWith("<<<")) {
                                                    break;
                                                }
                                            }
                                            Pattern compile2 = Pattern.compile(stringBuilder.toString().replace("<<<", ""));
                                            // Children whose path has no match are skipped.
                                            if (!compile2.matcher(removePrefixes).find()) {
                                                continue;
                                            }
                                            StringBuilder stringBuilder2 = new StringBuilder();
                                            String[] arr = new String[split2.length];
                                            // Every segment starting with "<<<" is replaced by the
                                            // child's name, so for the child "app7" the example
                                            // yields "/data/app7/tmp". volume plus that path is
                                            // collected even if it does not exist; existence is
                                            // checked when posting.
                                            for (int k = 0; k < split2.length; k++) {
                                                if (core.cancelled) {
                                                    return;
                                                }
                                                if (TextUtils.isEmpty(split2[k]) || !split2[k].startsWith("<<<")) {
                                                    arr[k] = split2[k];
                                                } else {
                                                    arr[k] = child.getName();
                                                }
                                            }
                                            for (String segment : arr) {
                                                if (!TextUtils.isEmpty(segment)) {
                                                    stringBuilder2.append("/").append(segment);
                                                }
                                            }
                                            arrayList.add(volume + stringBuilder2.toString());
                                        }
                                    }
                                }
                            } catch (OutOfMemoryError e2) {
                                e2.printStackTrace();
                            }
                        }

                        // Each collected path that exists is posted. If none was collected, or the
                        // key has no pattern marker, the literal fullPath is tried instead.
                        if (arrayList.size() > 0) {
                            Iterator itrator = arrayList.iterator();
                            while (itrator.hasNext()) {
                                String residualPath = (String) itrator.next();
                                File residualFile = new File(residualPath);

                                if (residualFile.exists()) {
                                    core.postScanPath(fullPath);
                                    long size = getPathSize(residualFile);

                                    // Posted with the first non-null rule
                                    Iterator<ResidualRule> ruleIterator = residualRules.iterator();
                                    ResidualRule rule = null;
                                    // The loop body is empty: the condition itself advances until
                                    // it assigns a non-null rule or runs out, and with only null
                                    // rules nothing is posted.
                                    while (ruleIterator.hasNext() && (rule = ruleIterator.next()) == null) {
                                    }
                                    if (rule != null) {
                                        core.postFileItem(residualFile, rule.packageName, rule.label, size);
                                    }
                                }
                            }
                        } else {
                            // Literal form, or a "<<<" form with no match: the path is posted as a
                            // whole if it exists.
                            File residualFile = new File(fullPath);
                            if (residualFile.exists()) {
                                core.postScanPath(fullPath);
                                long fileSize = getPathSize(residualFile);

                                // Posted with the first non-null rule
                                Iterator<ResidualRule> ruleIterator = residualRules.iterator();
                                ResidualRule rule = null;
                                while (ruleIterator.hasNext() && (rule = ruleIterator.next()) == null) {
                                }
                                if (rule != null) {
                                    core.postFileItem(residualFile, rule.packageName, rule.label, fileSize);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * notifyResidualScanFinished
     *
     * @param core
     */
    private static void notifyResidualScanDone(JunkCore core) {
        // Only the newest, uncancelled instance reports the end; after cancelScan the same code
        // has already been posted by cancelScan itself.
        if (core.instanceId == instanceCounter && !core.cancelled) {
            EventBus.getDefault().post(new IndexHolder(3));// hasFinished residual scan
        }
    }

    /**
     * scanApkFiles
     *
     * @param core
     */
    private static void scanApkFiles(JunkCore core) {
        // The application context is cast to CleanApp to read the last scan paths.
        Context applicationContext = core.context.getApplicationContext();
        if (applicationContext != null) {
            core.scan_paths = ((CleanApp) applicationContext).getLastScanPathList();
        }

        // Whitelist passed to AppCacheCleaner.shouldKeepFile for the folder of each APK found.
        List<String> list = WhitelistManager.getInstance(applicationContext).getJunkWhitelist();

        File file = new File(externalStoragePath);
        // Breadth-first walk from the external storage root: folders are appended to the queue and
        // taken from its head, so shallower APKs are found and reported first.
        LinkedList linkedList = new LinkedList();
        ArrayList<String> arrayList = new ArrayList();
        linkedList.add(file);
        while (linkedList.size() > 0) {
            File folder = (File) linkedList.remove(0);
            if (!folder.isDirectory()) {
                continue;
            }
            File[] files = folder.listFiles();
            // Folders that cannot be listed give null and are skipped.
            if (files == null) {
                continue;
            }
            for (File child : files) {
                // Every subfolder is queued, ignored or not; the ignore list is only checked
                // against the folder directly holding an APK, as an exact path.
                if (child.isDirectory()) {
                    linkedList.add(child);
                } else if (child.exists() && child.getAbsolutePath().endsWith(".apk") && !core.isIgnored(child.getParentFile().getAbsolutePath(), null)) {
                    // not allowed to deplicate
                    if (!arrayList.contains(child.getName())) {
                        // Names already seen are skipped, so a second APK with the same file name
                        // in another folder is not reported.
                        arrayList.add(child.getName());
                        core.postScanPath(child.getPath());

                        // Check ignore list
                        String parent = child.getParentFile().getAbsolutePath();
                        // A kept file is still posted, only with its flag false; postApkItem
                        // receives the negated result as its second argument.
                        boolean keepOut = AppCacheCleaner.shouldKeepFile(applicationContext, parent, list, false);

                        core.postApkItem(child, !keepOut);
                    }
                }
            }
        }
    }

    /**
     * scan KnownResidualFolders
     *
     * @param core
     */
    private static void scanKnownResidualFolders(JunkCore core) {
        // Any exception thrown while building the table or scanning ends the whole method, so
        // folders after the failing one are not checked.
        try {
            // Table of folder, relative to a volume, to a map of package regex to residual label.
            // A folder is reported only when no installed package matches any of its regexes.
            Map map = new ArrayMap();

            ArrayMap arrayMap1 = new ArrayMap();
            String greenLifeApp = core.context.getResources().getString(R.string.greenlife_apps);
            arrayMap1.put("com.greenleaf.android.*", greenLifeApp);
            map.put("/offlineDict", arrayMap1);

            ArrayMap arrayMap2 = new ArrayMap();
            String residualCaches = core.context.getResources().getString(R.string.greenlife_apps);
            arrayMap2.put("com.greenleaf.android.*", residualCaches);
            map.put("/flashcards", arrayMap2);

            ArrayMap arrayMap3 = new ArrayMap();
            String denaCoLtd = core.context.getResources().getString(R.string.dena_co_ltd);
            arrayMap3.put("jp.mbga.*", denaCoLtd);
            map.put("/.dena/mobage", arrayMap3);

            ArrayMap arrayMap4 = new ArrayMap();
            String heroCraft = core.context.getResources().getString(R.string.hero_craft);
            arrayMap4.put("com.herocraft.*", heroCraft);
            map.put("/herocraft", arrayMap4);

            ArrayMap arrayMap5 = new ArrayMap();
            String playscape = core.context.getResources().getString(R.string.play_scape);
            arrayMap5.put("mominis.Generic_Android.*", playscape);
            map.put("/.mominis_playscape", arrayMap5);

            ArrayMap arrayMap6 = new ArrayMap();
            String securaxLtd = core.context.getResources().getString(R.string.securax_ltd);
            arrayMap6.put("com.zoiper.android.*", securaxLtd);
            map.put("/zoiper", arrayMap6);

            ArrayMap arrayMap7 = new ArrayMap();
            String acerInc = core.context.getResources().getString(R.string.acer_inc);
            arrayMap7.put("com.acer.*", acerInc);
            map.put("/AOP/acer", arrayMap7);

            ArrayMap arrayMap8 = new ArrayMap();
            String xunlei = core.context.getResources().getString(R.string.xun_lei);
            arrayMap8.put("com.xunlei.*", xunlei);
            map.put("/CLOUDPLAY", arrayMap8);

            ArrayMap arrayMap9 = new ArrayMap();
            String xl = core.context.getResources().getString(R.string.xun_lei);
            arrayMap9.put("com.xunlei.*", xl);
            map.put("/.thunder_backup", arrayMap9);

            ArrayMap arrayMap10 = new ArrayMap();
            String netease = core.context.getResources().getString(R.string.netease_game);
            arrayMap10.put("com.netease.*", netease);
            map.put("/netease/mpay/preference", arrayMap10);

            ArrayMap arrayMap11 = new ArrayMap();
            String kof = core.context.getResources().getString(R.string.kof97);
            arrayMap11.put("com.pk51.snk.*", kof);
            map.put("/51PK", arrayMap11);

            ArrayMap arrayMap12 = new ArrayMap();
            String joy = core.context.getResources().getString(R.string.fishingjoy3);
            arrayMap12.put("org.cocos2d.*", joy);
            map.put("/Android/data/com.cocospay", arrayMap12);

            ArrayMap arrayMap13 = new ArrayMap();
            String ubisoft = core.context.getResources().getString(R.string.ubisoft_entertainment);
            arrayMap13.put("com.ubisoft.*", ubisoft);
            map.put("/ubisoft", arrayMap13);

            ArrayMap arrayMap14 = new ArrayMap();
            String cyou = core.context.getResources().getString(R.string.cyou);
            arrayMap14.put("com.KodGames.QinMoon.*", cyou);
            map.put("/QinMoonMBI", arrayMap14);

            ArrayMap arrayMap15 = new ArrayMap();
            String supFreamEntertainment = core.context.getResources().getString(R.string.superdream_info_company);
            arrayMap15.put("com.dreambrother.*", supFreamEntertainment);
            map.put("/com.dreambrother", arrayMap15);

            ArrayMap arrayMap16 = new ArrayMap();
            String kong = core.context.getResources().getString(R.string.kongregate);
            arrayMap16.put("com.kongregate.mobile.*", kong);
            map.put("/.kongregate", arrayMap16);

            ArrayMap arrayMap17 = new ArrayMap();
            String pocketgems = core.context.getResources().getString(R.string.pocketgems);
            arrayMap17.put("com.pocketgems.android.secretpassages.*", pocketgems);
            map.put("/pocketgems", arrayMap17);

            ArrayMap arrayMap18 = new ArrayMap();
            String scoompa = core.context.getResources().getString(R.string.scoompa);
            arrayMap18.put("com.scoompa.*", scoompa);
            map.put("/scoompa_backup_id", arrayMap18);

            ArrayMap arrayMap19 = new ArrayMap();
            String luck = core.context.getResources().getString(R.string.netease_game);
            arrayMap19.put("com.netease.*", luck);
            map.put("/netease/mcount/logs", arrayMap19);

            ArrayMap arrayMap20 = new ArrayMap();
            String run = core.context.getResources().getString(R.string.runtastic);
            arrayMap20.put("com.runtastic.android.*", run);
            map.put("/runtastic", arrayMap20);

            ArrayMap arrayMap21 = new ArrayMap();
            String cc = core.context.getResources().getString(R.string.mismarcadores);
            arrayMap21.put("eu.livesport.*", cc);
            map.put("/flashscore", arrayMap21);

            ArrayMap arrayMap22 = new ArrayMap();
            String wind = core.context.getResources().getString(R.string.bf_game);
            arrayMap22.put("com.bf.*", wind);
            map.put("/bianfeng", arrayMap22);

            ArrayMap arrayMap23 = new ArrayMap();
            String colopl = core.context.getResources().getString(R.string.colopl);
            arrayMap23.put("jp.colopl.*", colopl);
            map.put("/Colopl", arrayMap23);

            ArrayMap arrayMap24 = new ArrayMap();
            String kittens = core.context.getResources().getString(R.string.hi_kitties);
            arrayMap24.put("com.YouXin.sunny.*", kittens);
            map.put("/Sunnykitty", arrayMap24);

            ArrayMap arrayMap25 = new ArrayMap();
            String dogs = core.context.getResources().getString(R.string.hi_dogs);
            arrayMap25.put("com.YouXin.sunny.*", dogs);
            map.put("/SunnyPuppies", arrayMap25);

            ArrayMap arrayMap26 = new ArrayMap();
            String mojang = core.context.getResources().getString(R.string.mojang_ab);
            arrayMap26.put("com.mojang.*", mojang);
            arrayMap26.put("D623com.mojang.minecraftpe", mojang);
            map.put("/games/com.mojang", arrayMap26);

            ArrayMap arrayMap27 = new ArrayMap();
            String vineport = core.context.getResources().getString(R.string.smilegate_megaport);
            arrayMap27.put("com.palmple.*", vineport);
            arrayMap27.put("com.stove.gsptt.googlelive", vineport);
            map.put("/.Palmple", arrayMap27);

            ArrayMap arrayMap28 = new ArrayMap();
            String catTab = core.context.getResources().getString(R.string.zeptolab);
            arrayMap28.put("com.zeptolab.*", catTab);
            arrayMap28.put("com.tencent.tmgp.CTRO", catTab);
            arrayMap28.put("com.yodo1.ctrexperiments.YODO1_01", catTab);
            arrayMap28.put("com.yodo1.ctr_original.QIHU360_01", catTab);
            map.put("/ZeptoLab/Cut the Rope", arrayMap28);

            ArrayMap arrayMap29 = new ArrayMap();
            String tjxm = core.context.getResources().getString(R.string.tjxm_game);
            arrayMap29.put("com.snailgame.*", tjxm);
            arrayMap29.put("com.tencent.tmgp.tjxm", tjxm);
            arrayMap29.put("com.snailgameusa.tp", tjxm);
            arrayMap29.put("com.kimi.linetw.tjxm", tjxm);
            arrayMap29.put("com.kimi.ggplay.tjxmtw", tjxm);
            map.put("/SnailGame", arrayMap29);

            ArrayMap arrayMap30 = new ArrayMap();
            String catstudio = core.context.getResources().getString(R.string.cat_studio_hk_game);
            arrayMap30.put("com.catstudio.*", catstudio);
            arrayMap30.put("com.dreamstudio.epicdefense0", catstudio);
            map.put("/catstudio", arrayMap30);

            ArrayMap arrayMap31 = new ArrayMap();
            String mantano = core.context.getResources().getString(R.string.mantano_sas);
            arrayMap31.put("com.mantano.reader.*", mantano);
            arrayMap31.put("com.digibooks4all.tradebit2", mantano);
            arrayMap31.put("com.android.aldiko", mantano);
            arrayMap31.put("com.txtr.android.lenovo", mantano);
            arrayMap31.put("com.aldiko.android", mantano);
            arrayMap31.put("com.txtr.android", mantano);
            map.put("/.adobe-digital-editions", arrayMap31);

            ArrayMap arrayMap32 = new ArrayMap();
            String catstudio2 = core.context.getResources().getString(R.string.cat_studio_hk_game);
            arrayMap32.put("com.catstudio.*", catstudio2);
            arrayMap32.put("com.dreamstudio.epicdefense", mantano);
            arrayMap32.put("com.dreamstudio.epicdefense2", mantano);
            arrayMap32.put("com.dreamstudio.bubblebear", mantano);
            arrayMap32.put("com.dreamstudio.ageofwar", mantano);
            arrayMap32.put("com.dreamstudio.magicdefender1", mantano);
            arrayMap32.put("com.dreamstudio.epicdefense0", mantano);
            map.put("/Android/data/com.catstudio.promo", arrayMap32);

            ArrayMap arrayMap33 = new ArrayMap();
            String vinePort2 = core.context.getResources().getString(R.string.smilegate_megaport);
            arrayMap33.put("com.jingdong.*", vinePort2);
            arrayMap33.put("com.jd.*", vinePort2);
            map.put("/.Palmple", arrayMap27);

            ArrayMap arrayMap34 = new ArrayMap();
            String res = core.context.getResources().getString(R.string.residual_zdworks);
            arrayMap34.put("com.zdworks.*", res);
            map.put("/.zdworks", arrayMap34);

            ArrayMap arrayMap35 = new ArrayMap();
            String res2 = core.context.getResources().getString(R.string.residual_zdworks);
            arrayMap35.put("com.zdworks.*", res2);
            map.put("/.zdclock", arrayMap35);

            ArrayMap arrayMap36 = new ArrayMap();
            String res3 = core.context.getResources().getString(R.string.city_maps_togo);
            arrayMap36.put("com.ulmon.android.*", res3);
            map.put("/Android/data/com.ulmon.android", arrayMap36);

            ArrayMap arrayMap37 = new ArrayMap();
            String camel = core.context.getResources().getString(R.string.camel_games);
            arrayMap37.put("com.camelgames.*", camel);
            map.put("/.camelgames", arrayMap37);

            ArrayMap arrayMap38 = new ArrayMap();
            String wutu = core.context.getResources().getString(R.string.mafengwo_mobile);
            arrayMap38.put("com.mfw.*", wutu);
            map.put("/mfw/traveldiary", arrayMap38);

            ArrayMap arrayMap39 = new ArrayMap();
            String res4 = core.context.getResources().getString(R.string.mafengwo_mobile);
            arrayMap39.put("com.mfw.*", res4);
            map.put("/mfo", arrayMap39);

            ArrayMap arrayMap40 = new ArrayMap();
            String res5 = core.context.getResources().getString(R.string.mafengwo_mobile);
            arrayMap40.put("com.mfw.*", res5);
            map.put("/.mfw", arrayMap40);

            ArrayMap arrayMap41 = new ArrayMap();
            String tell = core.context.getResources().getString(R.string.telltale_games);
            arrayMap41.put("com.telltalegames.*", tell);
            map.put("/Telltale", arrayMap41);

            ArrayMap arrayMap42 = new ArrayMap();
            String fishing = core.context.getResources().getString(R.string.fishing_joy);
            arrayMap42.put("com.pokercity.bydrqp.*", fishing);
            map.put("/pokercity_bydrqp", arrayMap42);

            ArrayMap arrayMap43 = new ArrayMap();
            String fishing2 = core.context.getResources().getString(R.string.fishing_joy_2);
            arrayMap43.put("org.cocos2dx.FishingJoy2.*", fishing2);
            map.put("/fishingJoy2Backup", arrayMap43);

            ArrayMap arrayMap44 = new ArrayMap();
            String boyaa = core.context.getResources().getString(R.string.boyaa_game);
            arrayMap44.put("com.boyaa.*", boyaa);
            map.put("/.boyaa_private", arrayMap44);

            ArrayMap arrayMap45 = new ArrayMap();
            String qq = core.context.getResources().getString(R.string.qq_game);
            arrayMap45.put("com.qqgame.*", qq);
            map.put("/happyGame", arrayMap45);

            ArrayMap arrayMap46 = new ArrayMap();
            String nuan = core.context.getResources().getString(R.string.nuan_new);
            arrayMap46.put("com.pape.nuannew.*", nuan);
            map.put("/NuanNuanNew", arrayMap46);

            ArrayMap arrayMap47 = new ArrayMap();
            String doguo = core.context.getResources().getString(R.string.dou_guo);
            arrayMap47.put("com.douguo.*", doguo);
            map.put("/douguo", arrayMap47);

            ArrayMap arrayMap48 = new ArrayMap();
            String moqi = core.context.getResources().getString(R.string.moqikaka);
            arrayMap48.put("com.moqikaka.*", moqi);
            arrayMap48.put("com.heitao.*", moqi);
            map.put("/.moqikaka", arrayMap48);

            ArrayMap arrayMap49 = new ArrayMap();
            String mof = core.context.getResources().getString(R.string.mof_game);
            arrayMap49.put("com.vxinyou.mof.*", mof);
            map.put("/com.vxinyou.mof", arrayMap49);

            ArrayMap arrayMap50 = new ArrayMap();
            String s360 = core.context.getResources().getString(R.string.qihoo_software);
            arrayMap50.put("com.qihoo.*", s360);
            map.put("/360/sdk", arrayMap50);

            ArrayMap arrayMap51 = new ArrayMap();
            String fc_game = core.context.getResources().getString(R.string.fc_nes_game);
            arrayMap51.put("lsh.*", fc_game);
            arrayMap51.put("com.androidemu.*", fc_game);
            map.put("/lsh", arrayMap51);

            ArrayMap arrayMap52 = new ArrayMap();
            String fc_game2 = core.context.getResources().getString(R.string.fc_nes_game);
            arrayMap52.put("com.androidemu.*", fc_game2);
            map.put("/lshpsrom", arrayMap52);

            ArrayMap arrayMap53 = new ArrayMap();
            String locojoy = core.context.getResources().getString(R.string.locojoy_game);
            arrayMap53.put("com.locojoy.*", locojoy);
            map.put("/JoyUCResource", arrayMap53);

            ArrayMap arrayMap54 = new ArrayMap();
            String orange = core.context.getResources().getString(R.string.orange_game);
            arrayMap54.put("main.org_alone*", orange);
            map.put("/AvgOrange", arrayMap54);

            ArrayMap arrayMap55 = new ArrayMap();
            String king = core.context.getResources().getString(R.string.king2_game);
            arrayMap55.put("com.king2.*", king);
            map.put("/KingII", arrayMap55);

            ArrayMap arrayMap56 = new ArrayMap();
            String kt = core.context.getResources().getString(R.string.cutt_company);
            arrayMap56.put("com.cutt.*", kt);
            map.put("/cutt", arrayMap56);

            ArrayMap arrayMap57 = new ArrayMap();
            String onenineeight = core.context.getResources().getString(R.string.onenineeight_game);
            arrayMap57.put("com.hytc.*", onenineeight);
            map.put("/lwsgdata", arrayMap57);

            ArrayMap arrayMap58 = new ArrayMap();
            String daxin = core.context.getResources().getString(R.string.daxin_residual);
            arrayMap58.put("com.dianxinos.*", daxin);
            arrayMap58.put("cn.opda.a.phonoalbumshoushou", daxin);
            arrayMap58.put("com.ljmobile.yjb.root.uninstall", daxin);
            map.put("/dianxin", arrayMap58);

            ArrayMap arrayMap59 = new ArrayMap();
            String township = core.context.getResources().getString(R.string.township_residual);
            arrayMap59.put("com.playrix.township.chukong.*", township);
            map.put("/Android/data/township_chukong", arrayMap59);

            ArrayMap arrayMap60 = new ArrayMap();
            String fifa = core.context.getResources().getString(R.string.fifa_residual);
            arrayMap60.put("com.shinian.wineleven.*", fifa);
            map.put("/shinian", arrayMap60);

            ArrayMap arrayMap61 = new ArrayMap();
            String royal = core.context.getResources().getString(R.string.royal_game_residual);
            arrayMap61.put("com.hjwl.newox.*", royal);
            map.put("/NiuPic", arrayMap61);

            ArrayMap arrayMap62 = new ArrayMap();
            String yiya = core.context.getResources().getString(R.string.yiya_education_residual);
            arrayMap62.put("com.lop.*", yiya);
            map.put("/MOGO_AUDIANCE", arrayMap62);

            ArrayMap arrayMap63 = new ArrayMap();
            String hot = core.context.getResources().getString(R.string.hot_school_game_residual);
            arrayMap63.put("com.hsh.rxgx.*", hot);
            map.put("/com.hsh.rxgx", arrayMap63);

            ArrayMap arrayMap64 = new ArrayMap();
            String hilik = core.context.getResources().getString(R.string.hilik_game_residual);
            arrayMap64.put("com.hilink.*", hilik);
            arrayMap64.put("cc.hilink.*", hilik);
            map.put("/hilink", arrayMap64);

            ArrayMap arrayMap65 = new ArrayMap();
            String hot2 = core.context.getResources().getString(R.string.hot_school_game_residual);
            arrayMap65.put("com.lechao.ball.*", hot2);
            map.put("/.com.lechao.ball", arrayMap65);

            ArrayMap arrayMap66 = new ArrayMap();
            String hot3 = core.context.getResources().getString(R.string.hot_school_game_residual);
            arrayMap66.put("com.yiyouworld.youybs.*", hot3);
            map.put("/Youybs", arrayMap66);

            ArrayMap arrayMap67 = new ArrayMap();
            String qixiong = core.context.getResources().getString(R.string.qixiong_game_residual);
            arrayMap67.put("db.sevenq.*", qixiong);
            map.put("/DB7Q", arrayMap67);

            ArrayMap arrayMap68 = new ArrayMap();
            String playcrab = core.context.getResources().getString(R.string.play_crab_game_residual);
            arrayMap68.put("com.playcrab.crius.*", playcrab);
            map.put("/.com.playcrab.crius", arrayMap68);

            ArrayMap arrayMap69 = new ArrayMap();
            String lakoo = core.context.getResources().getString(R.string.lakoo_game_residual);
            arrayMap69.put("com.lakoo.mozu.*", lakoo);
            map.put("/mozu", arrayMap69);

            ArrayMap arrayMap70 = new ArrayMap();
            String joyce = core.context.getResources().getString(R.string.joyce_game_residual);
            arrayMap70.put("com.joypiegame.msg*", joyce);
            map.put("/joypiegame", arrayMap70);

            ArrayMap arrayMap71 = new ArrayMap();
            String spore = core.context.getResources().getString(R.string.spore_miracle_game_residual);
            arrayMap71.put("com.sporemiracle.dmw.*", spore);
            map.put("/.com.sporemiracle.dmw", arrayMap71);

            ArrayMap arrayMap72 = new ArrayMap();
            String iu = core.context.getResources().getString(R.string.iu_game_residual);
            arrayMap72.put("com.iugame.g2.ld.*", iu);
            map.put("/com.iugame.g2", arrayMap72);

            ArrayMap arrayMap73 = new ArrayMap();
            String weckj = core.context.getResources().getString(R.string.weckj_game_residual);
            arrayMap73.put("com.weckj.shenhua.*", weckj);
            map.put("/com.weckj.myth217", arrayMap73);

            ArrayMap arrayMap74 = new ArrayMap();
            String yandex = core.context.getResources().getString(R.string.yandex_navigator_residual);
            arrayMap74.put("ru.yandex.*", yandex);
            map.put("/yandexmaps", arrayMap74);

            ArrayMap arrayMap75 = new ArrayMap();
            String spilGames = core.context.getResources().getString(R.string.spil_games_residual);
            arrayMap75.put("air.com.spilgames.*", spilGames);
            map.put("/spilgames", arrayMap75);

            ArrayMap arrayMap76 = new ArrayMap();
            String tinyScanner = core.context.getResources().getString(R.string.tiny_scanner_residual);
            arrayMap76.put("com.appxy.*", tinyScanner);
            map.put("/MyTinyScan", arrayMap76);

            ArrayMap arrayMap77 = new ArrayMap();
            String touchtao = core.context.getResources().getString(R.string.touchtao_game_residual);
            arrayMap77.put("com.touchtao.*", touchtao);
            map.put("/touchtao", arrayMap77);

            ArrayMap arrayMap78 = new ArrayMap();
            String soulHunters = core.context.getResources().getString(R.string.soul_hunters_residual);
            arrayMap78.put("us.kick9.*", soulHunters);
            map.put("/com.kick9.platform", arrayMap78);

            // Each folder is checked on every volume; it must be a non-empty directory that is not
            // listed exactly in the ignore list.
            Iterator<String> folders = map.keySet().iterator();
            while (folders.hasNext()) {
                String folder = folders.next();
                Iterator<String> volumes = core.volumeList.iterator();
                while (volumes.hasNext()) {
                    String volume = volumes.next();
                    File residualFolder = new File(volume + folder);

                    if (residualFolder.isDirectory()) {
                        if (!isEmptyFolder(residualFolder.getAbsolutePath())) {
                            if (!core.isIgnored(residualFolder.getAbsolutePath(), null)) {
                                Map packageMap = (Map) map.get(folder);
                                Iterator<String> regexes = packageMap.keySet().iterator();
                                String residualName = null;
                                // num counts installed packages matching any of the folder's
                                // regexes; it stays 0 only when none match, and only then is the
                                // folder posted.
                                int num = 0;
                                while (regexes.hasNext()) {
                                    String packageRegex = regexes.next();
                                    // residualName ends as the label of the last regex visited in
                                    // the map's iteration order; it is used as both package name
                                    // and app name of the posted item.
                                    residualName = (String) packageMap.get(packageRegex);
                                    Iterator<String> installed = core.installedApp.keySet().iterator();
                                    while (installed.hasNext()) {
                                        String installedPackage = installed.next();
                                        if (AppCacheCleaner.matchesRegex(packageRegex, installedPackage)) {
                                            num++;
                                        }
                                    }
                                }

                                if (num == 0) {
                                    core.postScanPath(residualFolder.getAbsolutePath());
                                    long size = getPathSize(residualFolder);
                                    core.postFileItem(residualFolder, residualName, residualName, size);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * scanThumbnails
     *
     * @param core
     */
    private static void scanThumbnails(JunkCore core) {
        JunkItem junkItem;
        // Only one candidate is placed in the set: the hidden thumbnails folder under the public
        // DCIM directory.
        Set newHashSet = new HashSet();
        newHashSet.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + ".thumbnails");
        Iterator<String> iterator = newHashSet.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            if (core.cancelled) {
                return;
            }
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                try {
                    File[] listFiles = file.listFiles();
                    // Posted only if the folder lists at least one entry; the method returns after
                    // the first posted folder.
                    if (listFiles != null && listFiles.length > 0) {
                        core.postScanPath(path);
                        // The folder's own length goes to the constructor, then size is replaced
                        // by the getPathSize total, which FileHelper.getDirSize computes for a
                        // directory.
                        junkItem = new JunkItem(10, null, file.length(), core.thumbnailsFolder, 2, true, file.getPath(), core.thumbnailsFolder, file.getAbsolutePath(), null);
                        junkItem.category = 3;
                        junkItem.size = getPathSize(file);
                        junkItem.type = 2;
                        core.postJunkItem(junkItem);
                        return;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Notify the main thread that the scan has finished
     *
     * @param core
     */
    private static void notifyScanDone(JunkCore core) {
        // Posts code 4 when ScanTask finishes, unless this instance is stale or cancelled;
        // cancelScan posts the same code itself.
        if (core.instanceId == instanceCounter && !core.cancelled) {
            EventBus.getDefault().post(new IndexHolder(4));
        }
    }

    /**
     * queryPackageSizes
     *
     * @param core the {@code JunkCore}
     */
    private static void queryPackageSizes(JunkCore core) {
        try {
            // Resets the counters the SizeQueryTask wait loop reads, and records when the wait's
            // 30-second limit starts.
            core.scanFinished = false;
            core.packageCacheSize = 0;
            core.totalCacheSize = 0;
            core.finishQueryPkgSizeSize = 0;
            core.threadStartTime = System.currentTimeMillis();

            // Because hasScopedStorageAccess returns false, on SDK_INT above 29 this path always
            // returns with scanFinished set to true. The wait loop in SizeQueryTask then exits at
            // once, totalCacheSize stays 0, and postAppCacheItem posts nothing.
            if (Build.VERSION.SDK_INT > 29 && !hasScopedStorageAccess(core.context)) {
                // Package sizes are not queried above Android 10
                core.scanFinished = true;
                return;
            }

            // One size query per installed package; a cancel stops issuing further queries.
            Iterator it = core.installedApp.keySet().iterator();
            while (it.hasNext()) {
                if (core.cancelled) {
                    return;
                }
                String pkg = (String) it.next();
                core.queryPackageSize(pkg);
            }

        } catch (Exception e) {
            // Any exception marks the query phase finished so the SizeQueryTask wait loop does not
            // wait out its 30 seconds.
            core.scanFinished = true;
            e.printStackTrace();
        }
    }

    /**
     * toString()
     *
     * @return
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Reports the sizes of the maps and sets, with appCacheEntries printed in full; it is
        // logged from the constructor, where appCacheEntries is still null.
        stringBuilder.append("JunkCore [appCacheEntries=").append(appCacheEntries).append(", cachesMap=")
                .append(cachesMap.size()).append(", residualMap=").append(residualMap.size())
                .append(", ignoreSet=").append(ignoreSet.size()).append(", volumeList=")
                .append(volumeList.size()).append(", installedApp=").append(installedApp.size())
                .append(", totalCacheSize=").append(totalCacheSize)
                .append(", finishQueryPkgSizeSize=").append(finishQueryPkgSizeSize).append(", observerApkList=")
                .append(observerApkList.size()).append(", initCustomFolder=").append(initCustomFolder.size())
                .append("]");
        return stringBuilder.toString();
    }

    /**
     * Notify the main thread that a file is being scanned
     *
     * @param path The file path
     */
    private void postScanPath(String path) {
        // Posts a NameHolder with the path being scanned. Unlike postJunkItem it has no instanceId
        // check, so an older instance that is not cancelled still posts these.
        if (!cancelled) {
            EventBus.getDefault().post(new NameHolder(path));
        }
    }

    /**
     * Scans pokercity residual folders
     */
    private void scanPokercityResidual() {
        // Any installed package whose lower-cased name starts with the fixed prefix keeps the
        // folder on every volume.
        Iterator<String> iterator = installedApp.keySet().iterator();
        Integer found = null;
        while (iterator.hasNext()) {
            String pkg = iterator.next();
            if (pkg != null && pkg.toLowerCase().startsWith("com.pokercity.")) {
                found = 1;
            }
        }

        // With no such package, the fixed folder is posted on each volume where it is a non-empty
        // directory not exactly ignored, with one resource label as both package and app name.
        if (found == null) {
            iterator = volumeList.iterator();
            while (iterator.hasNext()) {
                String volume = iterator.next();
                File file = new File(volume + File.separator + "pokercity");
                if (file.exists()) {
                    if (file.isDirectory()) {
                        if (!isEmptyFolder(file.getAbsolutePath())) {
                            if (!isIgnored(file.getAbsolutePath(), null)) {
                                postScanPath(file.getAbsolutePath());
                                String pokercity_residual = context.getResources().getString(R.string.pokercity_residual);
                                long size = getPathSize(file);

                                postFileItem(file, pokercity_residual, pokercity_residual, size);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * scanGameResiduals
     */
    private void scanGameResiduals() {
        // One flag per package family; a flag set to 1 means a package of that family is installed
        // and its folder is kept.
        Integer g6677Game = null;
        Integer sinyee = null;
        Integer mominis = null;
        Integer herocraft = null;
        Integer greenleaf = null;
        Iterator<String> iterator = this.installedApp.keySet().iterator();
        while (iterator.hasNext()) {
            String pkg = iterator.next();
            // Each package sets at most one flag: the first family, made of two regexes, is tested
            // first, and the other four form an else-if chain.
            if (!AppCacheCleaner.matchesRegex("com.g6677.android(.*)", pkg) && !AppCacheCleaner.matchesRegex("com.tp.android(.*)", pkg)) {
                if (AppCacheCleaner.matchesRegex("com.sinyee(.*)", pkg)) {
                    sinyee = 1;
                } else if (AppCacheCleaner.matchesRegex("mominis.Generic_Android(.*)", pkg)) {
                    mominis = 1;
                } else if (AppCacheCleaner.matchesRegex("com.herocraft.game(.*)", pkg)) {
                    herocraft = 1;
                } else if (AppCacheCleaner.matchesRegex("com.greenleaf.android.translator(.*)", pkg)) {
                    greenleaf = 1;
                }
            } else {
                g6677Game = 1;
            }
        }

        // The five blocks below follow one rule: for a family with no installed package, its fixed
        // folder on each volume is posted when it is a non-empty directory that is not exactly
        // ignored.
        if (g6677Game == null) {
            Iterator<String> iterator2 = this.volumeList.iterator();
            while (iterator2.hasNext()) {
                File file = new File(iterator2.next() + File.separator + "6677Game");
                if (file.exists()) {
                    if (file.isDirectory()) {
                        if (!isEmptyFolder(file.getAbsolutePath())) {
                            if (!isIgnored(file.getAbsolutePath(), null)) {
                                postScanPath(file.getAbsolutePath());
                                String residualFiles = context.getResources().getString(R.string.sixseven_game_cache);
                                long size = getPathSize(file);
                                postFileItem(file, residualFiles, residualFiles, size);
                            }
                        }
                    }
                }
            }
        }

        if (sinyee == null) {
            Iterator<String> iterator3 = this.volumeList.iterator();
            while (iterator3.hasNext()) {
                File file2 = new File(iterator3.next() + File.separator + "com.sinyee.babybus");
                if (file2.exists()) {
                    if (file2.isDirectory()) {
                        if (!isEmptyFolder(file2.getAbsolutePath())) {
                            if (!isIgnored(file2.getAbsolutePath(), null)) {
                                postScanPath(file2.getAbsolutePath());
                                String sinyeeResidual = context.getResources().getString(R.string.sinyee_residual);
                                long size2 = getPathSize(file2);

                                postFileItem(file2, sinyeeResidual, sinyeeResidual, size2);
                            }
                        }
                    }
                }
            }
        }

        if (mominis == null) {
            Iterator<String> iterator4 = volumeList.iterator();
            while (iterator4.hasNext()) {
                File file3 = new File(iterator4.next() + File.separator + ".mominis_playscape");
                if (file3.exists()) {
                    if (file3.isDirectory()) {
                        if (!isEmptyFolder(file3.getAbsolutePath())) {
                            if (!isIgnored(file3.getAbsolutePath(), null)) {
                                postScanPath(file3.getAbsolutePath());
                                String res = context.getResources().getString(R.string.mominis_residual);
                                long size3 = getPathSize(file3);

                                postFileItem(file3, res, res, size3);
                            }
                        }
                    }
                }
            }
        }

        if (herocraft == null) {
            Iterator<String> iterator5 = volumeList.iterator();
            while (iterator5.hasNext()) {
                File file4 = new File(iterator5.next() + File.separator + "herocraft");
                if (file4.exists()) {
                    if (file4.isDirectory()) {
                        if (!isEmptyFolder(file4.getAbsolutePath())) {
                            if (!isIgnored(file4.getAbsolutePath(), null)) {
                                postScanPath(file4.getAbsolutePath());
                                String residual_game = context.getResources().getString(R.string.herocraft_residual);
                                long size4 = getPathSize(file4);
                                postFileItem(file4, residual_game, residual_game, size4);
                            }
                        }
                    }
                }
            }
        }

        // The last family owns two folders, both checked on each volume.
        if (greenleaf == null) {
            Iterator<String> iterator6 = volumeList.iterator();
            while (iterator6.hasNext()) {
                String volume = iterator6.next();
                File file5 = new File(volume + File.separator + "offlineDict");
                if (file5.exists()) {
                    if (file5.isDirectory()) {
                        if (!isEmptyFolder(file5.getAbsolutePath())) {
                            if (!isIgnored(file5.getAbsolutePath(), null)) {
                                postScanPath(file5.getAbsolutePath());
                                String res = context.getResources().getString(R.string.greenleaf_translator);
                                long size5 = getPathSize(file5);
                                postFileItem(file5, res, res, size5);
                            }
                        }
                    }
                }

                File file6 = new File(volume + File.separator + "flashcards");
                if (file6.exists()) {
                    if (file6.isDirectory()) {
                        if (!isEmptyFolder(file6.getAbsolutePath())) {
                            if (!isIgnored(file6.getAbsolutePath(), null)) {
                                postScanPath(file6.getAbsolutePath());
                                String res = context.getResources().getString(R.string.greenleaf_translator);
                                long size6 = getPathSize(file6);
                                postFileItem(file6, res, res, size6);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Add the paths to be scanned according to the user's selection
     */
    private void collectScanPaths() {
        pathsSize = 0;
        // Entries come from FolderConfigReader. An empty list returns before pathsToDelete is
        // replaced, so the field keeps whatever set it held before.
        ArrayList<ScanResult> scanResults = FolderConfigReader.readFolders(context);
        if (scanResults.size() <= 0) {
            return;
        }
        this.pathsToDelete = new HashSet();
        Iterator<ScanResult> iterator = scanResults.iterator();
        while (iterator.hasNext()) {
            if (cancelled) {
                return;
            }
            ScanResult scanResult = iterator.next();
            // Entries with an empty name, or whose path no longer exists, are skipped.
            if (scanResult != null && !TextUtils.isEmpty(scanResult.name)) {
                File file = new File(scanResult.name);
                if (file.exists()) {
                    // The whole entry's size counts toward the item, whichever of its files are
                    // selected below.
                    pathsSize += getPathSize(file);
                    if (file.isDirectory()) {
                        // selected is passed as skipSubfolders, and an expanded folder is also
                        // added to the set itself.
                        collectFolderFiles(scanResult.name, scanResult, scanResult.selected);
                        if (scanResult.expanded) {
                            pathsToDelete.add(scanResult.name);
                        }
                    } else {
                        // A plain file entry is added as is.
                        pathsToDelete.add(scanResult.name);
                    }
                }
            }
        }

        // One item carries all collected paths and the summed size; nothing is posted when no path
        // was collected.
        if (pathsToDelete.size() > 0) {
            Set<String> paths2 = pathsToDelete;
            long size = pathsSize;

            JunkItem junkItem = new JunkItem(2, null, 0, null, 2, true, null, "", "", null);
            junkItem.category = 41;
            junkItem.packageNames = paths2;
            junkItem.size = size;
            junkItem.type = 2;
            postJunkItem(junkItem);
        }
    }

    /**
     * Cleaning residual caches
     */
    private void scanCachesMap() {
        // Walks installed packages that have cache rules; packages with a null label or no rules
        // are skipped.
        Iterator<String> iterator = installedApp.keySet().iterator();
        while (iterator.hasNext()) {
            if (cancelled) {
                return;
            }

            String packageName = iterator.next();
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }

            String pkg = packageName.trim();
            String appLabel = (String) installedApp.get(pkg);

            if (appLabel == null || !cachesMap.containsKey(pkg)) {
                continue;
            }

            Iterator<AppRule> iterator2 = cachesMap.get(pkg).iterator();
            while (iterator2.hasNext()) {
                AppRule rule = iterator2.next();
                Iterator<String> iterator6 = volumeList.iterator();

                // A rule whose literal path, appended to any volume, is in the ignore list is
                // skipped on all volumes.
                Integer found = null;
                while (iterator6.hasNext()) {
                    if (isIgnored(iterator6.next() + rule.path, null)) {
                        found = 1;
                        break;
                    }
                }

                if (found == null) {
                    if (rule.matchMode == 0) {
                        // The rule's relative path is posted as the scan path once, before the
                        // per-volume checks.
                        postScanPath(rule.path);

                        Iterator<String> volumes = volumeList.iterator();
                        while (volumes.hasNext()) {
                            String volume = volumes.next();
                            File file = new File(volume + rule.path);
                            if (!file.exists()) {
                                continue;
                            }

                            // The label is read for the rule's own packageName, which may differ
                            // from the key pkg; postGameItem looks it up again and falls back to
                            // "Application" when it is empty.
                            String label = AppUtils.getAppLabel(context, rule.packageName);
                            // Only rule type 1 sets the flag given as postGameItem's last
                            // argument.
                            boolean isSafe = 1 == rule.type;
                            postGameItem(file, label, rule.packageName, rule.title, isSafe);
                        }
                    } else {
                        Iterator<String> iterator3 = volumeList.iterator();
                        while (iterator3.hasNext()) {
                            // Wildcard rules are also skipped when an ignore entry matches the
                            // rule's pattern.
                            if (isIgnored(iterator3.next() + rule.path, cachesMap.get(pkg))) {
                                found = 1;
                                break;
                            }

                        }

                        // Add residual caches item
                        if (found == null) {
                            try {
                                // A failing rule, such as one whose pattern does not compile, is
                                // logged and the next rule runs.
                                scanWildcardResidual(rule);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scan junk files
     */
    private final void scanEmptyAndLogFiles() {
        // Starts the 30-second budget that scanFileTree checks for all roots together.
        scanTime = System.currentTimeMillis();
        // clear() requires the three sets to exist; ResidualTask assigns them just before calling.
        emptyfolders.clear();
        logfiles.clear();
        tfiles.clear();

        // Roots are the external storage directory plus every volume; the set merges a volume
        // equal to the storage path, so it is walked once.
        Set newHashSet = new HashSet();
        newHashSet.add(Environment.getExternalStorageDirectory().getPath());

        List list = this.volumeList;
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                newHashSet.add((String) it.next());
            }
        }

        Iterator it2 = newHashSet.iterator();
        while (it2.hasNext()) {
            if (cancelled) {
                return;
            }
            String next = (String) it2.next();
            // Roots are skipped when empty, exactly ignored, or under android/data in any letter
            // case; roots containing the backup folder name are skipped further down.
            if (!TextUtils.isEmpty(next) && !isIgnored(next, null) && !next.toLowerCase().contains("android/data")) {
                File file = new File(next);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        if (!file.getPath().contains("cougarbackup")) {
                            try {
                                File[] listFiles = file.listFiles();
                                // A root with no entries, or one that cannot be listed, is itself
                                // recorded as an empty folder; otherwise its tree is walked.
                                if (listFiles == null || listFiles.length == 0) {
                                    postScanPath(next);
                                    emptyfolders.add(next);
                                } else {
                                    scanFileTree(file);
                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // Each non-empty set becomes one grouped item.
        if (emptyfolders.size() > 0) {
            postEmptyFolderItem(emptyfolders);
        }

        if (logfiles.size() > 0) {
            postLogFiles(logfiles);
        }

        if (tfiles.size() > 0) {
            postTempFilesItem(tfiles);
        }
    }

    /**
     * Scan game residual
     */
    private void scanGameCaches() {
        // Three ownership flags: the first is set by one exact package, the second by one regex
        // family, the third by either of two regex families.
        Integer auraGame = null;
        Integer sygic = null;
        Integer tuomi = null;
        if (this.installedApp.containsKey("com.aideronrobotics.android.aura")) {
            auraGame = 1;
        }

        Iterator<String> iterator2 = this.installedApp.keySet().iterator();
        while (iterator2.hasNext()) {
            String pkg = iterator2.next();
            if (AppCacheCleaner.matchesRegex("com.sygic.*", pkg)) {
                sygic = 1;
            }
            if (AppCacheCleaner.matchesRegex("com.tuomi(.*)", pkg)) {
                tuomi = 1;
            } else if (AppCacheCleaner.matchesRegex("com.tencent.tmgp(.*)", pkg)) {
                tuomi = 1;
            }
        }

        // With no owner for the third flag, one fixed folder per volume is posted when it is a
        // non-empty directory that is not exactly ignored.
        if (tuomi == null) {
            Iterator<String> iterator3 = this.volumeList.iterator();
            while (iterator3.hasNext()) {
                File file = new File(iterator3.next() + "/tuo3");
                if (file.exists()) {
                    if (file.isDirectory()) {
                        if (!isEmptyFolder(file.getAbsolutePath())) {
                            if (!isIgnored(file.getAbsolutePath(), null)) {
                                postScanPath(file.getAbsolutePath());
                                String tuomiGame = context.getResources().getString(R.string.tuomi_game);
                                long size = getPathSize(file);

                                postFileItem(file, tuomiGame, tuomiGame, size);
                            }
                        }
                    }
                }
            }
        }

        // With neither of the first two owners installed, both fixed folders are checked; with
        // only the first installed, only the first folder is; with the second installed, nothing
        // is posted here.
        if (auraGame == null && sygic == null) {
            Iterator<String> iterator4 = this.volumeList.iterator();
            while (iterator4.hasNext()) {
                String volume = iterator4.next();
                String sygicPath = volume + "/Sygic";
                String auraPath = volume + "/Aura";
                File file3 = new File(sygicPath);
                if (file3.exists()) {
                    if (file3.isDirectory()) {
                        if (!isEmptyFolder(file3.getAbsolutePath())) {
                            if (!isIgnored(file3.getAbsolutePath(), null)) {
                                postScanPath(file3.getAbsolutePath());
                                String aura_game_cache = context.getResources().getString(R.string.aura_game_cache);
                                long size2 = getPathSize(file3);

                                postFileItem(file3, aura_game_cache, aura_game_cache, size2);
                            }
                        }
                    }
                }

                File file4 = new File(auraPath);
                if (file4.exists()) {
                    if (file4.isDirectory()) {
                        if (!isEmptyFolder(file4.getAbsolutePath())) {
                            if (!isIgnored(file4.getAbsolutePath(), null)) {
                                postScanPath(file4.getAbsolutePath());
                                String case_name = context.getResources().getString(R.string.aura_game_cache);
                                long size3 = getPathSize(file4);

                                postFileItem(file4, case_name, case_name, size3);
                            }
                        }
                    }
                }
            }
        } else if (auraGame != null && sygic == null) {
            Iterator<String> iterator5 = this.volumeList.iterator();
            while (iterator5.hasNext()) {
                File file5 = new File(iterator5.next() + "/Sygic");
                if (file5.exists()) {
                    if (file5.isDirectory()) {
                        if (!isEmptyFolder(file5.getAbsolutePath())) {
                            if (!isIgnored(file5.getAbsolutePath(), null)) {
                                postScanPath(file5.getAbsolutePath());
                                String aura_game_cache2 = context.getResources().getString(R.string.aura_game_cache);
                                long size4 = getPathSize(file5);

                                postFileItem(file5, aura_game_cache2, aura_game_cache2, size4);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks through Android/data on every volume for folders of uninstalled packages and for known
     * cache subfolders. Subfolders of uninstalled packages are gathered into one grouped item,
     * while those of installed packages are posted one by one through postGameItem. A package's
     * whole cache folder is gathered only when none of the listed cache subfolders held anything
     * and isFolderUnderSizeLimit allows it; for installed packages it goes into a separate set
     * posted as system cache only when hasScopedStorageAccess is true.
     */
    private void scanAndroidDataFolders() {
        // Paths of uninstalled packages' folders, posted together as one item at the end.
        Set newHashSet = new HashSet();
        // Cache folders of installed packages, posted only through postSystemCache.
        Set newHashSet2 = new HashSet();
        Iterator<String> iterator = this.volumeList.iterator();
        while (iterator.hasNext()) {
            String volume = iterator.next();
            String dataPath = volume + File.separator + "Android/data";
            File file = new File(dataPath);
            if (file.exists()) {
                try {
                    File[] listFiles = file.listFiles();
                    if (listFiles != null && listFiles.length != 0) {
                        for (File file2 : listFiles) {
                            if (this.cancelled) {
                                return;
                            }
                            if (file2 != null) {
                                if (file2.exists()) {
                                    String name = file2.getName();
                                    if (!TextUtils.isEmpty(name)) {
                                        // Two folder-name patterns are tried first; when either
                                        // posts the folder, the other checks are skipped for it.
                                        String tencentRegex = "^com.tencent(.*)-ext";
                                        String qqgame_folder = "com.qqgame(.*)-ext";
                                        String tencent_game_cache = context.getString(R.string.tencent_game_cache);
                                        String tencent_game_residual = context.getString(R.string.tencent_game_residual);
                                        String qq_game_cache = context.getString(R.string.tencent_game_cache);
                                        String qq_game_residual = context.getString(R.string.qq_game_residual);
                                        String pkg = name;
                                        if (scanMatchingPackageFolder(name, dataPath, tencentRegex, tencent_game_cache, tencent_game_residual) || scanMatchingPackageFolder(pkg, dataPath, qqgame_folder, qq_game_cache, qq_game_residual)) {
                                            continue;
                                        } else {
                                            // A name matching "com.[0-9a-f]{32}" that is not an
                                            // installed package is posted as a whole through
                                            // postCacheRuleItem, with every file and folder under
                                            // it collected.
                                            if (AppCacheCleaner.matchesRegex("com.[0-9a-f]{32}", pkg)) {
                                                if (!isInstalledPackage(pkg)) {
                                                    File file3 = new File(dataPath + File.separator + pkg);
                                                    if (file3.exists()) {
                                                        if (!isIgnored(file3.getAbsolutePath(), null)) {
                                                            if (!isEmptyFolder(file3.getAbsolutePath())) {
                                                                Set<String> pathsToDelete = new HashSet<>();
                                                                // Posts the bare folder name, not the full path, as
                                                                // the scan path.
                                                                postScanPath(pkg);
                                                                collectAllPaths(file3, pathsToDelete);

                                                                String uselessCache = context.getString(R.string.useless_game_cache);
                                                                PackageEntry packageEntry = new PackageEntry(file3.getAbsolutePath(), uselessCache);
                                                                postCacheRuleItem(pathsToDelete, file3, packageEntry);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            String packageDir = dataPath + File.separator + pkg;
                                            File file4 = new File(packageDir + "/cache/UnityShaderCache");
                                            // Tracks whether every listed cache subfolder is empty
                                            // or missing; the first check assigns it directly, and
                                            // the later ones can only clear it.
                                            boolean isEmptyFolder = true;
                                            if (file4.exists()) {
                                                if (!isIgnored(file4.getAbsolutePath(), null)) {
                                                    isEmptyFolder = isEmptyFolder(file4.getAbsolutePath());
                                                    // Uninstalled packages go into the grouped set;
                                                    // installed ones are posted at once with an empty
                                                    // app name, so postGameItem looks up the label.
                                                    if (!isInstalledPackage(pkg)) {
                                                        newHashSet.add(file4.getAbsolutePath());
                                                    } else {
                                                        String appName = "";
                                                        postGameItem(file4, appName, pkg, context.getString(R.string.cache_name), true);
                                                    }
                                                }
                                            }

                                            File file5 = new File(packageDir + "/cache/__chartboost/CBImagesDirectory");
                                            if (file5.exists()) {
                                                if (!isIgnored(file5.getAbsolutePath(), null)) {
                                                    if (!isEmptyFolder(file5.getAbsolutePath())) {
                                                        isEmptyFolder = false;
                                                    }
                                                    if (!isInstalledPackage(pkg)) {
                                                        newHashSet.add(file5.getAbsolutePath());
                                                    } else {
                                                        String appName = "";
                                                        postGameItem(file5, appName, pkg, context.getString(R.string.image_cache_name), true);
                                                    }
                                                }
                                            }

                                            File file6 = new File(packageDir + "/cache/__chartboost/CBVideoDirectory");

                                            if (file6.exists()) {
                                                if (!isIgnored(file6.getAbsolutePath(), null)) {
                                                    if (!isEmptyFolder(file6.getAbsolutePath())) {
                                                        isEmptyFolder = false;
                                                    }
                                                    if (!isInstalledPackage(pkg)) {
                                                        newHashSet.add(file6.getAbsolutePath());
                                                    } else {
                                                        String appName = "";
                                                        postGameItem(file6, appName, pkg, context.getString(R.string.video_cache_name), true);
                                                    }
                                                }
                                            }

                                            File file7 = new File(packageDir + "/cache/uil-images");
                                            if (file7.exists()) {
                                                if (!isIgnored(file7.getAbsolutePath(), null)) {
                                                    if (!isEmptyFolder(file7.getAbsolutePath())) {
                                                        isEmptyFolder = false;
                                                    }
                                                    if (!isInstalledPackage(pkg)) {
                                                        newHashSet.add(file7.getAbsolutePath());
                                                    } else {
                                                        String appName = "";
                                                        postGameItem(file7, appName, pkg, context.getString(R.string.image_cache_name), true);
                                                    }
                                                }
                                            }

                                            File file8 = new File(packageDir + "/cache/qmi-plugins");
                                            if (file8.exists()) {
                                                if (!isIgnored(file8.getAbsolutePath(), null)) {
                                                    if (!isEmptyFolder(file8.getAbsolutePath())) {
                                                        isEmptyFolder = false;
                                                    }
                                                    if (!isInstalledPackage(pkg)) {
                                                        newHashSet.add(file8.getAbsolutePath());
                                                    } else {
                                                        String appName = "";
                                                        postGameItem(file8, appName, pkg, context.getString(R.string.cache_name), true);
                                                    }
                                                }
                                            }

                                            File file9 = new File(packageDir + "/cache/.vungle");
                                            if (file9.exists()) {
                                                if (!isIgnored(file9.getAbsolutePath(), null)) {
                                                    if (!isEmptyFolder(file9.getAbsolutePath())) {
                                                        isEmptyFolder = false;
                                                    }
                                                    if (!isInstalledPackage(pkg)) {
                                                        newHashSet.add(file9.getAbsolutePath());
                                                    } else {
                                                        String appName = "";
                                                        postGameItem(file9, appName, pkg, context.getString(R.string.cache_name), true);
                                                    }
                                                }
                                            }

                                            File file10 = new File(packageDir + "/cache/.VungleCacheDir");
                                            if (file10.exists()) {
                                                if (!isIgnored(file10.getAbsolutePath(), null)) {
                                                    if (!isEmptyFolder(file10.getAbsolutePath())) {
                                                        isEmptyFolder = false;
                                                    }
                                                    if (!isInstalledPackage(pkg)) {
                                                        newHashSet.add(file10.getAbsolutePath());
                                                    } else {
                                                        String appName = "";
                                                        postGameItem(file10, appName, pkg, context.getString(R.string.cache_name), true);
                                                    }
                                                }

                                            }

                                            if (isEmptyFolder) {
                                                // Only when all listed subfolders were empty or
                                                // missing is the whole cache folder considered, and
                                                // only if isFolderUnderSizeLimit allows it.
                                                boolean underSizeLimit = isFolderUnderSizeLimit(pkg, "Android/data" + File.separator + pkg + "/cache", volume);
                                                if (underSizeLimit) {
                                                    File file11 = new File(dataPath + File.separator + pkg + "/cache");
                                                    if (file11.exists()) {
                                                        if (!isIgnored(file11.getAbsolutePath(), null)) {
                                                            int sdkInt = Build.VERSION.SDK_INT;
                                                            // Above SDK 22, an installed package's cache folder
                                                            // goes to the system-cache set unless
                                                            // AppCacheCleaner lists it as protected; at SDK 22
                                                            // and below only uninstalled packages' cache folders
                                                            // are gathered.
                                                            if (sdkInt > 22) {
                                                                if (!isInstalledPackage(pkg)) {
                                                                    newHashSet.add(file11.getAbsolutePath());
                                                                } else {
                                                                    if (!AppCacheCleaner.getProtectedPackages().contains(pkg)) {
                                                                        newHashSet2.add(file11.getAbsolutePath());
                                                                    }
                                                                }
                                                            } else {
                                                                if (!isInstalledPackage(pkg)) {
                                                                    newHashSet.add(file11.getAbsolutePath());
                                                                }
                                                            }

                                                        }
                                                    }
                                                }
                                            }

                                            // For packages accepted by matchesRegexWhitelist, the
                                            // whole files folder is taken; hasFiles records
                                            // whether it held anything, and a non-empty one skips
                                            // the finer files checks below.
                                            boolean hasFiles = false;
                                            if (AppCacheCleaner.matchesRegexWhitelist(pkg)) {
                                                File file12 = new File(dataPath + File.separator + pkg + "/files");
                                                if (file12.exists()) {
                                                    if (!isIgnored(file12.getAbsolutePath(), null)) {
                                                        hasFiles = !isEmptyFolder(file12.getAbsolutePath());
                                                        if (!isInstalledPackage(pkg)) {
                                                            newHashSet.add(file12.getAbsolutePath());
                                                        } else {
                                                            String appName = "";
                                                            postGameItem(file12, appName, pkg, context.getString(R.string.cache_name), true);
                                                        }
                                                    }
                                                }
                                            }

                                            if (!hasFiles) {
                                                if (AppCacheCleaner.matchesRegex("com.tabtale(.*)", pkg)) {
                                                    File file13 = new File(dataPath + File.separator + pkg + "/files/repository");
                                                    if (file13.exists()) {
                                                        if (!isIgnored(file13.getAbsolutePath(), null)) {
                                                            if (!isInstalledPackage(pkg)) {
                                                                newHashSet.add(file13.getAbsolutePath());
                                                            } else {
                                                                String appName = "";
                                                                postGameItem(file13, appName, pkg, context.getString(R.string.cache_name), true);
                                                            }
                                                        }
                                                    }

                                                    File file14 = new File(dataPath + File.separator + pkg + "/files/bundle");
                                                    if (file14.exists()) {
                                                        if (!isIgnored(file14.getAbsolutePath(), null)) {
                                                            if (!isInstalledPackage(pkg)) {
                                                                newHashSet.add(file14.getAbsolutePath());
                                                            } else {
                                                                String appName = "";
                                                                postGameItem(file14, appName, pkg, context.getString(R.string.cache_name), true);
                                                            }
                                                        }
                                                    }
                                                }

                                                File file15 = new File(dataPath + File.separator + pkg + "/files/shader");
                                                if (file15.exists()) {
                                                    if (!isIgnored(file15.getAbsolutePath(), null)) {
                                                        if (!isInstalledPackage(pkg)) {
                                                            newHashSet.add(file15.getAbsolutePath());
                                                        } else {
                                                            String appName = "";
                                                            postGameItem(file15, appName, pkg, context.getString(R.string.game_cache), true);
                                                        }
                                                    }
                                                }

                                                File file16 = new File(dataPath + File.separator + pkg + "/files/yume_android_sdk");
                                                if (file16.exists()) {
                                                    if (!isIgnored(file16.getAbsolutePath(), null)) {
                                                        if (!isInstalledPackage(pkg)) {
                                                            newHashSet.add(file16.getAbsolutePath());
                                                        } else {
                                                            String appName = "";
                                                            postGameItem(file16, appName, pkg, context.getString(R.string.cache_name), true);
                                                        }
                                                    }
                                                }

                                                File file17 = new File(dataPath + File.separator + pkg + "/files/.vungle");
                                                if (file17.exists()) {
                                                    if (!isIgnored(file17.getAbsolutePath(), null)) {
                                                        if (!isInstalledPackage(pkg)) {
                                                            newHashSet.add(file17.getAbsolutePath());
                                                        } else {
                                                            String appName = "";
                                                            postGameItem(file17, appName, pkg, context.getString(R.string.cache_name), true);
                                                        }
                                                    }
                                                }

                                                File file18 = new File(dataPath + File.separator + pkg + "/files/unitycache/temp");
                                                if (file18.exists()) {
                                                    if (!isIgnored(file18.getAbsolutePath(), null)) {
                                                        if (!isInstalledPackage(pkg)) {
                                                            newHashSet.add(file18.getAbsolutePath());
                                                        } else {
                                                            String appName = "";
                                                            postGameItem(file18, appName, pkg, context.getString(R.string.cache_name), true);
                                                        }
                                                    }
                                                }

                                                File file19 = new File(dataPath + File.separator + pkg + "/files/al");
                                                if (file19.exists()) {
                                                    if (!isIgnored(file19.getAbsolutePath(), null)) {
                                                        if (!isInstalledPackage(pkg)) {
                                                            newHashSet.add(file19.getAbsolutePath());
                                                        } else {
                                                            String appName = "";
                                                            postGameItem(file19, appName, pkg, context.getString(R.string.image_cache_name), true);
                                                        }
                                                    }

                                                }

                                                File file20 = new File(dataPath + File.separator + pkg + "/files/MiPushLog");
                                                if (file20.exists()) {
                                                    if (!isIgnored(file20.getAbsolutePath(), null)) {
                                                        if (!isInstalledPackage(pkg)) {
                                                            newHashSet.add(file20.getAbsolutePath());
                                                        } else {
                                                            String appName = "";
                                                            postGameItem(file20, appName, pkg, context.getString(R.string.mi_log_cache), true);
                                                        }
                                                    }
                                                }

                                                // For packages accepted by matchesGameRegex, a
                                                // non-empty files/cache sets hasFiles, so the two
                                                // folders inside it below are not taken again on
                                                // their own.
                                                if (AppCacheCleaner.matchesGameRegex(pkg)) {
                                                    File file21 = new File(dataPath + File.separator + pkg + "/files/cache");
                                                    if (file21.exists()) {
                                                        if (!isIgnored(file21.getAbsolutePath(), null)) {
                                                            if (!isEmptyFolder(file21.getAbsolutePath())) {
                                                                hasFiles = true;
                                                            }
                                                            if (!isInstalledPackage(pkg)) {
                                                                newHashSet.add(file21.getAbsolutePath());
                                                            } else {
                                                                String appName = "";
                                                                postGameItem(file21, appName, pkg, context.getString(R.string.cache_name), true);
                                                            }
                                                        }

                                                    }
                                                }
                                                File file22 = new File(dataPath + File.separator + pkg + "/files/cache/.fcaches");
                                                if (file22.exists() && !hasFiles) {
                                                    if (!isIgnored(file22.getAbsolutePath(), null)) {
                                                        if (!isInstalledPackage(pkg)) {
                                                            newHashSet.add(file22.getAbsolutePath());
                                                        } else {
                                                            String appName = "";
                                                            postGameItem(file22, appName, pkg, context.getString(R.string.cache_name), true);
                                                        }
                                                    }
                                                }
                                                File file23 = new File(dataPath + File.separator + pkg + "/files/cache/__chartboost/images");
                                                if (file23.exists() && !hasFiles) {
                                                    if (!isIgnored(file23.getAbsolutePath(), null)) {
                                                        if (!isInstalledPackage(pkg)) {
                                                            newHashSet.add(file23.getAbsolutePath());
                                                        } else {
                                                            String appName = "";
                                                            postGameItem(file23, appName, pkg, context.getString(R.string.image_cache_name), true);
                                                        }
                                                    }
                                                }
                                            }
                                            // These two folders are checked for every package,
                                            // whatever the files checks found.
                                            File file24 = new File(dataPath + File.separator + pkg + "/testdata");
                                            if (file24.exists()) {
                                                if (!isIgnored(file24.getAbsolutePath(), null)) {
                                                    if (!isInstalledPackage(pkg)) {
                                                        newHashSet.add(file24.getAbsolutePath());
                                                    } else {
                                                        String appName = "";
                                                        postGameItem(file24, appName, pkg, context.getString(R.string.test_data_cache), true);
                                                    }
                                                }
                                            }
                                            File file25 = new File(dataPath + File.separator + pkg + "/debug");
                                            if (file25.exists()) {
                                                if (!isIgnored(file25.getAbsolutePath(), null)) {
                                                    if (!isInstalledPackage(pkg)) {
                                                        newHashSet.add(file25.getAbsolutePath());
                                                    } else {
                                                        String appName = "";
                                                        postGameItem(file25, appName, pkg, context.getString(R.string.debug_cache), true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        // The grouped paths are posted once; that post also skips a zero total.
        if (newHashSet.size() > 0) {
            postUnity3dCaches(newHashSet);
        }

        if (newHashSet2.size() > 0) {
            // Cache folders of installed packages are posted as system cache
            if (hasScopedStorageAccess(this.context)) {
                postSystemCache(newHashSet2);
            }
        }
    }

    /**
     * Scan game residual
     */
    private void scanYodawnlaGame() {
        // Any installed package in the family keeps the folder. Otherwise the folder under
        // Android/data on each volume is posted when it is a non-empty directory not exactly
        // ignored.
        Integer found = null;
        Iterator<String> iterator = this.installedApp.keySet().iterator();
        while (iterator.hasNext()) {
            String pkg = iterator.next();
            if (AppCacheCleaner.matchesRegex("com.yodawnla(.*)", pkg)) {
                found = 1;
            }
        }

        if (found == null) {
            Iterator<String> iterator2 = this.volumeList.iterator();
            while (iterator2.hasNext()) {
                // The doubled separator is collapsed by File, so getAbsolutePath gives a single
                // slash, which is the form the ignore lookup compares.
                File file = new File(iterator2.next() + File.separator + "/Android/data/com.yodawnla");
                if (file.exists()) {
                    if (file.isDirectory()) {
                        if (!isEmptyFolder(file.getAbsolutePath())) {
                            if (!isIgnored(file.getAbsolutePath(), null)) {
                                postScanPath(file.getAbsolutePath());
                                String yodawnla_game_cache = this.context.getResources().getString(R.string.yodawnla_game_cache);
                                long size = getPathSize(file);

                                postFileItem(file, yodawnla_game_cache, yodawnla_game_cache, size);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scan the caches item
     */
    private final void scanCaches() {
        // Scan the user-defined custom caches item
        Iterator<String> iterator = this.initCustomFolder.keySet().iterator();
        // Custom folders come first: each one that exists on a volume and is not exactly ignored
        // there becomes its own item.
        while (iterator.hasNext()) {
            String customPath = iterator.next();
            if (this.cancelled) {
                return;
            }
            Iterator<String> iterator2 = this.volumeList.iterator();
            while (iterator2.hasNext()) {
                String fullPath = iterator2.next() + customPath;
                if (isIgnored(fullPath, null)) {
                    continue;
                }

                File file2 = new File(fullPath);
                if (!file2.exists()) {
                    continue;
                }

                // Each cache rule item gets a fresh set, because postCacheRuleItem passes the set
                // itself to the junk item. Reusing one set would merge the paths of different
                // folders into earlier items. scanAndroidDataFolders, on the residual thread,
                // collects into a set of its own.
                this.pathsToDelete = new HashSet<>();
                postScanPath(fullPath);

                boolean dbOnly = this.initCustomFolder.get(customPath).checked;

                // The checked flag limits collection to database files; otherwise every file and
                // folder under the custom folder is collected.
                if (dbOnly) {
                    collectDbFiles(file2);
                } else {
                    collectAllPaths(file2, this.pathsToDelete);
                }

                PackageEntry packageItem = this.initCustomFolder.get(customPath);
                postCacheRuleItem(this.pathsToDelete, file2, packageItem);
            }
        }

        // Scan the files selected by the user
        try {
            // Exceptions from the user-configured scan are logged so the rest of this method still
            // runs.
            collectScanPaths();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When no package of the family is installed, the fixed folder on each volume is posted if
        // it is non-empty and not exactly ignored; unlike most checks here, isDirectory is not
        // tested.
        if (!hasLibiitechPackage()) {
            Iterator<String> iterator3 = this.volumeList.iterator();
            while (iterator3.hasNext()) {
                File file3 = new File(iterator3.next() + File.separator + "icloudzone");
                if (file3.exists()) {
                    if (!isEmptyFolder(file3.getAbsolutePath())) {
                        if (!isIgnored(file3.getAbsolutePath(), null)) {
                            postScanPath(file3.getAbsolutePath());

                            long size = getPathSize(file3);
                            String icloudZone = this.context.getResources().getString(R.string.icloud_zone_cache);
                            postFileItem(file3, icloudZone, icloudZone, size);
                        }
                    }
                }
            }
        }

        try {
            // An exception in any of these scanners skips the ones after it in this block, but the
            // data/build pass below still runs.
            scanDegooGame();

            // Scan the residual files of some games
            scanGameResiduals();
            scanPokercityResidual();
            scanGameloftFolders();
            scanYodawnlaGame();
            String weplay = this.context.getResources().getString(R.string.weplay_game_cache);
            // Children of this folder are matched against installed packages with the given prefix
            // added to their names.
            scanPrefixedPackageFolders("vn.weplay.", "/WePlay", weplay);

            scanGameCaches();

            // com.glu.android.gwallet
            String res = this.context.getResources().getString(R.string.glu_gwallet_residual);
            // Each scanGameFolder call posts its folder only when no installed package matches the
            // regex.
            scanGameFolder("com.glu.*", "/Android/data/com.glu.android.gwallet", res);

            // com.tuyoo.game
            String res2 = this.context.getResources().getString(R.string.tuyoo_game_residual);
            scanGameFolder("com.tuyoo.*", "/data/data/com.tuyoo.game", res2);

            // scan qqgame, mobisystems
            scanQqGameAndMobisystems();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // system/data is only scanned when data/build exists and is not empty
        Iterator<String> iterator4 = this.volumeList.iterator();
        while (iterator4.hasNext()) {
            String volume = iterator4.next();
            String buildPath = volume + File.separator + "data/build";
            File file4 = new File(buildPath);
            if (!file4.exists()) {
                continue;
            }

            File[] listFiles = file4.listFiles();
            if (listFiles != null && listFiles.length != 0) {
                File[] fileArray2 = listFiles;
                int length2 = fileArray2.length;
                // Inside data/build, every folder named like "com." plus 32 hex digits whose
                // package is not installed is posted whole, with its contents collected.
                for (int i2 = 0; i2 < length2; i2++) {
                    File file5 = fileArray2[i2];
                    if (this.cancelled) {
                        return;
                    }
                    if (file5 != null && file5.exists()) {
                        String name2 = file5.getName();
                        if (!TextUtils.isEmpty(name2)) {
                            if (AppCacheCleaner.matchesRegex("com.[0-9a-f]{32}", name2)) {
                                if (!isInstalledPackage(name2)) {
                                    File file6 = new File(buildPath + File.separator + name2);
                                    if (file6.exists()) {
                                        if (!isIgnored(file6.getAbsolutePath(), null)) {
                                            if (!isEmptyFolder(file6.getAbsolutePath())) {
                                                // A new set per item, since postCacheRuleItem keeps
                                                // the set it receives.
                                                this.pathsToDelete = new HashSet<>();
                                                postScanPath(name2);
                                                collectAllPaths(file6, this.pathsToDelete);
                                                PackageEntry packageEntry = new PackageEntry(file6.getAbsolutePath(), this.context.getString(R.string.useless_game_cache));
                                                postCacheRuleItem(this.pathsToDelete, file6, packageEntry);
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }
                }

                String systemDataPath = volume + File.separator + "system/data";
                File file7 = new File(systemDataPath);
                if (!file7.exists()) {
                    continue;
                }

                File[] df2 = file7.listFiles();
                if (df2 != null && df2.length != 0) {
                    File[] fileArray3 = df2;
                    int length3 = fileArray3.length;
                    for (int i3 = 0; i3 < length3; i3++) {
                        File file8 = fileArray3[i3];
                        if (this.cancelled) {
                            return;
                        }
                        if (file8 != null && file8.exists()) {
                            String name3 = file8.getName();
                            if (!TextUtils.isEmpty(name3)) {
                                // Same check as the data/build pass, applied to system/data on the
                                // same volume.
                                if (AppCacheCleaner.matchesRegex("com.[0-9a-f]{32}", name3)) {
                                    if (!isInstalledPackage(name3)) {
                                        File file9 = new File(systemDataPath + File.separator + name3);
                                        if (file9.exists()) {
                                            if (!isIgnored(file9.getAbsolutePath(), null)) {
                                                if (!isEmptyFolder(file9.getAbsolutePath())) {
                                                    this.pathsToDelete = new HashSet<>();
                                                    postScanPath(name3);
                                                    collectAllPaths(file9, this.pathsToDelete);
                                                    PackageEntry packageEntry2 = new PackageEntry(file9.getAbsolutePath(), this.context.getString(R.string.useless_game_cache));
                                                    postCacheRuleItem(this.pathsToDelete, file9, packageEntry2);

                                                }
                                            }

                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * postTempFilesItem
     *
     * @param tempPaths temp file paths
     */
    private void postTempFilesItem(Set tempPaths) {
        // The temp file paths are attached as cacheKeys, and their lengths are summed over the
        // paths that still exist.
        JunkItem junkItem = new JunkItem(10, null, 0, null, 2, true, null, null, null, null);
        junkItem.category = 6;
        junkItem.cacheKeys = tempPaths;
        junkItem.label = this.context.getResources().getString(R.string.tempFiles);
        Iterator it = tempPaths.iterator();
        long total = 0;
        while (it.hasNext()) {
            File file = new File((String) it.next());
            if (file.exists()) {
                long fileSize = file.length();
                total += fileSize;
            }
        }
        junkItem.size = total;
        junkItem.type = 2;
        this.postJunkItem(junkItem);
    }

    /**
     * Posts a fixed folder on each volume as residue when no installed package matches the family
     * regex, provided it is a non-empty directory not exactly ignored.
     */
    private void scanGameloftFolders() {
        Integer found = null;
        Iterator<String> iterator = this.installedApp.keySet().iterator();
        while (iterator.hasNext()) {
            String pkg = iterator.next();
            if (AppCacheCleaner.matchesRegex("com.gameloft(.*)", pkg)) {
                found = 1;
            }
        }

        if (found == null) {
            Iterator<String> iterator2 = this.volumeList.iterator();
            while (iterator2.hasNext()) {
                File file = new File(iterator2.next() + File.separator + "gameloft/games");
                if (file.exists()) {
                    if (file.isDirectory()) {
                        if (!isEmptyFolder(file.getAbsolutePath())) {
                            if (!isIgnored(file.getAbsolutePath(), null)) {
                                postScanPath(file.getAbsolutePath());
                                String gameloft_game_cache = this.context.getResources().getString(R.string.gameloft_game_cache);
                                long size = getPathSize(file);
                                postFileItem(file, gameloft_game_cache, gameloft_game_cache, size);

                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * With a package of the family installed, the temporary subfolder is posted once for each such
     * package as a game cache item; without one, the whole folder is posted as residue.
     */
    private void scanDegooGame() {
        List arrayList = new ArrayList();
        Iterator<String> iterator = this.installedApp.keySet().iterator();
        while (iterator.hasNext()) {
            String pkg = iterator.next();
            if (AppCacheCleaner.matchesRegex("com.degoo.android(.*)", pkg)) {
                arrayList.add(pkg);
            }
        }

        if (arrayList.size() > 0) {
            Iterator<String> iterator2 = this.volumeList.iterator();
            while (iterator2.hasNext()) {
                File file = new File(iterator2.next() + File.separator + "DegooGame/.tmp");
                if (file.exists()) {
                    if (file.isDirectory()) {
                        if (!isEmptyFolder(file.getAbsolutePath())) {
                            if (!isIgnored(file.getAbsolutePath(), null)) {
                                Iterator it2 = arrayList.iterator();
                                while (it2.hasNext()) {
                                    String degooPackage = (String) it2.next();
                                    postGameItem(file, "", degooPackage, this.context.getString(R.string.degoo_game_cache), true);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            Iterator<String> iterator3 = this.volumeList.iterator();
            while (iterator3.hasNext()) {
                File file2 = new File(iterator3.next() + File.separator + "DegooGame");
                if (file2.exists()) {
                    if (file2.isDirectory()) {
                        if (!isEmptyFolder(file2.getAbsolutePath())) {
                            if (!isIgnored(file2.getAbsolutePath(), null)) {
                                postScanPath(file2.getAbsolutePath());
                                long size = getPathSize(file2);
                                String res = this.context.getResources().getString(R.string.degoo_game_residual);
                                postFileItem(file2, res, res, size);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Counts installed packages of two families and, for a family with none, posts its leftover
     * folders on each volume. Any exception ends the whole method, skipping the remaining volumes
     * and the second family.
     */
    private void scanQqGameAndMobisystems() {
        try {
            String pkg;
            Integer qq_game = 0;
            Integer mobisystems = 0;
            Iterator<String> iterator = this.installedApp.keySet().iterator();
            while (iterator.hasNext()) {
                pkg = iterator.next();
                if (AppCacheCleaner.matchesRegex("com.tencent.qqgame(.*)", pkg) || AppCacheCleaner.matchesRegex("com.qqgame(.*)", pkg)) {
                    qq_game++;
                }
                if (AppCacheCleaner.matchesRegex("com.mobisystems(.*)", pkg)) {
                    mobisystems++;
                }
            }
            if (qq_game == 0) {
                Iterator<String> iterator2 = this.volumeList.iterator();
                while (iterator2.hasNext()) {
                    String volume = iterator2.next();
                    File file = new File(volume + File.separator + ".QQGame");
                    if (file.exists() && file.isDirectory() && !isEmptyFolder(file.getAbsolutePath()) && !isIgnored(file.getAbsolutePath(), null)) {
                        postScanPath(file.getAbsolutePath());
                        String residualCaches = this.context.getResources().getString(R.string.qq_game_residual);
                        long size = getPathSize(file);
                        postFileItem(file, residualCaches, residualCaches, size);
                    }
                    File file2 = new File(volume + File.separator + "/tencent/QQGame");
                    if (file2.exists() && file2.isDirectory()) {
                        for (File file3 : file2.listFiles()) {
                            if (file3 != null && file3.isDirectory()) {
                                // A subfolder is kept when the fixed prefix joined with its name
                                // is an installed package; otherwise it is posted if non-empty and
                                // not exactly ignored.
                                if (!this.installedApp.keySet().contains("com.qqgame." + file3.getName()) && !isEmptyFolder(file3.getAbsolutePath()) && !isIgnored(file3.getAbsolutePath(), null)) {
                                    postScanPath(file3.getAbsolutePath());
                                    String residualCaches = this.context.getResources().getString(R.string.qq_game_residual);
                                    long size = getPathSize(file3);
                                    postFileItem(file3, residualCaches, residualCaches, size);
                                }
                            }
                        }
                    }
                }
            }

            if (mobisystems == 0) {
                Iterator<String> iterator4 = this.volumeList.iterator();
                while (iterator4.hasNext()) {
                    File file4 = new File(iterator4.next() + "/.Mobile Systems");
                    if (file4.exists() && file4.isDirectory() && !isEmptyFolder(file4.getAbsolutePath())) {
                        if (!isIgnored(file4.getAbsolutePath(), null)) {
                            // Only subfolders whose names match the family regex are posted, each
                            // as its own item.
                            File[] listFiles = file4.listFiles();
                            if (listFiles == null || listFiles.length <= 0) {
                                continue;
                            }
                            for (File file5 : listFiles) {
                                if (file5 != null && file5.exists() && file5.isDirectory() && !isEmptyFolder(file5.getAbsolutePath()) && !isIgnored(file5.getAbsolutePath(), null) && AppCacheCleaner.matchesRegex("com.mobisystems(.*)", file5.getName())) {
                                    postScanPath(file5.getAbsolutePath());
                                    String residualCaches = this.context.getResources().getString(R.string.mobisystems_residual_files);
                                    long size = getPathSize(file5);
                                    postFileItem(file5, residualCaches, residualCaches, size);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the per-app cache entries as one item, only when the total is above 0. The shared list
     * is sorted in place with SizeComparator and attached itself, not copied.
     */
    private static void postAppCacheItem(JunkCore core, long size) {
        if (size > 0) {

            JunkItem junkItem = new JunkItem(2, null, size, "", 2, true, "", "", "", null);
            junkItem.category = 1;

            Collections.sort(core.appCacheEntries, new SizeComparator());
            junkItem.entries = core.appCacheEntries;
            junkItem.size = size;
            core.postJunkItem(junkItem);
        }
    }

    /**
     * postEmptyFolderItem
     *
     * @param knownEmptyFolders knownEmptyFolders
     */
    private void postEmptyFolderItem(Set<String> knownEmptyFolders) {
        // The set itself is attached as ignoredPaths, and the getPathSize values of its existing
        // members are summed.
        JunkItem junkItem = new JunkItem(10, null, 0, null, 2, true, null, null, null, null);
        junkItem.category = 2;
        junkItem.ignoredPaths = knownEmptyFolders;

        junkItem.label = this.context.getResources().getString(R.string.empty_folder);
        Iterator it = knownEmptyFolders.iterator();
        long total = 0;
        while (it.hasNext()) {
            File file = new File((String) it.next());
            if (file.exists()) {
                long fileSize = getPathSize(file);
                total += fileSize;
            }
        }
        junkItem.size = total;
        junkItem.type = 2;
        postJunkItem(junkItem);
    }

    /**
     * collectDbFiles
     *
     * @param f The file path
     */
    private void collectDbFiles(File f) {
        // Collects into the pathsToDelete field, so callers must assign it first.
        if (cancelled) {
            return;
        }
        if (!f.exists()) {
            return;
        }
        if (!f.isFile()) {
            try {
                File[] childs = f.listFiles();
                // A folder with no entries, or one that cannot be listed, is added itself; a
                // folder with entries is not added, only what qualifies inside it.
                if (childs != null && childs.length > 0) {
                    for (File child : childs) {
                        collectDbFiles(child);
                    }
                } else {
                    pathsToDelete.add(f.getAbsolutePath());
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            // Judging the file type
            String filePath = f.getAbsolutePath();
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            // The test is on the path's last two letters, so both "x.db" and a name like "xdb"
            // qualify, while "x.db-journal" does not.
            if (filePath.endsWith("db")) {
                pathsToDelete.add(f.getAbsolutePath());
            }
        }
    }

    /**
     * Get the total fileSize of the current file path.
     *
     * @param dir the {@code File}.
     * @return the fileSize.
     */
    private static long getPathSize(File dir) {
        // Files report their own length. Directories are measured by FileHelper.getDirSize. A
        // null argument gives 0.
        if (dir == null) {
            return 0l;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long length = FileHelper.getInstance().getDirSize(dir.getPath());
        return length;
    }

    /**
     * Post a junk item to all the listeners
     *
     * @param item The item
     */
    private void postJunkItem(JunkItem item) {
        // Stale instances, built before a newer JunkCore, and cancelled ones post nothing.
        if (instanceId != instanceCounter || cancelled) {
            return;
        }
        Integer found = null;
        String s = item.absolutePath;
        if (s != null) {
            // Items whose path contains any of the maps cache directories, compared
            // case-insensitively, are dropped; items with no path are always posted.
            Iterator<String> iterator = PackageNameLists.getMapsCacheDirs().iterator();
            while (iterator.hasNext()) {
                String mapsCacheFilePath = iterator.next();
                if (s.toLowerCase().contains(mapsCacheFilePath.toLowerCase())) {
                    found = 1;
                    break;
                }
            }
        }
        if (found == null) {
            EventBus.getDefault().post(new JunkItemHolder(item));
        }
    }

    /**
     * Decides whether an Android/data cache folder may be taken whole. It is true with no cache
     * rules at all or when no rule qualifies, one package name is always refused, and otherwise
     * any rule path of the package that contains cachePath, ignoring case, and exists on the
     * volume as a directory larger than 4096 by getDirSize refuses it. Example: the rule path
     * "/Android/data/p/cache/img" for package p contains cachePath "Android/data/p/cache".
     */
    private boolean isFolderUnderSizeLimit(String packageName, String cachePath, String volume) {
        if (this.cachesMap.size() == 0) {
            return true;
        }

        if (packageName.toLowerCase().equals("com.ea.game.simcitymobile_row")) {
            return false;
        }

        if (this.cachesMap.containsKey(packageName)) {
            Iterator<AppRule> iterator = this.cachesMap.get(packageName).iterator();
            while (iterator.hasNext()) {
                String path = iterator.next().path;
                if (path.toLowerCase().contains(cachePath.toLowerCase())) {
                    File file = new File(volume + path);
                    if (file.exists()) {
                        if (file.isDirectory()) {
                            boolean overLimit = FileHelper.getInstance().getDirSize(file.getAbsolutePath()) > 4096;
                            if (overLimit) {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns true as soon as one installed package matches the family regex.
     */
    private boolean hasLibiitechPackage() {
        Iterator<String> iterator = this.installedApp.keySet().iterator();
        boolean found = false;
        while (iterator.hasNext()) {
            if (AppCacheCleaner.matchesRegex("com.libiitech(.*)", iterator.next())) {
                found = true;
            }
            if (found) {
                break;
            }
        }
        return found;
    }

    /**
     * Post a file item to all the listeners
     *
     * @param file       The file
     * @param packageName  The package name
     * @param appName  The name of item
     * @param cacheSize   The cache size
     */
    private void postFileItem(File file, String packageName, String appName, long cacheSize) {
        // Create a junk item
        JunkItem junkItem = new JunkItem(5, null, cacheSize, packageName, 2, true, appName, appName, file.getPath(), null);
        // Every caller here passes a size already measured with getPathSize.
        postJunkItem(junkItem);
    }

    /**
     * Add files to the paths to be deleted, so that
     * they can be deleted later
     *
     * @param file          The file
     * @param pathsToDelete The set the paths are added to
     */
    private void collectAllPaths(File file, Set<String> pathsToDelete) {
        // Judging the task status
        if (cancelled) {
            return;
        }

        // Judging the file is exists
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            // If it is a file, it will not continue parsing
            pathsToDelete.add(file.getAbsolutePath());
            return;
        }
        // A folder is added after its contents, and also when its listing is empty or null.
        try {
            // Get files
            File[] childs = file.listFiles();
            if (childs != null && childs.length > 0) {
                for (File child : childs) {
                    collectAllPaths(child, pathsToDelete);
                }
            }
            // Adding delete task
            pathsToDelete.add(file.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while listing leaves the folder itself out of the set.
            e.printStackTrace();
        }
    }

    /**
     * postLogFiles
     *
     * @param logFiles log file paths
     */
    private void postLogFiles(Set<String> logFiles) {
        // The log paths are attached as extraPaths, and their lengths are summed over files that
        // still exist.
        JunkItem junkItem = new JunkItem(10, null, 0, null, 2, true, null, null, null, null);
        junkItem.category = 5;
        junkItem.extraPaths = logFiles;
        junkItem.label = this.context.getResources().getString(R.string.logFiles);

        Iterator it = logFiles.iterator();
        long total = 0;
        while (it.hasNext()) {
            File file = new File((String) it.next());
            if (file.exists()) {
                long fileSize = file.length();
                total += fileSize;
            }
        }
        junkItem.size = total;
        junkItem.type = 2;
        postJunkItem(junkItem);
    }

    /**
     * Scan file tree
     *
     * @param file The root file
     */
    private void scanFileTree(File file) {
        // Judging the task status
        if (cancelled) {
            return;
        }
        // Checked again for each child below, so a long walk stops within the shared 30-second
        // budget.
        if (System.currentTimeMillis() - scanTime > 30000) {
            return;
        }
        // Judging the file object
        if (file == null) {
            return;
        }
        // File is not exits
        if (!file.exists()) {
            return;
        }
        // Empty folders
        if (file.isDirectory()) {
            // Backup folders containing the name are not walked at all.
            String filePathName = file.getPath();
            if (filePathName.contains("cougarbackup")) {
                return;
            }
            // Limit the file depth
            if (getPathDepth(file) == 0) {
                return;
            }
            // getPathDepth counts the pieces of the path below the volume, including the leading
            // empty piece. "<volume>/a/b/c/d/e" gives 6 and is walked. "<volume>/a/b/c/d/e/f"
            // gives 7 and is skipped, together with everything below it.
            if (getPathDepth(file) > 6) {
                return;
            }

            File[] childs = null;
            try {
                childs = file.listFiles();
            } catch (OutOfMemoryError e) {
            }
            try {
                // A folder with entries is only walked. Reaching the checks below means the
                // listing was empty or null, so the folder counts as empty.
                if (childs != null && childs.length != 0) {
                    for (File child : childs) {
                        if (cancelled) {
                            return;
                        }

                        long l = System.currentTimeMillis() - scanTime;
                        if (l > 30000) {
                            return;
                        }

                        try {
                            if (child != null && child.exists()
                                    && !child.getName().equals(".")
                                    && !child.getName().equals("..")) {
                                scanFileTree(child);
                            }
                        } catch (Exception e) {
                            // An exception from one child ends the walk of this folder's remaining
                            // children.
                            e.printStackTrace();
                            return;
                        }
                    }
                    return;
                }
            } catch (OutOfMemoryError e) {
                return;
            }
            // ignore the folder in common cache dirs
            for (String s : PackageNameLists.getAppCacheDirs()) {
                String lower = file.getAbsolutePath().toLowerCase();
                if (lower.contains(s.toLowerCase())) {
                    return;
                }
            }
            // Determine whether it is a ignore list directory
            String filePath = file.getAbsolutePath();
            // The ignore check is an exact match on this folder's path, so ignoring a parent does
            // not hide an empty child.
            // Folders under android/data are not put in the empty folder list
            if (!isIgnored(filePath, null) && filePath.toLowerCase().indexOf("android/data") == -1) {
                postScanPath(file.getAbsolutePath());
                // Add to empty folder list
                emptyfolders.add(file.getAbsolutePath());
            }
        } else {
            // Judging the end of the file
            String absolutePath = file.getAbsolutePath();
            // Files are sorted by suffix: ".log" into logfiles, ".temp" and ".tmp" into tfiles;
            // other files are ignored.
            if (absolutePath.endsWith(".log")) {
                // Excluding log data in MineCraft
                String logfile = file.getAbsolutePath();
                boolean noMinecraftRegex = true;
                // Log files under the one listed world path are left out.
                List<String> minecraft_regex = new ArrayList<String>();
                minecraft_regex.add("games/com.mojang/minecraftWorlds/");
                Iterator<String> iterator = minecraft_regex.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (logfile.contains(next)) {
                        noMinecraftRegex = false;
                        break;
                    }
                }
                if (noMinecraftRegex) {
                    String stringFilePath = file.getAbsolutePath();
                    logfiles.add(stringFilePath);
                }
            } else {
                // Temporary file
                String path = file.getAbsolutePath();
                boolean iscontains = path.endsWith(".temp");
                if (iscontains) {
                    String stringPath = file.getAbsolutePath();
                    tfiles.add(stringPath);
                }
                iscontains = path.endsWith(".tmp");
                if (iscontains) {
                    String stringPath2 = file.getAbsolutePath();
                    tfiles.add(stringPath2);
                }
            }
        }

    }

    /**
     * Post a file item to all the listeners
     *
     * @param file       The file
     * @param appName   The application name
     * @param packageName  The package name
     * @param residualCaches The folder
     * @param safe       Whether is safe to delete
     */
    private void postGameItem(File file, String appName, String packageName, String residualCaches, boolean safe) {
        String label;
        // An empty appName is replaced with the package's label, then with "Application". After
        // AppUtils.sanitize every whitespace run is removed before the suffix is appended, so "My
        // Game" becomes "MyGame" plus the junk_suffix string.
        if (TextUtils.isEmpty(appName)) {
            label = AppUtils.getAppLabel(this.context, packageName);
            if (TextUtils.isEmpty(label)) {
                label = "Application";
            }
        } else {
            label = appName;
        }
        JunkItem junkItem = new JunkItem(2, null, 0, packageName, safe ? 2 : 1, safe,
                residualCaches,
                AppUtils.sanitize(label).replaceAll("\\s*", "") + this.context.getString(R.string.junk_suffix),
                file.getAbsolutePath(), null);
        junkItem.category = 0;// Game Caches
        // A folder is posted only when it lists at least one entry, a file only when its length is
        // above 0.
        long fileSize = getPathSize(file);
        junkItem.size = fileSize;

        if (file.isDirectory()) {
            try {
                File[] childs = file.listFiles();
                if (childs != null) {
                    int size = childs.length;
                    if (size > 0) {
                        this.postJunkItem(junkItem);
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            if (fileSize > 0) {
                this.postJunkItem(junkItem);
            }
        }
    }

    /**
     * Check empty folder
     *
     * @param folder The folder
     * @return True if the folder is empty
     */
    private static boolean isEmptyFolder(String folder) {
        // A missing or unreadable folder lists as null and counts as empty, as does an
        // OutOfMemoryError while listing.
        boolean result = true;
        try {
            File[] files = new File(folder).listFiles();
            if (files != null && files.length != 0) {
                // Not Empty
                result = false;
            }
        } catch (OutOfMemoryError e) {
        }
        return result;
    }

    /**
     * Process unity3d cache junks
     *
     * @param paths Unity3D cache folders
     */
    private void postUnity3dCaches(Set paths) {
        // The grouped paths are sized with getPathSize over those that exist; with a total of 0
        // nothing is posted.
        if (paths.size() == 0) {
            return;
        }
        JunkItem item = new JunkItem(10, null, 0, null, 2, true, null, null, null, null);
        item.category = 2; // Unity3D caches
        item.ignoredPaths = paths;
        item.label = this.context.getResources().getString(R.string.unity_3d_folder);
        Iterator it = paths.iterator();
        long fileSize = 0;
        while (it.hasNext()) {
            File file = new File((String) it.next());
            if (file.exists()) {
                fileSize += getPathSize(file);
            }
        }
        item.size = fileSize;
        item.type = 2;
        if (fileSize > 0) {
            postJunkItem(item);
        }
    }

    /**
     * scanGameFolder
     *
     * @param packageRegex regex
     * @param folder       folder
     */
    private void scanGameFolder(String packageRegex, String folder, String residualCaches) {
        Integer found = null;
        Iterator<String> iterator = this.installedApp.keySet().iterator();
        while (iterator.hasNext()) {
            String pkg = (String) iterator.next();
            // Any installed package matching packageRegex keeps the folder on every volume.
            if (AppCacheCleaner.matchesRegex(packageRegex, pkg)) {
                found = 1;
            }
        }

        // Otherwise the folder, relative to each volume, is posted when it is a non-empty
        // directory not exactly ignored; exceptions are caught per volume.
        if (found == null) {
            Iterator<String> iterator2 = this.volumeList.iterator();
            while (iterator2.hasNext()) {
                File file = new File(iterator2.next() + folder);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        try {
                            if (!isEmptyFolder(file.getAbsolutePath())) {
                                if (!isIgnored(file.getAbsolutePath(), null)) {
                                    postScanPath(file.getAbsolutePath());
                                    long size = getPathSize(file);
                                    postFileItem(file, residualCaches, residualCaches, size);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Notify the main thread that the caches scan has finished
     */
    private void notifyCacheScanDone() {
        // Posts code 2 when CacheTask finishes, unless this instance is stale or cancelled.
        if (instanceId == instanceCounter && !cancelled) {
            EventBus.getDefault().post(new IndexHolder(2));
        }
    }

    /**
     * Post an apk item to all the listeners
     *
     * @param file The file
     */
    private void postApkItem(File file, boolean safe) {
        long size = file.length();
        // The size is the file length, and AppUtils.getApkLabel is read twice and passed as two of
        // the item's fields.
        JunkItem junkItem = new JunkItem(1, null, size, AppUtils.getApkLabel(this.context, file.getAbsolutePath()),
                2, safe, file.getPath(), AppUtils.getApkLabel(this.context, file.getAbsolutePath()), file.getAbsolutePath(), null);
        postJunkItem(junkItem);
    }

    /**
     * Count the depth of the file path
     *
     * @param file The file
     * @return The file path depth
     */
    private int getPathDepth(File file) {
        // This returns 0 when the file is missing or an exception occurs, and otherwise the number
        // of pieces the path below its volume splits into.
        try {
            if ((file != null) && (file.exists())) {
                String absPath = file.getAbsolutePath();
                // The first volume contained anywhere in the path is cut off by its length; if
                // none is contained, the full absolute path is split.
                if (volumeList != null) {
                    Iterator<String> iterator = volumeList.iterator();
                    while (iterator.hasNext()) {
                        String path = iterator.next();
                        if (absPath.contains(path)) {
                            absPath = absPath.substring(path.length());
                            break;
                        }
                    }
                    return absPath.split(File.separator).length;
                }
                return absPath.split(File.separator).length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * isInstalledPackage
     *
     * @param packageName packageName
     * @return boolean
     */
    private boolean isInstalledPackage(String packageName) {
        // Empty names count as not installed. Example: "a.b+c.d" counts as installed when either
        // "a.b" or "c.d", trimmed, is an installedApp key; a single name must match a key exactly.
        boolean result = true;
        if (!TextUtils.isEmpty(packageName)) {
            if (packageName.contains("+")) {
                String[] packageArray = packageName.split("\\+");
                for (String part : packageArray) {
                    if (!TextUtils.isEmpty(part) && installedApp.containsKey(part.trim())) {
                        return true;
                    }
                }
                return false;
            }
        }

        if (TextUtils.isEmpty(packageName) || !installedApp.containsKey(packageName)) {
            result = false;
        }
        return result;
    }

    /**
     * Notify the main thread that a file of the given core is being scanned
     *
     * @param core the {@code JunkCore}
     * @param s    The file path
     */
    static void postScanPath(JunkCore core, String s) {
        // Lets static scan code post a scan path for a given core; it goes through the instance
        // method and its cancel check.
        core.postScanPath(s);
    }


    /**
     * Get the files under the given folder and add them to the paths to be deleted
     *
     * @param path     The folder path
     * @param result   scan_result
     * @param skipSubfolders True to skip sub folders
     */
    private void collectFolderFiles(String path, ScanResult result, boolean skipSubfolders) {
        if (cancelled) {
            return;
        }
        File root = new File(path);
        if (!root.exists()) {
            return;
        }
        if (!root.isDirectory()) {
            return;
        }
        try {
            File[] childs = root.listFiles();
            if (childs == null) {
                return;
            }
            int size = childs.length;
            if (size <= 0) {
                return;
            }

            for (File child : childs) {
                if (cancelled) {
                    return;
                }
                if (child == null || !child.exists()) {
                    continue;
                }
                if (child.isDirectory()) {
                    // The skipSubfolders argument comes from ScanResult.selected. When it is true,
                    // subfolders are skipped entirely. When it is false, each subfolder is added
                    // and searched recursively with false at every level below.
                    if (!skipSubfolders) {
                        String absolutePath = child.getAbsolutePath();
                        pathsToDelete.add(absolutePath);
                        collectFolderFiles(absolutePath, result, false);
                    }
                } else {
                    // Loose files are all collected when the entry is visible; otherwise only
                    // those whose extension is in result.items. Example: "a.tar.gz" has extension
                    // "gz", while ".nomedia", whose only dot is first, and "README" get the empty
                    // extension, which matches only if items holds an empty string.
                    if (result.visible) {
                        // pathsToDelete
                        String absolutePath = child.getAbsolutePath();
                        pathsToDelete.add(absolutePath);
                    } else {
                        // Match the file extension.
                        if (result.items == null || result.items.size() <= 0) {
                            continue;
                        }
                        // Getting the file's extension (type)
                        String type = "";
                        String fileName = child.getName();
                        boolean hasExtension = (fileName.lastIndexOf(".") != -1)
                                && (fileName.lastIndexOf(".") != 0);
                        if (hasExtension) {
                            type = fileName.substring(fileName.lastIndexOf(".") + 1);
                        }
                        // Matcing the extension.
                        boolean isExist = result.items
                                .contains(type);
                        if (isExist) {
                            String absolutePath = child.getAbsolutePath();
                            pathsToDelete.add(absolutePath);
                        }
                    }
                }
            }
        } catch (OutOfMemoryError | StackOverflowError e) {
            // A tree deep enough to overflow the stack stops the collection at that point without
            // failing the scan.
            e.printStackTrace();
        }
    }

    /**
     * cancelScan
     */
    public final void cancelScan() {
        // Sets the flags first so the loops and post helpers stop, then posts each phase's end
        // code and a StateHolder. The tasks check cancelled before posting their own end codes, so
        // they do not post them again once this has run.
        cancelled = true;
        scanFinished = true;
        EventBus.getDefault().post(new IndexHolder(5));
        EventBus.getDefault().post(new IndexHolder(3));
        EventBus.getDefault().post(new IndexHolder(4));
        EventBus.getDefault().post(new IndexHolder(2));
        EventBus.getDefault().post(new StateHolder(2));
    }

    /**
     * Post a folder junk item
     *
     * @param files The file paths to be deleted
     * @param file  The folder
     */
    private void postCacheRuleItem(Set files, File file, PackageEntry packageEntry) {
        // Create the junk item
        JunkItem junkItem = new JunkItem(10,
                null,
                0,
                null,
                packageEntry.enabled ? 2 : 1,
                true,
                null,
                packageEntry.label,
                file.getAbsolutePath(), null);
        // The item keeps the given set itself as packageNames, which is why callers hand in a new
        // set per item; its size is that of the whole folder, not of the collected paths.
        junkItem.category = 4;
        junkItem.packageNames = files;
        junkItem.size = getPathSize(file);
        junkItem.type = 2;
        postJunkItem(junkItem);
    }

    /**
     * scanMatchingPackageFolder
     *
     * @param name           folder name
     * @param parentPath     parent folder path
     * @param regex          regex
     * @param installedLabel label used when the package is installed
     * @param residualLabel  label used when the package is not installed
     * @return true if the folder was posted
     */
    private boolean scanMatchingPackageFolder(String name, String parentPath, String regex, String installedLabel, String residualLabel) {
        try {
            if (AppCacheCleaner.matchesRegex(regex, name)) {
                File file = new File(parentPath + File.separator + name);
                if (file.exists() && file.isDirectory()) {
                    if (!isEmptyFolder(file.getAbsolutePath())) {
                        if (!isIgnored(file.getAbsolutePath(), null)) {
                            // Drops the last four characters to get the package name, so
                            // "abc.def-ext" becomes "abc.def". An installed owner yields a game
                            // cache item with installedLabel, otherwise a residual item with
                            // residualLabel; either way true is returned so the caller skips its
                            // other checks.
                            String substring = name.substring(0, name.length() - 4);
                            if (this.installedApp.containsKey(substring)) {
                                postGameItem(file, "", substring, installedLabel, true);
                                return true;
                            } else {
                                postScanPath(file.getAbsolutePath());
                                postFileItem(file, residualLabel, residualLabel, getPathSize(file));
                                return true;
                            }
                        }

                    }

                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * isIgnored
     *
     * @param path String
     * @param list list
     * @return boolean
     */
    private boolean isIgnored(String path, List<AppRule> list) {
        // Null list: an exact string lookup in the ignore set, so a path with a trailing slash or
        // different case is not ignored.
        if (list == null) {
            try {
                if (ignoreSet != null && ignoreSet.contains(path)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // List mode: when a wildcard rule's pattern is found in the path, the path is ignored
            // if the same pattern is also found in any ignore entry. Example: the rule
            // "/data/<<<app\d+" gives the pattern "/data/app\d+"; when both the path and the entry
            // "/v/data/app3" contain a match, the result is true.
            String reAssemblyPath = pathHelper.removePrefixes(volumeList, path);
            Iterator<AppRule> appRuleIterator = list.iterator();
            while (appRuleIterator.hasNext()) {
                AppRule appRule = appRuleIterator.next();

                // Only wildcard rules are matched against the ignore list
                // A rule whose path has no "<<<" marker is skipped in the list mode. Literal rules
                // are only checked by the exact lookup that callers make with a null list.
                if (!TextUtils.isEmpty(appRule.path) && !appRule.path.contains("<<<")) {
                    continue;
                }
                // A rule with an empty path is not skipped above; its empty pattern is found in
                // any string.
                String regex = appRule.path;
                String regPath = regex.replace("<<<", "");

                Pattern pattern = Pattern.compile(regPath);
                Matcher matcher = pattern.matcher(reAssemblyPath);
                if (matcher.find()) {
                    Iterator<String> stringIterator = ignoreSet.iterator();
                    while (stringIterator.hasNext()) {
                        String ignorPath = stringIterator.next();

                        Matcher matcher2 = pattern.matcher(ignorPath);
                        if (matcher2.find()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scan files with the same package name prefix
     *
     * @param prefix        package name prefix
     * @param path          folder
     * @param residualLabel residual
     */
    private void scanPrefixedPackageFolders(String prefix, String path, String residualLabel) {
        Iterator<String> volumes = volumeList.iterator();
        while (volumes.hasNext()) {
            String volume = volumes.next();
            File file = new File(volume + path);
            if (!file.exists()) {
                continue;
            }
            if (!file.isDirectory()) {
                continue;
            }
            try {
                File[] childs = file.listFiles();
                if (childs == null) {
                    continue;
                }
                for (File child : childs) {
                    if (child == null) {
                        continue;
                    }
                    if (!child.exists()) {
                        continue;
                    }
                    if (!child.isDirectory()) {
                        continue;
                    }

                    // If the sub folder package name does not exist, it is a remaining folder.
                    // Package name prefix check
                    boolean contains = installedApp.containsKey(prefix +
                            child.getName());
                    // Example: with prefix "p." a child named "game" is kept when "p.game" is
                    // installed; otherwise it is posted if non-empty and not exactly ignored.
                    if (!contains) {
                        // empty folder
                        boolean emptyFolder = isEmptyFolder(child.getAbsolutePath());

                        // ignore list
                        String childAbsPath = child.getAbsolutePath();
                        boolean ignored = isIgnored(childAbsPath, null);
                        if (!emptyFolder && !ignored) {
                            // post file item
                            postScanPath(child.getAbsolutePath());
                            postFileItem(child, residualLabel, residualLabel, getPathSize(child));
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * postSystemCache
     *
     * @param paths system cache folder paths
     */
    private void postSystemCache(Set paths) {
        // The paths are attached as pathSet, and File.length is summed over those that exist.
        JunkItem junkItem = new JunkItem(2, null, 0, null, 2, true, null, null, null, null);
        junkItem.category = 7;
        junkItem.pathSet = paths;
        junkItem.label = this.context.getResources().getString(R.string.system_cache);

        Iterator it = paths.iterator();
        long total = 0;
        File file;
        while (it.hasNext()) {
            file = new File((String) it.next());
            if (file.exists()) {
                long fileSize = file.length();
                total += fileSize;
            }
        }
        junkItem.size = total;
        junkItem.type = 2;

        // Add to junk items
        postJunkItem(junkItem);
    }

    /**
     * This queries one package through PackageManager.getPackageSizeInfo, found by reflection with
     * an IPackageStatsObserver callback. The result arrives later on the StatsObserver, which
     * receives this core, the package name and appCacheEntries. A null name is skipped without
     * counting toward finishQueryPkgSizeSize.
     */
    private void queryPackageSize(String packageName) {
        if (packageName == null) {
            return;
        }
        try {
            // Query the size of individual applications
            // Reflection
            // getPackageSizeInfo(packageName, IPackageStatsObserver)
            PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                    .invoke(packageManager, packageName, new StatsObserver(this, packageName, appCacheEntries));
        } catch (Exception e) {
            // A failed invoke, for example when reflection cannot find the method, marks the query
            // phase finished so the wait loop stops.
            scanFinished = true;
            e.printStackTrace();
        }
    }

    /**
     * scanWildcardResidual
     *
     * @param appRule AppRule
     */
    private void scanWildcardResidual(AppRule appRule) {
        if (cancelled) {
            return;
        }
        // Only rule paths containing "/<<<" are handled; other paths post nothing.
        if (appRule.path.contains("/<<<")) {

            String rulePath = appRule.path;
            // Example: the rule path "/data/<<<app\d+/tmp" gives startPath "/data" and subPaths
            // "", "data", "<<<app\d+", "tmp"; every child of volume plus "/data" is then tried.
            String startPath = rulePath.substring(0, rulePath.indexOf("/<<<"));
            String[] subPaths = appRule.path.split("/");
            Iterator<String> volumes = volumeList.iterator();
            while (volumes.hasNext()) {
                if (cancelled) {
                    return;
                }

                String volume = volumes.next();
                String volumePath = volume + startPath;
                File initialPath = new File(volumePath);
                if (!initialPath.exists()) {
                    continue;
                }
                // get the file list
                File[] files = initialPath.listFiles();
                if (files == null || files.length == 0) {
                    continue;
                }
                int length = 0;
                if (files != null) {
                    length = files.length;
                }

                for (int i = 0; i < length; i++) {
                    File f = files[i];
                    if (cancelled) {
                        return;
                    }

                    if (f != null && f.exists()) {// file exists
                        // Removed superfluous prefix
                        String absolutePath = f.getAbsolutePath();
                        String reAssemblyPath = pathHelper.removePrefixes(volumeList, absolutePath);

                        // Split subPaths string with separator
                        StringBuilder builder = new StringBuilder();
                        int j = 0;
                        // Builds the pattern from the segments up to the first "<<<" one, here
                        // "/data/<<<app\d+", and removes the markers to get "/data/app\d+".
                        while (j < subPaths.length) {
                            if (cancelled) {
                                return;
                            }

                            //String array
                            String pathS = subPaths[j];
                            if (!TextUtils.isEmpty(pathS)) {
                                builder.append("/").append(pathS);
                            }
                            if (pathS.startsWith("<<<")) {
                                break;
                            }
                            j++;
                        }

                        String rulePathStr = builder.toString();
                        builder = new StringBuilder();
                        String regex = rulePathStr.replace("<<<", "");
                        Pattern compile2 = Pattern.compile(regex);
                        // The pattern may be found anywhere in the child's path as returned by
                        // removePrefixes.
                        Matcher matcher = compile2.matcher(reAssemblyPath);
                        boolean isPathValid = matcher.find();
                        if (isPathValid) {
                            String[] strArr2 = new String[subPaths.length];
                            // Disassembly the path
                            for (int k = 0; k < subPaths.length; k++) {
                                if (cancelled) {
                                    return;
                                }

                                String strPath = subPaths[k];
                                if (!TextUtils.isEmpty(strPath) && strPath.startsWith("<<<")) {
                                    strArr2[k] = f.getName();
                                } else {
                                    strArr2[k] = subPaths[k];
                                }
                            }
                            for (String segment : strArr2) {
                                if (!TextUtils.isEmpty(segment)) {
                                    builder.append("/").append(segment);
                                }
                            }

                            // This file is exists, show it.
                            String residualPath = volume + builder.toString();
                            File residualFile = new File(residualPath);
                            if (residualFile.exists()) {
                                String label = appRule.label;
                                String packageName = appRule.packageName;
                                String title = appRule.title;
                                String key = appRule.path;
                                // Only rule type 1 sets the flag, which picks 2 over 1 and true
                                // over false for two of the item's constructor arguments.
                                Integer safe = null;
                                if (1 == appRule.type) {
                                    safe = 1;
                                }

                                if (TextUtils.isEmpty(label)) {
                                    label = AppUtils.getAppLabel(context, packageName);
                                    if (TextUtils.isEmpty(label)) {
                                        label = "Application";
                                    }
                                }

                                JunkItem junkItem = new JunkItem(2, null, 0, packageName, safe != null ? 2 : 1, safe != null, title
                                        , AppUtils.sanitize(label).replaceAll("\\s*", "")
                                        + this.context.getString(R.string.junk_suffix),
                                        residualFile.getAbsolutePath(), null);
                                junkItem.category = 0;
                                // The rule path is kept as the item's key, and the item is marked
                                // as a folder.
                                junkItem.key = key;
                                junkItem.folder = true;
                                long fileSize = getPathSize(residualFile);
                                junkItem.size = fileSize;

                                // Posted only when the folder lists at least one entry, or when a
                                // file's length is above 0.
                                if (residualFile.isDirectory()) {
                                    try {
                                        File[] filelist = residualFile.listFiles();
                                        if (filelist != null && filelist.length > 0) {
                                            postJunkItem(junkItem);
                                        }
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (fileSize > 0) {
                                        postJunkItem(junkItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * postWildcardResidual
     *
     * @param appRule     AppRule
     * @param packageName string
     * @param appName     string
     */
    private void postWildcardResidual(AppRule appRule, String packageName, String appName) {
        if (cancelled) {
            return;
        }
        // Works like scanWildcardResidual, but posts each existing match through postFileItem with
        // the caller's package and app names instead of the rule's own.
        if (appRule.path.contains("/<<<")) {
            String fullRule = appRule.path;
            String rulePath = fullRule.substring(0, fullRule.indexOf("/<<<"));
            String[] subPaths = appRule.path.split("/");
            Iterator<String> it = volumeList.iterator();
            while (it.hasNext()) {
                if (cancelled) {
                    return;
                }
                String vol = it.next();
                String volPath = vol + rulePath;
                File file = new File(volPath);
                if (!file.exists()) {
                    continue;
                }
                try {
                    File[] files = file.listFiles();
                    if (files == null || files.length == 0) {
                        continue;
                    }
                    // Check all files
                    for (File f : files) {
                        if (cancelled) {
                            return;
                        }

                        if (f != null && f.exists()) {
                            // 去除多余前缀
                            String absolutePath = f.getAbsolutePath();
                            String removeStr = pathHelper.removePrefixes(volumeList, absolutePath);

                            StringBuilder builder = new StringBuilder();
                            for (int j = 0; j < subPaths.length; j++) {
                                if (cancelled) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(subPaths[j])) {
                                    builder.append("/" + subPaths[j]);
                                }
                                if (subPaths[j].startsWith("<<<")) {
                                    break;
                                }
                            }
                            String rulePathStr = builder.toString().replace("<<<", "");
                            Pattern compile2 = Pattern.compile(rulePathStr);
                            Matcher matcher = compile2.matcher(removeStr);
                            if (matcher.find()) {
                                StringBuilder builder2 = new StringBuilder();
                                String[] strArr2 = new String[subPaths.length];
                                for (int k = 0; k < subPaths.length; k++) {
                                    if (cancelled) {
                                        return;
                                    }
                                    String segment = subPaths[k];
                                    if (!TextUtils.isEmpty(segment) && segment.startsWith("<<<")) {
                                        strArr2[k] = f.getName();
                                    } else {
                                        strArr2[k] = subPaths[k];
                                    }
                                }
                                for (String segment : strArr2) {
                                    if (!TextUtils.isEmpty(segment)) {
                                        builder2.append("/");
                                        builder2.append(segment);
                                    }
                                }
                                File file2 = new File(vol + builder2.toString());
                                if (file2.exists()) {
                                    postFileItem(file2, packageName, appName, getPathSize(file2));
                                }
                            }
                        }
                    }
                } catch (OutOfMemoryError e) {
                    rulePath = volPath;
                }
            }
        }
    }

    /**
     * Start scan
     */
    public final void startScan() {
        Log.i(TAG, "JunkCore START SCAN");
        // Set the task status
        cancelled = false;
        // callbackDone is cleared so SizeQueryTask may post the app-cache item again. Each thread
        // below starts only when its JunkCleanActivity flag is off; every Thread object is created
        // once per JunkCore and Java lets a Thread start only once, so a second startScan on this
        // instance throws IllegalThreadStateException for any thread started before.
        callbackDone = false;
        // Start the thread
        if (!JunkCleanActivity.isStopCacheScan5)
            sizeQueryThread.start();
        if (!JunkCleanActivity.isStopApkScan)
            apkScanThread.start();
        if (!JunkCleanActivity.isStopResidualScan)
            residualScanThread.start();
        if (!JunkCleanActivity.isStopCacheScan)
            cacheScanThread.start();
    }

    /**
     * hasScopedStorageAccess
     *
     * @param context context
     * @return always false
     */
    private static boolean hasScopedStorageAccess(Context context) {
        return false;
    }

    /**
     * CacheTask
     */
    private final class CacheTask implements Runnable {
        /**
         * Caches scan
         */
        @Override
        public final void run() {
            // Runs the rule scan for installed packages, then reports code 2.
            scanCachesMap();
            notifyCacheScanDone();
        }
    }

    /**
     * ResidualTask<br/>
     * The thread to scan the package residuals
     */
    private final class ResidualTask implements Runnable {

        /**
         * Scan for residuals of applications still under ./Android/data that
         * have not been installed
         * Residual scan
         */
        @Override
        public final void run() {

            try {
                // A malformed preference value stops only this first step; the Android/data and
                // empty-folder scans still run.
                scanUninstalledResidual(JunkCore.this);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Scan Android/data folder
            scanAndroidDataFolders();

            try {
                // New sets each run, because scanEmptyAndLogFiles clears them and items posted by
                // an earlier run keep the old sets.
                emptyfolders = new HashSet<String>();
                logfiles = new HashSet<String>();
                tfiles = new HashSet<String>();
                scanEmptyAndLogFiles();
            } catch (Exception e) {
                e.printStackTrace();
            }

            notifyResidualScanDone(JunkCore.this);  // hasFinished residual scan
        }
    }

    /**
     * ScanTask
     */
    private final class ScanTask implements Runnable {

        /**
         * Scan APK files
         */
        @Override
        public final void run() {
            // Runs in order on one thread: the APK walk, custom and configured folders, the known
            // residual table, thumbnails, then code 4.
            scanApkFiles(JunkCore.this);
            // Start scan caches
            scanCaches();
            // scan the residual files of some known applications
            scanKnownResidualFolders(JunkCore.this);

            // scan thumbnails
            scanThumbnails(JunkCore.this);
            notifyScanDone(JunkCore.this);// Notify the main thread that the scan has finished
        }
    }

    /**
     * SizeQueryTask
     */
    private final class SizeQueryTask implements Runnable {
        /**
         * Query the file size of all the apps
         */

        @Override
        public final void run() {
            // appCacheEntries has to exist before queryPackageSizes runs, because queryPackageSize
            // passes this list to every StatsObserver. If this thread is not started, the field
            // stays null, and toString prints it as "null".
            appCacheEntries = Collections.synchronizedList(new ArrayList<FileEntry>());
            queryPackageSizes(JunkCore.this); // Query app cache size
            // Wait for pending callbacks
            while ((finishQueryPkgSizeSize < installedApp.size())
                    && (!scanFinished)) {
                // The 30-second limit counts from threadStartTime, which queryPackageSizes sets,
                // and the loop polls every 50 ms.
                long      cost = System.currentTimeMillis()
                        - threadStartTime;
                if (cost > 30000)//to limit the time of querying package cache size
                {
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only the first finish per startScan posts, guarded by callbackDone, and scanFinished
            // is set so the phase reads as over.
            boolean canContinue = !callbackDone;
            if (canContinue) {
                callbackDone = true;
                scanFinished = true;

                // An item is posted only when totalCacheSize is above 0, so with no
                // completed size queries nothing is shown.
                postAppCacheItem(JunkCore.this, totalCacheSize);

                // 通知主线程扫描结束
                if (instanceId == instanceCounter && !cancelled) {
                    // Code 5 marks the end of the size phase; it is skipped for a stale or
                    // cancelled instance.
                    EventBus.getDefault().post(new IndexHolder(5));
                }
            }
        }
    }

}
