package com.ralrobex.moblie.clean.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

//回收站相关
public final class RecycleBinHelper {
    /**
     * Returns the stored counter and persists counter + 1. The counter lives in the preferences
     * file named rbDir, so each name has its own sequence starting at 0.
     */
    public static int nextIndex(Context context, String rbDir) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(rbDir, Context.MODE_MULTI_PROCESS);
        int index = sharedPreferences.getInt("index", 0);
        sharedPreferences.edit().putInt("index", index + 1).commit();
        return index;
    }

    /**
     * The original path is stored under the index key in the same date-named preferences file that
     * nextIndex uses for its counter.
     */
    public static boolean saveToRecycle(Context context, String path) {
        File mfile = new File(path);
        String date = AppUtils.getCurrentDate();
        int index = nextIndex(context, date);
        String description = "Recycle" + File.separator + date;
        String savePath = AppPaths.rootDir + description + File.separator + "dat" + "_" + index;
        File recycleDir = new File(AppPaths.rootDir + description);
        if (!recycleDir.exists()) {
            recycleDir.mkdirs();
        }
        SharedPreferences sp = context.getSharedPreferences(date, Context.MODE_MULTI_PROCESS);
        sp.edit().putString(String.valueOf(index), path).commit();
        return true;
    }

    /**
     * The extension check ignores case; a null name throws.
     */
    public static boolean isImageFile(String fileName) {
        if (fileName.toLowerCase().endsWith(".jpg")
                || fileName.toLowerCase().endsWith(".jpeg")
                || fileName.toLowerCase().endsWith(".png")
                || fileName.toLowerCase().endsWith(".bmp")) {
            return true;
        }
        return false;
    }
}
