package com.ralrobex.moblie.clean.common.util;

import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Process;

import java.io.IOException;
import java.util.UUID;

/**
 * 类说明：进程内存与应用存储占用的统计类
 */
public class ProcessStats {
    /**
     * 获取某进程的PSS信息 ，
     *
     * @param context 上下文
     * @param pid     进程id
     * @return 该进程的内存信息
     */
    public static long getProcessPss(Context context, int pid) {
        Debug.MemoryInfo[] memoryInfoArray = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getProcessMemoryInfo(new int[]{pid});

        // getTotalPss is in kilobytes, so 2048 gives 2,097,152 bytes. The product is taken in int
        // before widening, which holds up to 2,097,151 KB.
        return memoryInfoArray != null && memoryInfoArray.length > 0 ? (long) (memoryInfoArray[0].getTotalPss() * 1024) : 0L;
    }

    /**
     * Sums the package's app, data and cache bytes. An IOException, an unknown package or no
     * usage access (another app's figures need it) gives 0.
     * StorageStatsManager needs API 26.
     */
    public static long getStorageUsage(Context context, PackageInfo packageInfo) {
        StorageStatsManager storagestatsmanager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        UUID uuid = packageInfo.applicationInfo.storageUuid;
        try {
            // Per package: the uid's figures would give every package sharing that uid their total.
            StorageStats storagestats = storagestatsmanager.queryStatsForPackage(uuid, packageInfo.packageName, Process.myUserHandle());
            return storagestats.getAppBytes() + storagestats.getDataBytes() + storagestats.getCacheBytes();
        } catch (IOException | PackageManager.NameNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
        return 0L;
    }
}
