/*
 * Receives the package manager's size result for one package and adds its cache sizes to the
 * shared JunkCore counters. Internal and external cache bytes are summed into pendingSize. A
 * positive total adds a FileEntry, with the byte count in its timestamp field, to the shared list
 * and posts the app label as the scan path. finishQueryPkgSizeSize is incremented on every
 * callback, including one that throws.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import android.annotation.SuppressLint;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.bean.FileEntry;
import com.ralrobex.moblie.clean.common.util.AppUtils;

import java.util.List;

final class StatsObserver extends IPackageStatsObserver.Stub {
    final JunkCore scanner;
    String packageName;
    private List<FileEntry> entries;

    public StatsObserver(JunkCore junkitemscanner, String pkgName, List<FileEntry> list) {
        scanner = junkitemscanner;
        packageName = pkgName;
        entries = list;
    }

    @Override
    @SuppressLint("NewApi")
    public final void onGetStatsCompleted(PackageStats packageStats,
                                          boolean succeeded) {
        scanner.packageCacheSize = 0L;
        scanner.pendingSize = packageStats.cacheSize;
        try {
            scanner.pendingSize += packageStats.externalCacheSize;
            if (scanner.pendingSize > 0L) {
                FileEntry item = new FileEntry();
                item.name = AppUtils.getAppLabel(scanner.context, packageName);
                item.title = packageName;
                item.timestamp = scanner.pendingSize;
                // Once scanFinished is set, new entries and scan-path posts stop, but
                // totalCacheSize still grows.
                if (!scanner.scanFinished) {
                    entries.add(item);
                    JunkCore.postScanPath(scanner, item.name);
                }
                scanner.totalCacheSize += scanner.pendingSize;
            } else {
                // Reached when the summed total is zero or less; any entry here holds only
                // internal cache, and its path is prefixed with the system_cache string.
                if (packageStats.cacheSize > 0L) {
                    FileEntry item = new FileEntry();
                    item.name = AppUtils.getAppLabel(scanner.context, packageName);
                    item.title = packageName;
                    item.timestamp = packageStats.cacheSize;
                    if (!scanner.scanFinished) {
                        entries.add(item);
                        JunkCore.postScanPath(scanner, scanner.context.getString(R.string.system_cache) + item.name);
                    }
                }
                scanner.totalCacheSize += packageStats.cacheSize;
            }
        } catch (Exception e) {
            scanner.scanFinished = true;
        }
        scanner.finishQueryPkgSizeSize++;
    }
}
