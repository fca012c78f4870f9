/*
 * Reports RAM and internal storage figures in bytes, each method working on its own: total RAM
 * from the first line of /proc/meminfo, free RAM and usage from ActivityManager.MemoryInfo, and
 * free and total space of the data partition from StatFs.
 */
package com.ralrobex.moblie.clean.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class MemoryUtils {

    /**
     * 得到全部RAM（单位B）
     */
	public static long getTotalMemory(Context context) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long initial_memory = 0;

		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

			fields = firstLine.split("\\s+");
			// E.g. "MemTotal:  3878432 kB" splits into three fields, and 3878432 × 1024L gives
			// 3,971,514,368 bytes as a long.
			initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			reader.close();

		} catch (Exception e) {
			// Any failure, including an unexpected first line, leaves the result at 0.
			e.printStackTrace();
		}
		return initial_memory;
	}

    /**
     * 得到可用RAM（单位B）
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        return outInfo.availMem;
    }

    /**
     * 得到内存使用率（百分比）
     */
    public static float getMemoryUsagePercent(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mInfo);

        long freeRam = mInfo.availMem;
        long totalRam = 0;
        long usedRam = 0;
        // 65 is returned below Jelly Bean, where MemoryInfo has no totalMem.
        float ret = 65.0f;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalRam = mInfo.totalMem;
            usedRam = totalRam - freeRam;
            // The float cast makes this a real division, e.g. 3 GB used of 4 GB gives 75.0.
            ret = (float) usedRam / totalRam * 100;
        }

        return ret;
    }

    /**
     * 得到可用手机内部存储（单位B）
     */
    public static long getAvailableDataSize() {
        File data = Environment.getDataDirectory();
        StatFs dataStat = new StatFs(data.getPath());
        long dataBlockSize = dataStat.getBlockSize();
        long dataAvailableBlocks = dataStat.getAvailableBlocks();

        // Both int getters are widened to long before multiplying, so e.g. 4096 × 1,000,000 blocks
        // gives 4,096,000,000 without int overflow.
        long dataSize = dataBlockSize * dataAvailableBlocks;
        return dataSize;
    }

    public static long getTotalDataSize(){
        File data = Environment.getDataDirectory();
        StatFs dataStat = new StatFs(data.getPath());
        long dataBlockSize = dataStat.getBlockSize();
        long dataBlockCount = dataStat.getBlockCount();

        // Counts every block, not only the available ones.
        long sum = dataBlockSize * dataBlockCount;
        return sum;
    }
}
