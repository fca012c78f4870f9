/*
 * Copies files into a dated Recycle folder under AppPaths.rootDir and records each original path
 * in SharedPreferences named after the same date. nextIndex hands out numbers from the "index" key
 * of those preferences, and saveToRecycle uses one number both in the copy's file name and as the
 * key for the original path, so keys "0", "1" and so on sit beside the counter.
 */
package com.ralrobex.moblie.clean.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

//回收站相关
public final class RecycleBinHelper {
    /**
     * Returns the stored value and saves it plus one, so the first call for a name returns 0 and
     * the next returns 1; commit writes synchronously.
     */
    public static int nextIndex(Context context, String rbDir) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(rbDir, Context.MODE_MULTI_PROCESS);
        int index = sharedPreferences.getInt("index", 0);
        sharedPreferences.edit().putInt("index", index + 1).commit();
        return index;
    }

    /**
     * Copies the file to Recycle/<date>/dat_<index> under the app's folder, then stores the original
     * path under the index key in the same date-named preferences file that nextIndex uses for its
     * counter. Returns false, recording nothing, when the copy fails.
     */
    public static boolean saveToRecycle(Context context, String path) {
        File mfile = new File(path);
        String date = AppUtils.getCurrentDate();
        // The index is taken before copying, so it is used up even when the copy fails.
        int index = nextIndex(context, date);
        String description = "Recycle" + File.separator + date;
        String savePath = AppPaths.rootDir + description + File.separator + "dat" + "_" + index;
        File recycleDir = new File(AppPaths.rootDir + description);
        if (!recycleDir.exists()) {
            recycleDir.mkdirs();
        }
        try (FileInputStream in = new FileInputStream(mfile); FileOutputStream out = new FileOutputStream(savePath)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop; try-with-resources closes both
            // streams.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(date, Context.MODE_MULTI_PROCESS);
        sp.edit().putString(String.valueOf(index), path).commit();
        return true;
    }

    public static boolean isImageFile(String fileName) {
        // Case-insensitive check for four extensions; a null name throws.
        if (fileName.toLowerCase().endsWith(".jpg")
                || fileName.toLowerCase().endsWith(".jpeg")
                || fileName.toLowerCase().endsWith(".png")
                || fileName.toLowerCase().endsWith(".bmp")) {
            return true;
        }
        return false;
    }
}
