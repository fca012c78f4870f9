/*
 * Loads cleaning rules from a tab-separated text file in the app's files directory into in-memory
 * maps. load first copies the bundled asset "cleardb" over that file when it or the marker file is
 * missing or empty. It then clears every collection and parses four sections in fixed order
 * (cache, app, custompath, apkpath), each opened by a "cougartable" header carrying its row count.
 * The getters hand out the live maps, so they hold data only after load has run, and all of load
 * runs under fileLock.
 */
package com.ralrobex.moblie.clean.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.ralrobex.moblie.clean.bean.PackageEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类说明：解析规则文件，并缓存其中的清理规则。<p>
 */
public final class RuleManager {

    private static Object lock = new Object();

    private static RuleManager instance = null;
    /**
     * Held for the whole of load and returned by getLock, so other code can synchronize on the
     * same object as the loader.
     */
    private Object fileLock = new Object();

    /**
     * Cache-section rows whose type is not 1, as lists of AppRule keyed by package name.
     */
    private Map otherRules;

    /**
     * Cache-section rows of type 1, as lists of AppRule keyed by package name.
     */
    private Map appRules;

    /**
     * Rows of the app section, as lists of ResidualRule keyed by category.
     */
    private Map residualRules;

    private Map volatileRules;

    private Map cachedRules;


    private Map customPaths;

    private List apkPaths;

    /**
     * Whichever RuleManager is built first, by getInstance or directly, becomes the shared
     * instance.
     */
    public RuleManager() {
        if (instance == null) {
            instance = this;
        }

        appRules = new ConcurrentHashMap();
        residualRules = new ConcurrentHashMap();
        otherRules = new ConcurrentHashMap();
        cachedRules = new ConcurrentHashMap();
        volatileRules = new ConcurrentHashMap();
        customPaths = new ConcurrentHashMap();
        apkPaths = new ArrayList();
    }

    public static RuleManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new RuleManager();
            }
        }
        return instance;
    }

    public final Object getLock() {
        return fileLock;
    }

    public final Map getCustomPaths() {
        return customPaths;
    }

    protected final void copyStream(InputStream inputstream, OutputStream outputstream) throws IOException {
        // Copies in 1000-byte chunks until read returns 0 or -1.
        byte temp[] = new byte[1000];

        for (int i = inputstream.read(temp); i > 0; i = inputstream.read(temp)) {
            outputstream.write(temp, 0, i);
        }
    }

    public final Map getResidualRules() {
        return residualRules;
    }

    /**
     * Column 0 is not read; columns 1 to 3 give package name, label and category, and rules
     * sharing a category go into one list.
     */
    private void parseResidualRule(String[] cols) {
        ResidualRule rule = new ResidualRule();
        rule.packageName = cols[1];
        rule.label = cols[2];
        rule.category = cols[3];
        if (residualRules.keySet().contains(rule.category)) {
            ((List) residualRules.get(rule.category)).add(rule);
        } else {
            ArrayList plugins = new ArrayList();
            plugins.add(rule);
            residualRules.put(rule.category, plugins);
        }
    }


    public final Map getAppRules() {
        return appRules;
    }


    /**
     * 打开数据库文件，从本地，或从Asset下从始数据库创建。
     *
     * @param context
     */
    public final void load(Context context) {
        synchronized (fileLock) {
            File cloudDir = new File(context.getFilesDir().getPath() + "/cougarcloud");
            if (!cloudDir.exists()) {
                cloudDir.mkdir();
            }

            File ruleFile = new File(context.getFilesDir().getPath() + "/cougarcloud/cougarrule");
            File markerFile = new File(context.getFilesDir().getPath() + "/cougarcloud/cougarobjects");

            AssetManager assetmanager = context.getAssets();
            // If either file is absent or empty, the rule file is overwritten with the asset's
            // contents.
            if (!ruleFile.exists() || ruleFile.length() <= 0L || !markerFile.exists() || markerFile.length() <= 0L) {
                try {
                    ruleFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Both streams are closed, also when the copy fails.
                try (FileOutputStream fileoutputstream = new FileOutputStream(ruleFile);
                     InputStream assetstream = assetmanager.open("cleardb")) {
                    copyStream(assetstream, fileoutputstream);
                    fileoutputstream.flush();
                } catch (FileNotFoundException filenotfoundexception) {
                    filenotfoundexception.printStackTrace();
                } catch (IOException ioexception) {
                    ioexception.printStackTrace();
                }
            }

            String s = FileHelper.getInstance().readFile(ruleFile.getPath());
            StringReader stringreader = new StringReader(s);  //这个与下面的split("\n")中的\n冗余了

            String[] rules = s.split("\n");

            // Everything is cleared before parsing, so an early return below leaves only the
            // sections parsed so far filled.
            appRules.clear();
            residualRules.clear();
            otherRules.clear();
            cachedRules.clear();
            volatileRules.clear();
            customPaths.clear();
            apkPaths.clear();

            long i = 0L;  //缓存表的行数
            int k;  //当前行下标
            int end;  //当前表结束的行下标

            //解析缓存清理的缓存map
            String[] sTemp = rules[0].split("\\t");
            if (sTemp[0].equals("cougartable") && sTemp[1].equals("cache")) {
                try {
                    i = Long.parseLong(sTemp[2]);
                } catch (Exception e) {
                    // A non-numeric count ends load at once, with every collection empty.
                    return;
                }
            }
            // Example: header "cougartable\tcache\t3" gives end 4, so rows 1 to 3 are parsed and
            // rules[4] is read as the next header; a first line that is not the cache header keeps
            // i at 0 and end at 1, so rules[1] is read as a header.
            end = (int) (1 + i);
            for (k = 1; k < end; k++) {
                String[] parts = rules[k].split("\\t");
                // Rows with another column count are skipped but still use up one row of the
                // count.
                if (parts.length == 7) {
                    parseAppRule(parts);
                }
            }

            //解析APP部分的map
            sTemp = rules[end].split("\\t");
            // If this line is not the app header, end keeps this line's own index, which is below
            // k, so no row is read and the same line is checked again as the custompath header.
            k = end + 1;
            if (sTemp[0].equals("cougartable") && sTemp[1].equals("app")) {
                try {
                    // Example: an app header at index 4 with count 2 gives k 5 and end 7, so rows
                    // 5 and 6 are parsed.
                    end = (int) (k + Long.parseLong(sTemp[2]));
                } catch (Exception e) {
                    return;
                }
            }
            for (; k < end; k++) {
                String[] parts = rules[k].split("\\t");
                if (parts.length == 4) {
                    parseResidualRule(parts);
                }
            }

            //解析自定义路径扫描部分的map
            sTemp = rules[end].split("\\t");
            k = end + 1;
            if (sTemp[0].equals("cougartable") && sTemp[1].equals("custompath")) {
                try {
                    end = (int) (k + Long.parseLong(sTemp[2]));
                } catch (Exception e) {
                    return;
                }
            }
            for (; k < end; k++) {
                String[] parts = rules[k].split("\\t");
                if (parts.length == 2) {
                    // Keyed by the entry's packageName, so a later row with the same key replaces
                    // the earlier one.
                    PackageEntry entry = new PackageEntry(parts[0], parts[1]);
                    customPaths.put(entry.packageName, entry);
                }
            }

            //解析apk路径部分的list
            sTemp = rules[end].split("\\t");
            k = end + 1;
            if (sTemp[0].equals("cougartable") && sTemp[1].equals("apkpath")) {
                try {
                    end = (int) (k + Long.parseLong(sTemp[2]));
                } catch (Exception e) {
                    return;
                }
            }

            for (; k < end; k++) {
                String[] parts = rules[k].split("\\t");
                // Every row of this section is kept, whatever its column count, but only its first
                // column.
                apkPaths.add(parts[0]);
            }

            // Reached only when no section header had a non-numeric count; an existing marker is
            // left as it is.
            try {
                markerFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Columns are 0 id, 1 package name, 3 title, 4 path and 5 type; column 2 is not read, and
     * columns 0 and 6 are only parsed. A non-integer in column 0, 5 or 6 throws
     * NumberFormatException, which load does not catch, so the load stops there and its lock is
     * released.
     */
    private void parseAppRule(String[] cols) {
        AppRule apprule = new AppRule();
        //规则id，此处只校验其格式
        Integer.parseInt(cols[0]);
        apprule.packageName = cols[1];
        apprule.title = cols[3];

        String s = cols[4];

        //展开缓存路径
        apprule.path = AppUtils.expandCachePath(s, apprule.packageName);
        // A path with a "<<<" segment is a wildcard rule.
        apprule.matchMode = apprule.path.contains("<<<") ? 1 : 0;

        if (TextUtils.isEmpty(apprule.title)) {
            apprule.title = "Cache";
        }

        // Type 1 sends the rule to appRules; every other value sends it to otherRules.
        apprule.type = Integer.parseInt(cols[5]);
        Integer.parseInt(cols[6]);

        if (apprule.type == 1) {
            if (appRules.keySet().contains(apprule.packageName)) {
                ((List) appRules.get(apprule.packageName)).add(apprule);
            } else {
                ArrayList apps = new ArrayList();
                apps.add(apprule);
                appRules.put(apprule.packageName, apps);
            }
        } else {
            if (otherRules.keySet().contains(apprule.packageName)) {
                ((List) otherRules.get(apprule.packageName)).add(apprule);
            } else {
                ArrayList otherapps = new ArrayList();
                otherapps.add(apprule);
                otherRules.put(apprule.packageName, otherapps);
            }
        }
    }

}
